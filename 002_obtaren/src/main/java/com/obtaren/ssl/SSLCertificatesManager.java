package com.obtaren.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * Makes the SSL sockets to the storage systems. A system's certificate chain is trusted when one of
 * the trust stores named by the msms_ssl.* system properties trusts it (see
 * XIVProperties.setCertManagamentProperties): the global trust store, the user's private trust
 * store and the predefined certificates folder; or when msms_ssl.is_trust_all is "true". A chain
 * that is not trusted fails the handshake with an SSLException caused by a
 * MsmsCertificateException, which holds the chain and the reason.
 */
public class SSLCertificatesManager {

	private static final Logger log = Logger.getLogger(SSLCertificatesManager.class);

	private static SSLCertificatesManager instance;

	private final SSLSocketFactory sslSocketFactory;

	/**
	 * A certificate chain that is not trusted; the cause tells why (e.g. CertificateExpiredException).
	 */
	public static class MsmsCertificateException extends CertificateException {

		private static final long serialVersionUID = 1L;

		private final X509Certificate[] chain;

		public MsmsCertificateException(X509Certificate[] chain, Throwable cause) {
			super(cause == null ? "Certificate not trusted" : cause.getMessage(), cause);
			this.chain = chain;
		}

		public X509Certificate[] getChain() {
			return chain;
		}
	}

	private SSLCertificatesManager(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	/**
	 * (Re)reads the trust stores named by the msms_ssl.* system properties, so certificates accepted
	 * since the last call count.
	 */
	public static synchronized void initFromSystemProperties() {
		boolean trustAll = Boolean.parseBoolean(System.getProperty("msms_ssl.is_trust_all"));
		List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
		if (!trustAll) {
			addTrustManager(trustManagers, loadKeyStore(System.getProperty("msms_ssl.global_truststore_path"),
					System.getProperty("msms_ssl.global_truststore_password")));
			addTrustManager(trustManagers, loadKeyStore(System.getProperty("msms_ssl.private_truststore_path"),
					System.getProperty("msms_ssl.private_truststor_password")));
			addTrustManager(trustManagers, loadCertificatesFolder(System.getProperty("msms_ssl.predefined_certificates_folder")));
		}
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new StoresTrustManager(trustAll, trustManagers) }, null);
			instance = new SSLCertificatesManager(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			log.error("Couldn't create the SSL context", e);
		}
	}

	/**
	 * The manager made by the last initFromSystemProperties (made on first use if there was none).
	 */
	public static synchronized SSLCertificatesManager instance() {
		if (instance == null) {
			initFromSystemProperties();
		}
		return instance;
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return sslSocketFactory;
	}

	private static KeyStore loadKeyStore(String path, String password) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(path);
			try {
				keyStore.load(in, password == null ? null : password.toCharArray());
			} finally {
				in.close();
			}
			return keyStore;
		} catch (IOException e) {
			log.warn("Couldn't read the trust store " + path + ": " + e.getMessage());
		} catch (GeneralSecurityException e) {
			log.warn("Couldn't read the trust store " + path + ": " + e.getMessage());
		}
		return null;
	}

	/**
	 * A key store holding the certificates of the files in the folder.
	 */
	private static KeyStore loadCertificatesFolder(String folder) {
		File[] files = (folder == null) ? null : new File(folder).listFiles();
		if (files == null) {
			return null;
		}
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (File file : files) {
				if (!file.isFile()) {
					continue;
				}
				InputStream in = new FileInputStream(file);
				try {
					int i = 0;
					for (java.security.cert.Certificate cert : factory.generateCertificates(in)) {
						keyStore.setCertificateEntry(file.getName() + "#" + (i++), cert);
					}
				} catch (CertificateException e) {
					log.warn("Not a certificate file: " + file.getPath());
				} finally {
					in.close();
				}
			}
			return keyStore;
		} catch (IOException e) {
			log.warn("Couldn't read the certificates folder " + folder + ": " + e.getMessage());
		} catch (GeneralSecurityException e) {
			log.warn("Couldn't read the certificates folder " + folder + ": " + e.getMessage());
		}
		return null;
	}

	private static void addTrustManager(List<X509TrustManager> trustManagers, KeyStore keyStore) {
		if (keyStore == null) {
			return;
		}
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore);
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					trustManagers.add((X509TrustManager) trustManager);
				}
			}
		} catch (GeneralSecurityException e) {
			log.warn("Couldn't use a trust store: " + e.getMessage());
		}
	}

	/**
	 * Trusts a server chain that is valid now and that one of the trust managers trusts.
	 */
	private static class StoresTrustManager implements X509TrustManager {

		private final boolean trustAll;
		private final List<X509TrustManager> trustManagers;

		StoresTrustManager(boolean trustAll, List<X509TrustManager> trustManagers) {
			this.trustAll = trustAll;
			this.trustManagers = trustManagers;
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (trustAll) {
				return;
			}
			if (chain == null || chain.length == 0) {
				throw new MsmsCertificateException(chain, new CertificateException("No certificate"));
			}
			try {
				chain[0].checkValidity();
			} catch (CertificateException e) {
				throw new MsmsCertificateException(chain, e);
			}
			CertificateException lastError = new CertificateException("No trust store trusts the certificate");
			for (X509TrustManager trustManager : trustManagers) {
				try {
					trustManager.checkServerTrusted(chain, authType);
					return;
				} catch (CertificateException e) {
					lastError = e;
				}
			}
			throw new MsmsCertificateException(chain, lastError);
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("Client certificates are not accepted");
		}

		public X509Certificate[] getAcceptedIssuers() {
			List<X509Certificate> issuers = new ArrayList<X509Certificate>();
			for (X509TrustManager trustManager : trustManagers) {
				for (X509Certificate issuer : trustManager.getAcceptedIssuers()) {
					issuers.add(issuer);
				}
			}
			return issuers.toArray(new X509Certificate[issuers.size()]);
		}
	}
}
