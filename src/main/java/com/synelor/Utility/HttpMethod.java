/*
 * Fetches a URL's whole body into memory and decodes it as UTF-8; connection and read failures
 * propagate as IOException.
 */
package com.synelor.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpMethod {
	public static String httpGet(String url) throws IOException{
		try(InputStream in = new URL(url).openStream()){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
