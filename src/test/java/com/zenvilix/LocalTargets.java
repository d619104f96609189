package com.zenvilix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import stubs.probe.ProbeTaskServer;

/**
 * The servers the probe SDK works against, all on 127.0.0.1, started once per JVM: the task
 * server stand-in (ServerApi is pointed at it by the "zenvilix.server.url" setting), an Apache
 * FtpServer (user "probe"/"secret", a 4 MiB file "probe.bin", uploads allowed) and a JDK HTTP
 * server (/file: 4 MiB download, /upload: multipart sink, /page: a small page).
 */
public final class LocalTargets {
	public static final int FILE_SIZE = 4 << 20;
	private static LocalTargets instance;

	public final ProbeTaskServer taskServer = new ProbeTaskServer("");
	public int ftpPort;
	public int httpPort;
	public File ftpHome;
	public final AtomicLong uploadedBytes = new AtomicLong();

	public static synchronized LocalTargets get() throws Exception {
		if (instance == null) {
			instance = new LocalTargets();
			instance.start();
		}
		return instance;
	}

	private void start() throws Exception {
		System.setProperty("zenvilix.server.url", taskServer.start(0));
		startFtp();
		startHttp();
	}

	private static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private void startFtp() throws Exception {
		ftpHome = Files.createTempDirectory("probe-ftp").toFile();
		RandomAccessFile file = new RandomAccessFile(new File(ftpHome, "probe.bin"), "rw");
		file.setLength(FILE_SIZE);
		file.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		ftpPort = freePort();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("probe");
		user.setPassword("secret");
		user.setHomeDirectory(ftpHome.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
	}

	private void startHttp() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, FILE_SIZE);
				OutputStream out = exchange.getResponseBody();
				byte[] chunk = new byte[64 * 1024];
				try {
					for (int sent = 0; sent < FILE_SIZE; sent += chunk.length) {
						out.write(chunk);
					}
					out.close();
				} catch (IOException e) {
					// the client stopped reading (the test's timeout)
				}
				exchange.close();
			}
		});
		server.createContext("/upload", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				byte[] buffer = new byte[64 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					uploadedBytes.addAndGet(n);
				}
				byte[] reply = "ok".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.createContext("/page", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] page = "<html><body>probe page</body></html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		httpPort = server.getAddress().getPort();
	}
}
