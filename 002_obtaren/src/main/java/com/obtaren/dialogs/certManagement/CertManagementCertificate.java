/*
 * Holds one X.509 certificate as a leaf row of the certificate-management tree table, exposing its
 * parsed fields as display strings and dates. The certificate is parsed once in the constructor
 * into a map keyed by record type, and every getter reads from that map. When the map is empty the
 * text getters return an empty string and the date getters return null. The filter string and the
 * two formatted dates are built on first use and then cached. Validity is checked once at
 * construction against the current clock, so the two validity flags do not change while the row
 * exists.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVCertUtils;
import com.obtaren.XIVCertUtils.RecordType;
import com.obtaren.common.util.Util;
import com.obtaren.manager.MishmashManager;
import com.obtaren.xtable.TreeTableProperties;
import com.obtaren.xtable.XTable;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class CertManagementCertificate extends TreeTableProperties
{
	private static final Logger log = Logger.getLogger(CertManagementCertificate.class);
	
	private X509Certificate cert=null;
	/**
	 * Parsed once in the constructor; every display getter reads from it rather than from the
	 * certificate.
	 */
	private HashMap<RecordType, Object> parsedCert=null;
	/**
	 * Built lazily by getFilterString and never rebuilt, so it keeps the text from the first call.
	 */
	private String filterString = null;		// Cached string for filtering
	private String formattedDateFrom = null;
	private String formattedDateTo = null;
	/**
	 * Both flags start true; the constructor clears at most one of them, depending on which
	 * exception checkValidity throws.
	 */
	private boolean certValidFrom = true;
	private boolean certValidTo = true;
	private final String certAlias;
	private final boolean isGlobal;	// Global certificate
	private final boolean isPredefined;  // Predefined certificate		
	private final boolean isServer;

	CertManagementCertificate(X509Certificate cert, boolean isGlobal, boolean isPredefined, boolean isServer, String alias, XTable certManTable) {
		super(2);		// The level of the leaf (non container) is always 2 ( 0 = root, 1 = group)
		this.cert = cert;
		// The parse runs before the validity check, so a certificate that is expired or not yet
		// valid is still parsed and shown.
		parsedCert = XIVCertUtils.parseX509Cert(cert, false);
		// Validate the certificate expiration dates
		try {
			// Throws CertificateExpiredException when the current time is past notAfter, and
			// CertificateNotYetValidException when it is before notBefore; a certificate inside
			// its window leaves both flags true.
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			certValidTo = false;
		} catch (CertificateNotYetValidException e) {
			certValidFrom = false;
		}
		certAlias = alias;
		this.isGlobal = isGlobal;
		this.isServer = isServer;
		this.isPredefined = isPredefined;
	}
	
	public boolean isGlobal() { return isGlobal; }
	public boolean isServer() { return isServer; }
	
	public String getAlias() {
		return certAlias;
	}

	/**
	 * The rows are made anew on each reload of the list; a certificate of the same alias and store
	 * is the same row, so that the list's selection can be restored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CertManagementCertificate)) {
			return false;
		}
		CertManagementCertificate other = (CertManagementCertificate) obj;
		return Objects.equals(certAlias, other.certAlias) && isGlobal == other.isGlobal && isServer == other.isServer;
	}

	@Override
	public int hashCode() {
		// Hashes only the alias. Objects that are equal under equals always share an alias, so
		// this stays consistent with equals even though equals also compares the store flags.
		return Objects.hashCode(certAlias);
	}

	public X509Certificate getCert() {
		return cert;
	}

	public Object getFilterString() {
		if (filterString == null) {
			// The issued-to and issued-by texts are joined with no separator. For a predefined
			// certificate the issued-to part is the alias.
			filterString = new StringBuffer().append(getIssuedTo()).append(getIssuedBy()).toString();
		}
		return filterString;
	}

	@Override
	public String toString() {
		if (Util.isEmpty(parsedCert)) {
			return "";
		}
		// Unlike getIssuedTo, this always uses the parsed issued-to name, even for predefined
		// certificates.
		return (String)parsedCert.get(RecordType.ISSUED_TO);
	}
	
	public String getIssuedTo() {
		if (Util.isEmpty(parsedCert)) {
			return "";
		}
		// Predefined certificates show their alias in the issued-to column instead of the parsed
		// name.
		if(isPredefined){
			return this.getAlias();
		}
		return (String)parsedCert.get(RecordType.ISSUED_TO);
	}
	
	public String getIssuedBy() {
		if (Util.isEmpty(parsedCert)) {
			return "";
		}
		return (String)parsedCert.get(RecordType.ISSUED_BY);
	}
	
	public String getValidFrom() {
		if (Util.isEmpty(parsedCert)) {
			return "";
		}
		// Formats once and caches the result, so later changes to the default locale do not reach
		// rows that already exist.
		if (formattedDateFrom == null) {
			Date d = (Date)parsedCert.get(RecordType.VALID_FROM);
			formattedDateFrom = formatDate(d);
		}
		return formattedDateFrom;
	}
	
	public String getValidTo() {
		if (Util.isEmpty(parsedCert)) {
			return "";
		}
		if (formattedDateTo == null) {
			Date d = (Date)parsedCert.get(RecordType.VALID_TO);
			formattedDateTo = formatDate(d);			
		}
		return formattedDateTo;
	}
	
	/**
	 * Returns the raw Date from the parsed map, so callers can compare or sort without reparsing
	 * the formatted text.
	 */
	public Date getValidToDate() {
		if (Util.isEmpty(parsedCert)) {
			return null;
		}
		return (Date)parsedCert.get(RecordType.VALID_TO);
	}
	
	public Date getValidFromDate() {
		if (Util.isEmpty(parsedCert)) {
			return null;
		}
		return (Date)parsedCert.get(RecordType.VALID_FROM);
	}

	public boolean isValidFromDate() {
		return certValidFrom;
	}

	public boolean isValidToDate() {
		return certValidTo;
	}

	public void remove() {
		// The third argument is the negation of isServer. The outcome is only logged; no exception
		// or message reaches the caller.
		if (MishmashManager.getInstance().removeCertificate(getAlias(), isGlobal(), !isServer())) {
			log.info("Deleted certificate from the truststore (Global:" + isGlobal() + "; Server:" + isServer()+"): " + getIssuedBy());
		} else {
			log.warn("Cannot delete certificate from the truststore (Global:" + isGlobal() + "; Server:" + isServer()+"): " + getIssuedBy());
		}
	}

	private String formatDate(Date date) {
		// Uses the MEDIUM date style of the JVM default locale, with no time part.
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

}
