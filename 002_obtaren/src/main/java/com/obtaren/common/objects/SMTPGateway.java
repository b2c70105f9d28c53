package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * An SMTP gateway: the mail server address and the sender address of the mails sent through it.
 */
public class SMTPGateway extends Gateway {

	private static final long serialVersionUID = 12L;

	private String address;

	private String fromAddress;

	public String getAddress() {
		return address;
	}

	@Attribute("address")
	public void setAddress(String address) {
		this.address = address;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	@Attribute("from_address")
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
}
