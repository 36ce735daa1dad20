// Stand-in for the ad config server, which can't be had here. GET /api/adconfig.ashx?packagename=P answers
// the JSON order list DATA/P.json (404 for an unknown package); any other path answers the file at that path
// under DATA (the apps' images). It answers over HTTPS alone, with the self-signed certificate of www.sampleco.example
// in KEYSTORE (password changeit), behind a proxy on PORT that tunnels each CONNECT to it.
// Start: java stubs/server/configserver/AdConfigServer.java PORT DATA KEYSTORE
package configserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdConfigServer {
	public static ServerSocket start(int port, File data, File keyStore) throws Exception{
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(keyStore, password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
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
		ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try{
				while(true){
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client, server.getAddress())).start();
				}
			}catch(IOException e){
				server.stop(0);
			}
		}).start();
		return proxy;
	}

	// Reads the request head; a CONNECT is answered and then joined to the HTTPS server, anything else is closed.
	private static void tunnel(Socket client, InetSocketAddress target){
		try(client; Socket upstream = new Socket(target.getAddress(), target.getPort())){
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for(int b; head.indexOf("\r\n\r\n")<0; head.append((char)b))
				if((b = in.read())<0)
					return;
			if(!head.toString().startsWith("CONNECT "))
				return;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			new Thread(() -> {
				try{
					in.transferTo(upstream.getOutputStream());
					upstream.shutdownOutput();
				}catch(IOException e){
				}
			}).start();
			upstream.getInputStream().transferTo(client.getOutputStream());
		}catch(IOException e){
		}
	}

	public static void main(String[] args) throws Exception{
		start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
	}
}
