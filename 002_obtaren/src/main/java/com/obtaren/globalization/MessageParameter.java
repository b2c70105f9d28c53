/*
 * Holds one message placeholder: its resource, message code, camel-case name and value. The name
 * is turned into an upper-case, underscore-separated form used to build bundle keys, first
 * messageCode.NAME.HANDLER and then NAME.HANDLER. The value found names a FormatHandler class,
 * which format creates, binds to this parameter and runs, and the enum key methods feed
 * EnumHandler in the same way.
 */
package com.obtaren.globalization;

import com.ibm.icu.lang.UCharacter;
import com.obtaren.state.SystemState;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageParameter {
	private String messageCode;
	private String javaStyleName;
	private Object value;
	Resource res;
	/**
	 * Passed on to the handler only by format, and only when set through setSystem.
	 */
	protected SystemState sys;

	public MessageParameter(Resource res, String messageCode, String javaStyleName,
			Object value) {
		this.res = res;
		this.messageCode = messageCode;
		this.javaStyleName = javaStyleName;
		this.value = value;
	}

	// this method gives a pattern needed in the message to mark the parameter
	// that needs replace to value
	//
	public String getParamNamePattern() {
		return '{' + javaStyleName + '}';
	}

	public String getOriginalValueAsStringNoSpaces() {
		String val = value.toString();
		// Keeps letters, digits, underscore and hyphen, so "Not Ready" becomes "NotReady" for use
		// inside a key.
		val = val.replaceAll("[^\\w\\-]", "");
		return val;
	}

	public String getOriginalValueAsString() {
		// The value must not be null here, since toString is called on it.
		return value.toString();
	}

	public FormatHandler getHandler() {

		String handler;
		try {
			handler = res.getBundle().getString(getHandlerKey());

		} catch (MissingResourceException e) {
			try {
				handler = res.getBundle().getString(getHandlerSeconderyKey());
			} catch (MissingResourceException e1) {
				// Unlike format, which falls back to the raw value text, this returns null when
				// neither key exists.
				return null; // no formatter
			}
		}
		return getHandlerInstance(handler);

	}

	public String format() {
		String handler;
		try {
			handler = res.getBundle().getString(getHandlerKey());

		} catch (MissingResourceException e) {
			try {
				handler = res.getBundle().getString(getHandlerSeconderyKey());
			} catch (MissingResourceException e1) {
				return getOriginalValueAsString(); // no formatter, return the
													// original value
			}
		}
		FormatHandler handlerInstance = getHandlerInstance(handler);

		if (handlerInstance == null) {
			return getOriginalValueAsString();
		}
		try {
			// Handlers such as DateHandler take their time zone from the system, so it is set
			// before formatting.
			if (sys != null) {
				handlerInstance.setSystem(sys);
			}
			return handlerInstance.getFormatedValue();
		} catch (IllegalArgumentException e) {
			System.out.println("Error while formatting: " + messageCode + "."
					+ javaStyleName);
			// A null value gives an empty string instead of calling toString on it.
			return value == null ? "" : getOriginalValueAsString();
		}
	}

	private FormatHandler getHandlerInstance(String handler) {
		try {
			String packageNmae = MessageParameter.class.getPackage().getName();
			// Bare names resolve in this package, e.g. "DateHandler" ->
			// "com.obtaren.globalization.DateHandler".
			String fullName = handler.startsWith(packageNmae) ? handler
					: packageNmae + "." + handler;
			FormatHandler handlerInstance = (FormatHandler) Class.forName(
					fullName).newInstance();
			handlerInstance.setParameter(this);
			return handlerInstance;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getHandlerKey() {
		return messageCode + "." + getUpperName() + ".HANDLER";
	}

	public String getHandlerSeconderyKey() {
		return getUpperName() + ".HANDLER";
	}

	public String getUpperName() {
		return javaStyleToUpper(this.javaStyleName);
	}

	private String javaStyleToUpper(String javaStyleName) {
		// Example: "diskSize" becomes "DISK_SIZE", each upper-case letter getting an underscore
		// before it; a name made only of upper-case letters, such as "ID", is returned unchanged.
		boolean isAllUpperCase = true;
		StringBuffer result = new StringBuffer();
		char[] chars = javaStyleName.toCharArray();
		for (char c : chars) {
			isAllUpperCase &= UCharacter.isUpperCase(c);
			if (UCharacter.isUpperCase(c)) {
				result.append('_');
			}
			result.append((char) UCharacter.toUpperCase(c));
		}
		return isAllUpperCase ? javaStyleName : result.toString();
	}

	/**
	 * Uses the same four fields as equals, so equal parameters share a hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((javaStyleName == null) ? 0 : javaStyleName.hashCode());
		result = prime * result
				+ ((messageCode == null) ? 0 : messageCode.hashCode());
		result = prime * result + ((res == null) ? 0 : res.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MessageParameter other = (MessageParameter) obj;
		if (javaStyleName == null) {
			if (other.javaStyleName != null) {
				return false;
			}
		} else if (!javaStyleName.equals(other.javaStyleName)) {
			return false;
		}
		if (messageCode == null) {
			if (other.messageCode != null) {
				return false;
			}
		} else if (!messageCode.equals(other.messageCode)) {
			return false;
		}
		// The resource is compared by identity, not with equals.
		if (res != other.res) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	public String getEnumLocalKey() {
		return messageCode + "." + getUpperName() + "."
				+ getOriginalValueAsStringNoSpaces() + ".VALUE";
	}

	public ResourceBundle getBundle() {
		return res.getBundle();
	}

	/**
	 * Example: name "state" with value "Not Ready" gives STATE.NotReady.VALUE; EnumHandler tries
	 * this only after getEnumLocalKey, which puts the message code in front.
	 */
	public String getEnumGlobalKey() {
		return getUpperName() + "." + getOriginalValueAsStringNoSpaces()
				+ ".VALUE";
	}

	public Object getOriginalValue() {
		return this.value;
	}

	public Resource getResource() {
		return this.res;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
	
	public void setSystem(SystemState sys) {
		this.sys = sys;
	}
}
