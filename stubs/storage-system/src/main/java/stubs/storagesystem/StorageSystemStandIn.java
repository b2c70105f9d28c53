/*
 * Stand-in for a storage system (the device itself is not available here).
 *
 * It listens on an address and port and answers the device's socket/XML protocol as the
 * project's client code expects it (shared/notes/protocol.md): no greeting, one request line
 * in, one response block per <command> out, connections are closed from this side only when the
 * system shuts down or restarts after an upgrade (and for restart_seconds accepts none), and
 * user/password are checked on every command. TLS with a self-signed certificate (made with the
 * JDK's keytool at start) is used exactly when the port is 7778, plain TCP otherwise, as the
 * client does. Objects live in memory only (SystemStore); commands are handled by
 * CommandProcessor.
 *
 * Start by hand (after mvn -f stubs/storage-system/pom.xml compile):
 *   java -cp stubs/storage-system/target/classes stubs.storagesystem.StorageSystemStandIn \
 *        [--address 127.0.0.1] [--port 7778] [--config file.properties] [--set key=value]...
 * Several can run at once on 127.0.0.2, 127.0.0.3, ... with port 7778.
 * From code (tests): StorageSystemStandIn s = StorageSystemStandIn.start("--port", "0"); s.getPort(); s.close();
 */
package stubs.storagesystem;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StorageSystemStandIn implements Closeable {

	/** The client uses TLS on this port only. */
	static final int TLS_PORT = 7778;

	private final ServerSocket server;
	private final CommandProcessor processor;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private volatile boolean closed;

	private StorageSystemStandIn(Settings settings) throws IOException {
		InetAddress address = InetAddress.getByName(settings.get("address"));
		int port = settings.getInt("port");
		processor = new CommandProcessor(new SystemStore(settings, address.getHostAddress()), settings);
		server = port == TLS_PORT ? tlsServerSocket(settings, address, port) : new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(address, port), 50);
		Thread acceptor = new Thread(this::acceptLoop, "standin-accept-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a stand-in with the given command-line arguments; it runs until close(). */
	public static StorageSystemStandIn start(String... args) throws IOException {
		return new StorageSystemStandIn(Settings.parse(args));
	}

	public static void main(String[] args) throws Exception {
		if (Arrays.asList(args).contains("--help") || Arrays.asList(args).contains("-h")) {
			System.out.println(Settings.USAGE);
			return;
		}
		StorageSystemStandIn standIn;
		try {
			standIn = start(args);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(2);
			return;
		}
		System.out.println("Storage-system stand-in listening on " + standIn.getAddress() + ":" + standIn.getPort()
			+ (standIn.isTls() ? " (TLS)" : " (plain TCP)"));
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String getAddress() {
		return server.getInetAddress().getHostAddress();
	}

	public boolean isTls() {
		return server instanceof SSLServerSocket;
	}

	/** Stops the stand-in: closes the listening socket and every open connection. */
	@Override
	public void close() throws IOException {
		closed = true;
		server.close();
		for (Socket s : connections) {
			s.close();
		}
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = server.accept();
				if (System.currentTimeMillis() < processor.restartUntil) {
					s.close();
					continue;
				}
				connections.add(s);
				Thread t = new Thread(() -> serve(s), "standin-conn-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!closed) {
					System.err.println("stand-in: accept failed: " + e);
				}
			}
		}
	}

	/**
	 * Reads request lines and writes one response per request. A request normally is one line;
	 * should a value hold a line break, lines are joined until the text ends with </command>.
	 * The connection is closed when the client closes it, or when the system restarts.
	 */
	private void serve(Socket s) {
		try (Socket socket = s;
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream()) {
			StringBuilder request = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				if (request.length() == 0 && line.trim().isEmpty()) {
					continue;
				}
				request.append(line);
				String text = request.toString().trim();
				if (text.startsWith("<command") && !text.endsWith("</command>")) {
					request.append('\n');
					continue;
				}
				request.setLength(0);
				out.write(processor.handleRequest(text).getBytes(StandardCharsets.US_ASCII));
				out.flush();
				if (processor.shutDown) {
					close();
				}
				if (System.currentTimeMillis() < processor.restartUntil) {
					for (Socket c : connections) {
						c.close();
					}
				}
			}
		} catch (SocketException e) {
			// the client went away or close() was called
		} catch (IOException e) {
			if (!closed) {
				System.err.println("stand-in: connection error: " + e);
			}
		} finally {
			connections.remove(s);
		}
	}

	/**
	 * A TLS server socket with a self-signed certificate made by keytool into a temporary keystore;
	 * the certificate is also written as PEM to the file of setting certificate_file, if set.
	 */
	private static ServerSocket tlsServerSocket(Settings settings, InetAddress address, int port) throws IOException {
		char[] pass = new char[20];
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < pass.length; i++) {
			pass[i] = (char) ('a' + random.nextInt(26));
		}
		Path dir = Files.createTempDirectory("standin-tls");
		Path file = dir.resolve("standin.p12");
		try {
			String cn = settings.get("system_name").replaceAll("[^A-Za-z0-9._-]", "_");
			List<String> cmd = new ArrayList<>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-noprompt", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + (cn.isEmpty() ? "standin" : cn) + ", O=Storage system stand-in",
				"-ext", "SAN=ip:" + address.getHostAddress(),
				"-storetype", "PKCS12", "-keystore", file.toString(),
				"-storepass", new String(pass), "-keypass", new String(pass)));
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(file)) {
				ks.load(in, pass);
			}
			if (!settings.get("certificate_file").isEmpty()) {
				String pem = "-----BEGIN CERTIFICATE-----\n"
					+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(ks.getCertificate("standin").getEncoded())
					+ "\n-----END CERTIFICATE-----\n";
				Files.write(Paths.get(settings.get("certificate_file")), pem.getBytes(StandardCharsets.US_ASCII));
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket();
			List<String> protocols = new ArrayList<>();
			for (String proto : ss.getSupportedProtocols()) {
				if (proto.equals("TLSv1.3") || proto.equals("TLSv1.2")) {
					protocols.add(proto);
				}
			}
			ss.setEnabledProtocols(protocols.toArray(new String[0]));
			return ss;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while making the certificate", e);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("could not set up TLS: " + e, e);
		} finally {
			Files.deleteIfExists(file);
			Files.deleteIfExists(dir);
		}
	}
}
