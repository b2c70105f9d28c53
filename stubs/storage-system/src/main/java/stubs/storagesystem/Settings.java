/*
 * Stand-in for a storage system (the device itself is not available here): its settings.
 * Defaults come from standin.properties on the class path, then a file given with --config,
 * then --address, --port and --set key=value from the command line.
 */
package stubs.storagesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

final class Settings {

	static final String USAGE =
		"usage: java -cp stubs/storage-system/target/classes " + StorageSystemStandIn.class.getName() + "\n"
		+ "         [--address 127.0.0.1] [--port 7778] [--config file.properties] [--set key=value]...\n"
		+ "  Stands in for a storage system: answers the device's XML commands on address:port\n"
		+ "  (TLS with a self-signed certificate when the port is 7778, plain TCP otherwise).\n"
		+ "  Keys and defaults: see standin.properties in stubs/storage-system/src/main/resources.";

	private final Properties props = new Properties();

	static Settings parse(String... args) throws IOException {
		Settings s = new Settings();
		try (InputStream in = Settings.class.getResourceAsStream("/standin.properties")) {
			if (in != null) {
				s.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("--help") || a.equals("-h")) {
				throw new IllegalArgumentException(USAGE);
			}
			if (i + 1 >= args.length) {
				throw new IllegalArgumentException("missing value after " + a + "\n" + USAGE);
			}
			String v = args[++i];
			switch (a) {
			case "--address":
				s.props.setProperty("address", v);
				break;
			case "--port":
				s.props.setProperty("port", v);
				break;
			case "--config":
				try (Reader r = Files.newBufferedReader(Paths.get(v), StandardCharsets.UTF_8)) {
					s.load(r);
				}
				break;
			case "--set":
				int eq = v.indexOf('=');
				if (eq <= 0) {
					throw new IllegalArgumentException("--set needs key=value, got " + v);
				}
				s.props.setProperty(v.substring(0, eq).trim(), v.substring(eq + 1).trim());
				break;
			default:
				throw new IllegalArgumentException("unknown option " + a + "\n" + USAGE);
			}
		}
		return s;
	}

	private void load(Reader r) throws IOException {
		Properties p = new Properties();
		p.load(r);
		for (String k : p.stringPropertyNames()) {
			props.setProperty(k, p.getProperty(k).trim());
		}
	}

	/** The value, or "" when the key is not set. */
	String get(String key) {
		return props.getProperty(key, "").trim();
	}

	/** Changes a setting the system reports (its version after an upgrade). */
	void set(String key, String value) {
		props.setProperty(key, value);
	}

	int getInt(String key) {
		String v = get(key);
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("setting " + key + " must be a number, got '" + v + "'");
		}
	}

	/** A comma-separated value as a list; empty entries are dropped. */
	List<String> list(String key) {
		List<String> out = new ArrayList<>();
		for (String part : get(key).split(",")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	/** All keys starting with prefix, without the prefix, in key order. */
	Map<String, String> withPrefix(String prefix) {
		Map<String, String> out = new TreeMap<>();
		for (String k : props.stringPropertyNames()) {
			if (k.startsWith(prefix) && k.length() > prefix.length()) {
				out.put(k.substring(prefix.length()), get(k));
			}
		}
		return out;
	}
}
