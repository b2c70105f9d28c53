/*
 * A text field for host names or IP addresses. Every constructor installs an XIVDocFilter around
 * ValidIpOrDnsFilter on the field's document, and static helpers test single characters and partly
 * typed DNS or IPv6 text.
 */
package com.obtaren.common.util;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class IpOrDnsJTextField extends JTextField {
	private static final long serialVersionUID = 12L;
	
	public IpOrDnsJTextField() {
		super();
		addFilter();
	}

	public IpOrDnsJTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		addFilter();
	}

	public IpOrDnsJTextField(int columns) {
		super(columns);
		addFilter();
	}

	public IpOrDnsJTextField(String text, int columns) {
		super(text, columns);
		addFilter();
	}

	public IpOrDnsJTextField(String text) {
		super(text);
		addFilter();
	}


    /**
     * The cast requires the document, including one passed to a constructor, to be an
     * AbstractDocument.
     */
    private void addFilter() {
    	((AbstractDocument) getDocument()).setDocumentFilter( new XIVDocFilter(new ValidIpOrDnsFilter()));
    }
    
    
	public static boolean isLegalDnsChar(char c) {
		return Character.toString(c).matches("[a-zA-Z0-9_\\-\\.:]");
	}
	
	public static boolean isLegalPartialDns(String s){
		// Accepts empty text and partial names such as my-host.
		return s.matches("(\\w+[\\.\\-:])*\\w*");
	}
	
	public static boolean isLegalPartialIPv6(String s){
		return s.matches("[\\p{XDigit}:]*");
	}
	
}
