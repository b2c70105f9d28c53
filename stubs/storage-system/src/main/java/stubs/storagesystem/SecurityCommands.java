/*
 * Stand-in for a storage system (the device itself is not available here): the commands of its
 * certificates, encryption and support centres, as the GUI sends them. System certificates
 * (pki_*: a private key and its certificate request made with the JDK's keytool, a signed
 * certificate in PEM or PKCS#12 that must belong to the key), encryption at rest
 * (encrypt_enable/_disable: the encryption_state config entry; no key server is contacted), the
 * users' recovery key shares (encrypt_recovery_key_get/_verify) and the support centres with the
 * connection to them (support_center_*, support_center_status; nothing is contacted).
 */
package stubs.storagesystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.storagesystem.CommandProcessor.Args;
import stubs.storagesystem.CommandProcessor.Failure;
import stubs.storagesystem.CommandProcessor.Kind;
import stubs.storagesystem.CommandProcessor.Reply;
import stubs.storagesystem.SystemStore.Obj;

final class SecurityCommands implements CommandProcessor.Area {

	static final Kind PKI = new Kind("pki", "name", "PKI_NAME_EXISTS", "PKI_NAME_DOES_NOT_EXIST", "Certificate", "pki");
	static final Kind SUPPORT_CENTER = new Kind("support_center", "support_center", "SUPPORT_CENTER_NAME_EXISTS",
		"SUPPORT_CENTER_NAME_DOES_NOT_EXIST", "Support center");
	static final List<String> SERVICES = Arrays.asList("ALL", "XCLI", "IPSEC", "CIM", "KMIP", "none");
	static final Pattern PEM = Pattern.compile("-----BEGIN CERTIFICATE-----(.*?)-----END CERTIFICATE-----", Pattern.DOTALL);
	static final String NO_CONNECTION = "no connection";

	private final CommandProcessor p;
	private final SecureRandom random = new SecureRandom();
	/** The key store (PKCS#12: the private key, its certificate chain) of each certificate entry, by id, and its password. */
	private final Map<String, byte[]> keyStores = new HashMap<>();
	private final Map<String, char[]> passwords = new HashMap<>();
	/** The signed certificate (PEM) of each certificate entry that has one, by id. */
	private final Map<String, String> signed = new HashMap<>();

	SecurityCommands(CommandProcessor p) {
		this.p = p;
		p.store.add("support_center_status").set("state", NO_CONNECTION).set("connected_support_sessions", 0)
			.set("minutes_to_timeout", "").set("running_from_module", "").set("start_time", "").set("support_center", "");
	}

	@Override
	public boolean execute(String verb, Args a, Obj user, Reply r) throws Failure {
		switch (verb) {
		case "pki_generate_private_key_and_csr":
			p.free(PKI, a.need("name"));
			long bits = a.num("bits", 2048);
			if (bits != 1024 && bits != 2048 && bits != 4096) {
				throw new Failure("BAD_ARGUMENT_VALUE", "bits must be 1024, 2048 or 4096");
			}
			Obj made = p.store.add("pki").set("name", a.need("name"));
			try {
				newKey(made, distinguishedName(a.need("subject")), bits);
				made.set("subject", a.need("subject")).set("fingerprint", "").set("authenticated", "no").set("services", "none").set("is_default", "no");
			} catch (Failure f) {
				p.store.remove(made);
				throw f;
			}
			p.store.record(SystemStore.ADDED, made);
			r.obj(new Obj("csr_output", made.id).set("csr", csrOf(made)));
			return true;
		case "pki_generate_csr":
			Obj pki = p.find(PKI, a);
			String csr = keytool(pki, "-certreq", "-alias", "pki", "-dname", distinguishedName(a.need("subject")));
			pki.set("subject", a.need("subject"));
			p.store.record(SystemStore.CHANGED, pki);
			r.obj(new Obj("csr_output", pki.id).set("csr", csr));
			return true;
		case "pki_set_pem":
			X509Certificate cert = certificate(a.need("certificate"));
			Obj owner = null;
			for (Obj o : p.store.all("pki")) {
				owner = owns(o, cert) ? o : owner;
			}
			if (owner == null) {
				throw new Failure("CERTIFICATE_DOES_NOT_MATCH_ANY_KEY", "No private key of the system belongs to this certificate");
			}
			setSigned(owner, cert, a);
			return true;
		case "pki_update":
			Obj updated = p.find(PKI, a);
			if (a.has("certificate")) {
				X509Certificate newCert = certificate(a.need("certificate"));
				if (!owns(updated, newCert)) {
					throw new Failure("CERTIFICATE_DOES_NOT_MATCH_KEY", "The certificate does not belong to the private key of " + updated.name());
				}
				setSigned(updated, newCert, a);
			} else {
				setSigned(updated, null, a);
			}
			return true;
		case "pki_set_pkcs12":
			pkcs12(a);
			return true;
		case "pki_rename":
			Obj renamed = p.find(PKI, a);
			p.free(PKI, a.need("new_name"));
			renamed.set("name", a.need("new_name"));
			p.store.record(SystemStore.CHANGED, renamed);
			return true;
		case "pki_remove":
			Obj removed = p.find(PKI, a);
			if (removed.get("is_default").equals("yes")) {
				throw new Failure("PKI_IS_DEFAULT", "The default certificate cannot be removed");
			}
			p.store.remove(removed);
			keyStores.remove(removed.id);
			passwords.remove(removed.id);
			signed.remove(removed.id);
			p.store.record(SystemStore.REMOVED, removed);
			return true;
		case "pki_show_certificate":
			Obj shown = p.find(PKI, a);
			if (!signed.containsKey(shown.id)) {
				throw new Failure("PKI_HAS_NO_SIGNED_CERTIFICATE", "Certificate " + shown.name() + " has no signed certificate yet");
			}
			r.obj(new Obj("signed_certificate_output", shown.id).set("certificate", signed.get(shown.id)));
			return true;
		case "encrypt_enable":
			encryptEnable(a);
			return true;
		case "encrypt_disable":
			String state = p.config("encryption_state");
			if (!state.equals("Enabled") && !state.equals("Partial")) {
				throw new Failure("ENCRYPTION_NOT_ENABLED", "Encryption is not enabled (" + state + ")");
			}
			p.setConfig("encryption_state", "Supported");
			return true;
		case "encrypt_recovery_key_get":
			Obj share = share(user);
			if (share.secret == null) {
				byte[] key = new byte[32];
				random.nextBytes(key);
				StringBuilder words = new StringBuilder();
				for (int i = 0; i < key.length; i += 4) {
					words.append(i == 0 ? "" : "-").append(String.format("%02x%02x%02x%02x", key[i], key[i + 1], key[i + 2], key[i + 3]));
				}
				share.secret = words.toString();
			}
			r.field("key", share.secret);
			return true;
		case "encrypt_recovery_key_verify":
			Obj verified = share(user);
			if (verified.secret == null || !verified.secret.equalsIgnoreCase(a.need("key").trim())) {
				throw new Failure("RECOVERY_KEY_MISMATCH", "The key does not match the recovery key share of user " + user.name());
			}
			verified.set("status", "Verified");
			return true;
		case "support_center_define":
			supportCenterDefine(a, r);
			return true;
		case "support_center_delete":
			Obj center = p.find(SUPPORT_CENTER, a);
			Obj status = status();
			if (!status.get("state").equals(NO_CONNECTION) && status.get("support_center").equals(center.name())) {
				throw new Failure("SUPPORT_CENTER_CONNECTED", "The system is connected to support center " + center.name());
			}
			p.store.remove(center);
			p.store.record(SystemStore.REMOVED, center);
			return true;
		case "support_center_connect":
			supportCenterConnect(a);
			return true;
		case "support_center_disconnect":
			Obj connected = status();
			if (connected.get("state").equals(NO_CONNECTION)) {
				throw new Failure("SUPPORT_CENTER_NOT_CONNECTED", "The system is not connected to a support center");
			}
			connected.set("state", NO_CONNECTION).set("connected_support_sessions", 0).set("minutes_to_timeout", "")
				.set("running_from_module", "").set("start_time", "").set("support_center", "");
			p.store.record(SystemStore.CHANGED, connected);
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- certificates

	/** An OpenSSL-style subject (/CN=host/O=org) as a distinguished name (CN=host, O=org). */
	static String distinguishedName(String subject) throws Failure {
		List<String> parts = new ArrayList<>();
		for (String part : subject.split("/")) {
			if (!part.trim().isEmpty()) {
				if (!part.matches("\\s*[A-Za-z.]+\\s*=.+")) {
					throw new Failure("BAD_SUBJECT", "Bad subject '" + subject + "': it takes /NAME=value parts such as /CN=name");
				}
				parts.add(part.trim().replace(",", "\\,"));
			}
		}
		if (!subject.trim().startsWith("/") || parts.isEmpty()) {
			throw new Failure("BAD_SUBJECT", "Bad subject '" + subject + "': it takes /NAME=value parts such as /CN=name");
		}
		Collections.reverse(parts);
		return String.join(", ", parts);
	}

	/** Makes the entry's private key, with a self-signed certificate, in a new key store. */
	private void newKey(Obj pki, String dname, long bits) throws Failure {
		char[] pass = new char[20];
		for (int i = 0; i < pass.length; i++) {
			pass[i] = (char) ('a' + random.nextInt(26));
		}
		passwords.put(pki.id, pass);
		keyStores.put(pki.id, null);
		keytool(pki, "-genkeypair", "-noprompt", "-alias", "pki", "-keyalg", "RSA", "-keysize", String.valueOf(bits), "-validity", "3650", "-dname", dname);
	}

	private String csrOf(Obj pki) throws Failure {
		return keytool(pki, "-certreq", "-alias", "pki");
	}

	/** Runs keytool on the entry's key store (written to a temporary file and read back); answers its output. */
	private String keytool(Obj pki, String... args) throws Failure {
		Path dir = null;
		try {
			dir = Files.createTempDirectory("standin-pki");
			Path file = dir.resolve("pki.p12");
			if (keyStores.get(pki.id) != null) {
				Files.write(file, keyStores.get(pki.id));
			}
			String pass = new String(passwords.get(pki.id));
			List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
			cmd.addAll(Arrays.asList(args));
			cmd.addAll(Arrays.asList("-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", pass, "-keypass", pass));
			Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (proc.waitFor() != 0) {
				throw new Failure("PKI_OPERATION_FAILED", out.trim());
			}
			keyStores.put(pki.id, Files.readAllBytes(file));
			return out;
		} catch (IOException e) {
			throw new Failure("PKI_OPERATION_FAILED", e.toString());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new Failure("PKI_OPERATION_FAILED", e.toString());
		} finally {
			if (dir != null) {
				try {
					Files.deleteIfExists(dir.resolve("pki.p12"));
					Files.deleteIfExists(dir);
				} catch (IOException e) {
					// a temporary file left behind
				}
			}
		}
	}

	/** The first certificate of a PEM text (line breaks may have become spaces on the way). */
	static X509Certificate certificate(String pem) throws Failure {
		Matcher m = PEM.matcher(pem);
		if (!m.find()) {
			throw new Failure("BAD_CERTIFICATE", "The certificate is not in PEM form");
		}
		try {
			byte[] der = Base64.getMimeDecoder().decode(m.group(1).replaceAll("\\s", ""));
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
			cert.checkValidity();
			return cert;
		} catch (java.security.cert.CertificateExpiredException | java.security.cert.CertificateNotYetValidException e) {
			throw new Failure("CERTIFICATE_NOT_VALID_NOW", "The certificate is not valid now: " + e.getMessage());
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new Failure("BAD_CERTIFICATE", "The certificate cannot be read: " + e.getMessage());
		}
	}

	/** Whether the certificate is of the entry's private key. */
	private boolean owns(Obj pki, X509Certificate cert) throws Failure {
		KeyStore ks = keyStore(keyStores.get(pki.id), passwords.get(pki.id));
		try {
			return Arrays.equals(ks.getCertificate(ks.aliases().nextElement()).getPublicKey().getEncoded(), cert.getPublicKey().getEncoded());
		} catch (GeneralSecurityException e) {
			throw new Failure("PKI_OPERATION_FAILED", e.toString());
		}
	}

	static KeyStore keyStore(byte[] data, char[] password) throws Failure {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(data), password);
			return ks;
		} catch (IOException | GeneralSecurityException e) {
			throw new Failure("BAD_PKCS12", "The PKCS#12 file cannot be read with this password");
		}
	}

	/** Takes the signed certificate (when given) and the services= of the arguments (when given). */
	private void setSigned(Obj pki, X509Certificate cert, Args a) throws Failure {
		if (a.has("services")) {
			for (String service : CommandProcessor.names(a.need("services"))) {
				if (!SERVICES.contains(service)) {
					throw new Failure("BAD_SERVICE", "Unknown service " + service + " (one of " + SERVICES + ")");
				}
			}
			pki.set("services", a.need("services"));
		}
		if (cert != null) {
			try {
				signed.put(pki.id, "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(cert.getEncoded())
					+ "\n-----END CERTIFICATE-----\n");
				StringBuilder fp = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())) {
					fp.append(fp.length() == 0 ? "" : ":").append(String.format("%02X", b));
				}
				pki.set("fingerprint", fp).set("authenticated", "yes");
			} catch (GeneralSecurityException e) {
				throw new Failure("BAD_CERTIFICATE", e.toString());
			}
		}
		p.store.record(SystemStore.CHANGED, pki);
	}

	/** pki_set_pkcs12 name= certificate=<base64 of the PKCS#12 file> password= services=: a new entry with its key and certificate. */
	private void pkcs12(Args a) throws Failure {
		p.free(PKI, a.need("name"));
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(a.need("certificate"));
		} catch (IllegalArgumentException e) {
			throw new Failure("BAD_PKCS12", "The PKCS#12 file is not base64");
		}
		char[] password = a.opt("password", "").toCharArray();
		KeyStore ks = keyStore(data, password);
		X509Certificate cert = null;
		try {
			for (String alias : Collections.list(ks.aliases())) {
				if (ks.isKeyEntry(alias) && cert == null) {
					cert = (X509Certificate) ks.getCertificate(alias);
					// one key entry, named pki, is what the entry keeps
					KeyStore own = KeyStore.getInstance("PKCS12");
					own.load(null, password);
					own.setKeyEntry("pki", ks.getKey(alias, password), password, ks.getCertificateChain(alias));
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					own.store(out, password);
					data = out.toByteArray();
				}
			}
		} catch (IOException | GeneralSecurityException e) {
			throw new Failure("BAD_PKCS12", "The PKCS#12 file cannot be read: " + e.getMessage());
		}
		if (cert == null) {
			throw new Failure("BAD_PKCS12", "The PKCS#12 file holds no private key");
		}
		Obj pki = p.store.add("pki").set("name", a.need("name")).set("subject", cert.getSubjectX500Principal().getName()).set("fingerprint", "")
			.set("authenticated", "no").set("services", "none").set("is_default", "no");
		keyStores.put(pki.id, data);
		passwords.put(pki.id, password);
		try {
			setSigned(pki, cert, a);
		} catch (Failure f) {
			p.store.remove(pki);
			throw f;
		}
	}

	// ---------------------------------------------------------------- encryption

	/**
	 * encrypt_enable recovery_keys=yes|no: needs a master key server and, with recovery keys, a
	 * recovery key whose shares all are verified.
	 */
	private void encryptEnable(Args a) throws Failure {
		String state = p.config("encryption_state");
		if (state.equals("Enabled")) {
			throw new Failure("ENCRYPTION_ALREADY_ENABLED", "Encryption is already enabled");
		}
		if (!state.equals("Supported") && !state.equals("Partial")) {
			throw new Failure("ENCRYPTION_NOT_SUPPORTED", "Encryption cannot be enabled (" + state + ")");
		}
		if (p.store.all("keyserver", k -> k.get("master").equals("yes")).isEmpty()) {
			throw new Failure("NO_MASTER_KEYSERVER", "No master key server is defined");
		}
		if (!"no".equals(a.opt("recovery_keys", "yes"))) {
			if (p.store.all("encrypt_recovery_key").isEmpty()) {
				throw new Failure("RECOVERY_KEY_DOES_NOT_EXIST", "No recovery key was generated");
			}
			if (!p.store.all("recovery_key_share", s -> !s.get("status").equals("Verified")).isEmpty()) {
				throw new Failure("RECOVERY_KEY_NOT_VERIFIED", "Not every recovery key share is verified");
			}
		}
		p.setConfig("encryption_state", "Enabled");
	}

	/** The calling user's recovery key share. */
	private Obj share(Obj user) throws Failure {
		for (Obj s : p.store.all("recovery_key_share", x -> x.get("user").equals(user.name()))) {
			return s;
		}
		throw new Failure("USER_HAS_NO_RECOVERY_KEY_SHARE", "User " + user.name() + " holds no recovery key share");
	}

	// ---------------------------------------------------------------- support centres

	/** Defines a support centre, or changes the one of that name (address=, port=, priority=). */
	private void supportCenterDefine(Args a, Reply r) throws Failure {
		String name = a.need("support_center");
		Obj center = p.store.byName("support_center", name);
		boolean added = center == null;
		String address = a.need("address");
		if (!address.matches("[A-Za-z0-9.:-]+")) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad address " + address);
		}
		long port = a.num("port", added ? 22 : center.num("port"));
		if (port < 1 || port > 65535) {
			throw new Failure("BAD_ARGUMENT_VALUE", "Bad port " + port);
		}
		long priority = a.num("priority", added ? 0 : center.num("priority"));
		if (added) {
			center = p.store.add("support_center").set("name", name);
		}
		center.set("address", address).set("port", port).set("priority", priority);
		p.store.record(added ? SystemStore.ADDED : SystemStore.CHANGED, center);
		if (added) {
			r.obj(center);
		}
	}

	/**
	 * Connects to the support centre of highest priority; timeout= and idle_timeout= are a:b (minutes
	 * and seconds from 11.1 to before 11.4, else hours and minutes).
	 */
	private void supportCenterConnect(Args a) throws Failure {
		Obj status = status();
		if (!status.get("state").equals(NO_CONNECTION)) {
			throw new Failure("SUPPORT_CENTER_ALREADY_CONNECTED", "The system is already connected to support center " + status.get("support_center"));
		}
		Obj best = null;
		for (Obj c : p.store.all("support_center")) {
			best = best == null || c.num("priority") > best.num("priority") ? c : best;
		}
		if (best == null) {
			throw new Failure("NO_SUPPORT_CENTERS_DEFINED", "No support center is defined");
		}
		long minutes = -1;
		for (String arg : new String[] {"idle_timeout", "timeout"}) {
			if (a.has(arg)) {
				String[] ab = a.need(arg).split(":");
				if (ab.length != 2 || !ab[0].matches("\\d+") || !ab[1].matches("\\d+")) {
					throw new Failure("BAD_ARGUMENT_VALUE", "Bad value '" + a.need(arg) + "' for argument " + arg + " (a:b)");
				}
				String v = p.settings.get("version");
				boolean inSeconds = SettingsCommands.compareVersions(v, "11.1") >= 0 && SettingsCommands.compareVersions(v, "11.4") < 0;
				minutes = inSeconds ? Long.parseLong(ab[0]) : Long.parseLong(ab[0]) * 60 + Long.parseLong(ab[1]);
			}
		}
		status.set("state", "idle").set("connected_support_sessions", 0).set("minutes_to_timeout", minutes < 0 ? "no timeout" : String.valueOf(minutes))
			.set("running_from_module", "1:Module:1").set("start_time", p.now()).set("support_center", best.name());
		p.store.record(SystemStore.CHANGED, status);
	}

	private Obj status() {
		return p.store.all("support_center_status").iterator().next();
	}
}
