package com.obtaren.msms;

/**
 * Raised by an administration call (IMsmsAdministration and the other calls only a management
 * server answers) when the proxy works with no management server, i.e. in direct mode.
 * Unchecked, like RemoteServerUnavailableException, so any such call may raise it.
 */
public class MsmsAdministrationNotSupportedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MsmsAdministrationNotSupportedException(String msg) {
		super(msg);
	}
}
