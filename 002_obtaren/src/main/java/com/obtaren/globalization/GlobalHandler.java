/*
 * Formats a value with the first handler that does not throw, trying each listed class in order
 * and falling back to the raw value text.
 */
package com.obtaren.globalization;

/** 
 * GlobalHandler
 * 
 * a handler that tries all other handlers and returns the first successful result
 * 
 * */
public class GlobalHandler extends FormatHandler {

	/**
	 * Order matters: a Number makes DateHandler throw, so a value such as 5 reaches DoubleHandler
	 * and is formatted there.
	 */
	@SuppressWarnings("unchecked")
	private Class<FormatHandler>[] handlers = new Class[] { DateHandler.class,
			DoubleHandler.class, IntegerHandler.class,
			PercentageHandler.class, TemperatureHandler.class,
			EnumHandler.class };

	@Override
	protected void initFormatter() {
	}

	@Override
	public String getFormatedValue() throws IllegalArgumentException {
		for (Class<FormatHandler> handlerClass : handlers) {
			try {
				Object instance = handlerClass.newInstance();
				if (!(instance instanceof FormatHandler)) {
					throw new Exception(
							"Class "
									+ handlerClass.getName()
									+ " is not a subclass of FormatHandler");
				}
				FormatHandler handler = (FormatHandler) instance;
				// setParameter runs each new handler's initFormatter before it formats.
				handler.setParameter(parameter);
				return handler.getFormatedValue();
			} catch (Exception e) {
				// try the next handler
			}
		}
		return parameter.getOriginalValueAsString();

	}

}
