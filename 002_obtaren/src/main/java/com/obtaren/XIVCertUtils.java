/*
 * Turns an X.509 certificate into a map of display fields keyed by RecordType, and provides
 * helpers that format dates and hex-dump byte arrays for showing them. parseX509Cert always fills
 * the issued-to, issued-by and validity entries. With fullParsing it adds the raw names, version,
 * signature, serial number, public key and a SHA-1 thumbprint, and byte-valued entries are left as
 * arrays for formatByteArray.
 */
package com.obtaren;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class XIVCertUtils {
	/**
	 * Keys of the map returned by parseX509Cert; depending on the key, values are Strings, Dates
	 * or byte arrays.
	 */
	public enum RecordType {
		ISSUED_TO,
		ISSUED_BY, 
		VALID_FROM, 
		VALID_TO, 
		VERSION, 
		SERIAL_NUMBER, 
		SIGNATURE_ALGORITHM,
		SIGNATURE,
		ISSUER, 
		SUBJECT, 
		THUMBPRINT_ALGORITHM,
		THUMBPRINT, 
		PK_ALGORITHM, 
		PK,
		RSAPK_MODULUS,
		RSAPK_EXPONENT
	};

	public static HashMap<RecordType, Object> parseX509Cert(X509Certificate cert, boolean fullParsing) {
		HashMap<RecordType, Object> retMap = new HashMap<RecordType, Object>();
		String certSubject = cert.getSubjectDN().toString();
		String certIssuer = cert.getIssuerDN().toString();
		// to:
		retMap.put(RecordType.ISSUED_TO, 
				parseSmartNameFromPrincipals(certSubject));
		// by:
		retMap.put(RecordType.ISSUED_BY, 
				parseSmartNameFromPrincipals(certIssuer));
		// valid from:
		retMap.put(RecordType.VALID_FROM, cert.getNotBefore());
		// valid to:
		retMap.put(RecordType.VALID_TO, cert.getNotAfter());
		if (fullParsing) {
			retMap.put(RecordType.ISSUER, certIssuer);
			retMap.put(RecordType.SUBJECT, certSubject);
			// version
			retMap.put(RecordType.VERSION, String.format("V%d", cert.getVersion()));
			// signature alg
			retMap.put(RecordType.SIGNATURE_ALGORITHM, cert.getSigAlgName());
			// signature:
			retMap.put(RecordType.SIGNATURE, cert.getSignature());
			// serial number:
			retMap.put(RecordType.SERIAL_NUMBER, getBigIntBytes(cert.getSerialNumber()));
			PublicKey pk = cert.getPublicKey();
			// public key:
			if (pk != null) {
			    retMap.put(RecordType.PK_ALGORITHM, pk.getAlgorithm());
				retMap.put(RecordType.PK, pk.getEncoded());
				if (pk instanceof RSAPublicKey) {
					RSAPublicKey rsaPK = ((RSAPublicKey)pk);
					retMap.put(RecordType.RSAPK_MODULUS, getBigIntBytes(rsaPK.getModulus()));
					// The exponent is shown as lowercase hex, so 65537 becomes "0x10001".
					retMap.put(RecordType.RSAPK_EXPONENT, String.format("0x%s", rsaPK.getPublicExponent().toString(16)));
				}
			}

			
			MessageDigest md;
			try {
				// The thumbprint is the SHA-1 digest of the DER encoding; if either step throws,
				// neither thumbprint entry is added.
				md = MessageDigest.getInstance("SHA-1");
				byte[] der = cert.getEncoded();
				md.update(der);
				retMap.put(RecordType.THUMBPRINT, md.digest());
				retMap.put(RecordType.THUMBPRINT_ALGORITHM, "sha1");						
			}
			catch(NoSuchAlgorithmException e) {
			}
			catch(CertificateEncodingException e) {				
			}			
		}
		return retMap;
	}
	
	private static byte[] getBigIntBytes(BigInteger bigInt) {
		byte[] bytes = bigInt.toByteArray();
		if ((bytes == null) || (bytes.length == 0))
			return null;
		// BigInteger.toByteArray adds a leading zero sign byte when a positive value's top bit is
		// set, so 255 gives {0x00,0xFF}, which is trimmed here to {0xFF}; the single byte for zero
		// is kept.
		if ((bytes[0] == 0) && (bytes.length != 1)) {
			byte[] trimmed = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
			return trimmed;
		}
		return bytes;
	}

	
	private static String parseSmartNameFromPrincipals(String inputString) {
		try {
			int OUID = -1;
			int OID = -1;
			if (inputString == null)
				return null;
			LdapName lName = new LdapName(inputString);
			// LdapName indexes RDNs from the right end of the string, so a CN anywhere wins;
			// otherwise the OU, or failing that the O, with the highest index (the leftmost in the
			// string) is used, so "OU=x, OU=y, O=z" gives x, and a malformed name gives null.
			for (int i =0;i<lName.size();++i) {
				Rdn rdn = lName.getRdn(i);
				if (rdn.getType().toUpperCase().equals("CN")) {
					return rdn.getValue().toString();
				}
				else if (rdn.getType().toUpperCase().equals("OU")) {
					OUID = i;
				}
				else if (rdn.getType().toUpperCase().equals("O")) {
					OID = i;
				}
			}
			
			if (OUID != -1)
				return lName.getRdn(OUID).getValue().toString();
			
			if (OID != -1)
				return lName.getRdn(OID).getValue().toString();
			
			return null;
		}
		catch(InvalidNameException e) {	
			return null;
		}
	}
	
	public static String formatDate(Date date) {
		if (date == null)
			return "";
		// Medium date with long time style in the default locale; null gives an empty string
		// rather than an exception.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
		return df.format(date);
	}
	
	public static String[] formatByteArray(byte[] inData, boolean addAddress) {
		if ((inData == null) || (inData.length == 0))
			return null;
		ArrayList<String> list = new ArrayList<String>();
		// Each line covers up to 16 bytes as two-digit uppercase hex, with an optional "0x0010: "
		// style offset and a "- " after the eighth byte when the line has more than eight; 20
		// bytes give a full line and a 4-byte line.
		for (int i=0;i<inData.length;i += 16) {
			int dataSize = Math.min(16, inData.length - i);
			StringBuffer buf = new StringBuffer();
			if (addAddress)
				buf.append(String.format("0x%04X: ", i));
			for (int j=0;j<dataSize;++j) {
				byte val = inData[i + j];
				buf.append(String.format("%02X ", val));
				if ((j == 7) && (dataSize > 8))
					buf.append(String.format("- ", val));
			}
			list.add(buf.toString());
		}
		return list.toArray(new String[list.size()]);
	}
}
