package com.obtaren.globalization;

import com.obtaren.state.SystemState;

import java.util.Arrays;

/**
 * Identifies a formatted message: the system it is for (may be null), the resource bundle name,
 * the message code, its parameters and the time-zone source used for formatting. Keys with equal
 * parts are equal, so a key can be used to cache the formatted text; it can also be kept to
 * format the message later.
 */
public class ResourceCacheKey {

	private final SystemState system;
	private final String resourceName;
	private final String message;
	private final Object[] params;
	private final String timeZoneSource;

	public ResourceCacheKey(SystemState system, String resourceName, String message, Object[] params, String timeZoneSource) {
		this.system = system;
		this.resourceName = resourceName;
		this.message = message;
		this.params = params;
		this.timeZoneSource = timeZoneSource;
	}

	public Resource getResource() {
		return Resource.getByName(resourceName);
	}

	public String getMessage() {
		return message;
	}

	public Object[] getParams() {
		return params;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((system == null) ? 0 : system.hashCode());
		result = prime * result + ((resourceName == null) ? 0 : resourceName.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + Arrays.deepHashCode(params);
		result = prime * result + ((timeZoneSource == null) ? 0 : timeZoneSource.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ResourceCacheKey))
			return false;
		ResourceCacheKey other = (ResourceCacheKey) obj;
		return equal(system, other.system) && equal(resourceName, other.resourceName) && equal(message, other.message)
				&& Arrays.deepEquals(params, other.params) && equal(timeZoneSource, other.timeZoneSource);
	}

	private static boolean equal(Object a, Object b) {
		return (a == null) ? b == null : a.equals(b);
	}
}
