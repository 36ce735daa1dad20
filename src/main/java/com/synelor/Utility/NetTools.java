/*
 * Downloads a URL into a named file under external storage, creating the target directory first.
 */
package com.synelor.Utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class NetTools {
	public static void downloadFile(String url, String path, String fileName) throws IOException{
		// Slashes in path become the platform separator and path is appended directly to the
		// storage root, so "/a/b" gives ROOT/a/b; an existing file of that name is overwritten.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path.replace("/",File.separator));
		if(!dir.exists())
			dir.mkdirs();
		try(InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))){
			in.transferTo(out);
		}
	}
}
