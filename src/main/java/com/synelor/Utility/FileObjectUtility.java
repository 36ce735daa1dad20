/*
 * Saves one object to a file by Java serialization and reads it back; reading turns any exception,
 * such as a missing file, corrupt stream or unknown class, into a null result.
 */
package com.synelor.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileObjectUtility {
	public static void setObjectToFile(Object obj, File f) throws IOException{
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))){
			out.writeObject(obj);
		}
	}

	public static Object getObjectFromFile(File f){
		try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))){
			return in.readObject();
		}catch(Exception e){
			return null;
		}
	}
}
