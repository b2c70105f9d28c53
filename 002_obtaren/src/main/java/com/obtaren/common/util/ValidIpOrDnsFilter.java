/*
 * Accepts text only when each character is a legal DNS character and the whole is a legal partial
 * DNS name or partial IPv6 address.
 */
package com.obtaren.common.util;

public class ValidIpOrDnsFilter extends GenericFilter<String> {

	public boolean include(String element) {
		
		if (element != null && element.length() > 0) {
			for (char ch : element.toCharArray()) {
				if (!IpOrDnsJTextField.isLegalDnsChar(ch))
					return false;
			}
		}
		
		
		return (IpOrDnsJTextField.isLegalPartialDns(element) || IpOrDnsJTextField.isLegalPartialIPv6(element));
	}
}
