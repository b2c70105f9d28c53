package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

import java.util.Arrays;
import java.util.Vector;

/**
 * An SMS gateway: SMS messages are mailed to its email address, with its subject line and body,
 * through the SMTP gateways it lists ("all" for every SMTP gateway).
 */
public class SMSGateway extends Gateway {

	private static final long serialVersionUID = 12L;

	private String address;

	private String subject;

	private String body;

	private Vector<String> gateways = new Vector<String>();

	public String getAddress() {
		return address;
	}

	@Attribute("email_address")
	public void setAddress(String address) {
		this.address = address;
	}

	public String getSubject() {
		return subject;
	}

	@Attribute("subject_line")
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	@Attribute("email_body")
	public void setBody(String body) {
		this.body = body;
	}

	public Vector<String> getGateways() {
		return gateways;
	}

	/**
	 * The SMTP gateway names come comma-separated, e.g. "gw1,gw2" or "all".
	 */
	@Attribute("gateways")
	public void setGateways(String gateways) {
		this.gateways = new Vector<String>(Arrays.asList(gateways.split(",")));
	}
}
