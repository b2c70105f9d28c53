package com.obtaren.ssl;

import java.io.Serializable;
import java.security.cert.Certificate;

/**
 * A certificate of a trust store with its alias: global certificates come from the global (JRE)
 * trust store, predefined ones from the certificates shipped with the program, the others were
 * accepted or imported by a user.
 */
public class CertificateHolder implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String alias;
	private final Certificate cert;
	private final boolean global;
	private final boolean predefined;

	public CertificateHolder(String alias, Certificate cert, boolean global, boolean predefined)
	{
		this.alias = alias;
		this.cert = cert;
		this.global = global;
		this.predefined = predefined;
	}

	public String getAlias()
	{
		return alias;
	}

	public Certificate getCert()
	{
		return cert;
	}

	public boolean isGlobal()
	{
		return global;
	}

	public boolean isPredefined()
	{
		return predefined;
	}
}
