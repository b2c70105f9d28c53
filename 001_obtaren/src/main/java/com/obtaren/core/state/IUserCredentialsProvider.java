/*
 * Supplies a username and a password plus one boolean flag.
 */
package com.obtaren.core.state;

public interface IUserCredentialsProvider {

	String getUsername();
	String getPassword();
	boolean _shouldFailWithSslError();



}
