// Stand-in for the ad config server, which can't be had here. GET /api/adconfig.ashx?packagename=P answers
// the JSON order list DATA/P.json (404 for an unknown package); any other path answers the file at that path
// under DATA (the apps' images). Start: java stubs/server/configserver/AdConfigServer.java PORT DATA
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdConfigServer {
	public static HttpServer start(int port, File data) throws IOException{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			if(path.equals("/api/adconfig.ashx"))
				path = query!=null && query.startsWith("packagename=") ? query.substring(12) + ".json" : "";
			File f = new File(data, path);
			byte[] body = f.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			exchange.sendResponseHeaders(body==null ? 404 : 200, body==null ? -1 : body.length);
			try(OutputStream out = exchange.getResponseBody()){
				if(body!=null)
					out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException{
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
