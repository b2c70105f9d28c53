package com.obtaren.globalization;

import com.ibm.icu.text.UFormat;
import com.obtaren.state.SystemState;

public abstract class FormatHandler {

	protected MessageParameter parameter;
	protected UFormat formatter;
	 protected SystemState sys;
		public abstract String getFormatedValue()
				throws IllegalArgumentException;

	public String getFormatedValue(MessageParameter parameter) {
		setParameter(parameter);
		return getFormatedValue();
	}

	/**
	 * Formats a single value; if no parameter is set yet, a new one is
	 * created while the current formatter is kept.
	 */
	public String getFormatedValue(Object value) {
		// setParameter rebuilds the formatter; the base formatter field is saved and restored so
		// the current one stays.
		if (parameter == null){
			UFormat tempFormatter = formatter;
			setParameter(new MessageParameter(Resource.events, "", "", value));
			formatter = tempFormatter;
		}else{
			// Only the value changes; the existing formatter settings are kept.
			parameter.setValue(value);
		}
		return getFormatedValue();
	}

	protected abstract void initFormatter();

	/**
	 * Every new parameter reruns initFormatter, since its settings are read from bundle keys built
	 * from the parameter.
	 */
	public void setParameter(MessageParameter parameter) {
		this.parameter = parameter;
		initFormatter();

	}
	
	
	public void setSystem(SystemState sys) {
		this.sys = sys;
	}
}
