package com.obtaren.core.state;

import java.io.Serializable;
import java.security.cert.Certificate;

/**
 * Holds what is wrong with a certificate that a secure connection was refused for.
 */
public class CertificateErrorHolder {

	public enum CERTIFICATE_PROBLEM {
		CERTIFICATE_NOT_TRUSTED, CERTIFICATE_EXPIRED, CERTIFICATE_INVALID, INVALID_PRIVATE_KEY
	}

	/**
	 * One refused certificate and why it was refused.
	 */
	public static class CertificateError implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Certificate certificate;
		private final CERTIFICATE_PROBLEM error;

		public CertificateError(Certificate certificate, CERTIFICATE_PROBLEM error) {
			this.certificate = certificate;
			this.error = error;
		}

		public Certificate getCertificate() {
			return certificate;
		}

		public CERTIFICATE_PROBLEM getError() {
			return error;
		}
	}
}
