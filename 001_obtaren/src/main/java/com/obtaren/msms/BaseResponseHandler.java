/*
 * Routes attribute values identified by a byte id to the matching abstract setter of a response
 * handler. A static table, filled once when the class loads, maps each known id to a small handler
 * object that calls one setter on the instance passed to it. setValue looks the id up and
 * dispatches, and subclasses supply what each setter does.
 */
package com.obtaren.msms;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseResponseHandler {
	/**
	 * Shared by all instances; its keys are the single-bit values 1 through 64, one per setter.
	 */
	private static Map<Byte, IATTHandler> mapAttHelper = new HashMap<Byte, IATTHandler>();
	static
	{
		mapAttHelper.put((byte) 8, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setAServerStatus(value);
			}});
		mapAttHelper.put((byte) 64, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setRemoteAServerStatus(value);
			}});
		mapAttHelper.put((byte) 1, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setCode(value);
			}});
		mapAttHelper.put((byte) 2, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setLastChangeIndex(value);
			}});
		mapAttHelper.put((byte) 4, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setMachineSessionId(value);
			}});
		mapAttHelper.put((byte) 16, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setStatus(value);
			}});
		mapAttHelper.put((byte) 32, new IATTHandler() {
			public void handle(String value, BaseResponseHandler saxHandler) {
				saxHandler.setStatus_str(value);
			}});
	}

	/**
	 * An id with no entry, such as 3, is ignored without error.
	 */
	public void setValue(byte id, String value) {
		IATTHandler h = mapAttHelper.get(id);
		if (null != h) {
			h.handle(value, this);
		}
	}
	protected abstract void setCode(String value);
	protected abstract void setMachineSessionId(String value);
	protected abstract void setLastChangeIndex(String value);
	protected abstract void setAServerStatus(String value);
	protected abstract void setRemoteAServerStatus(String value);
	protected abstract void setStatus(String value);
	protected abstract void setStatus_str(String value);
	
	interface IATTHandler
	{
		void handle(String value, BaseResponseHandler saxHandler);
	}

}
