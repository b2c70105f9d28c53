package com.obtaren.state;

/**
 * Identifies a system by its manager addresses ("ip:port,ip:port,ip:port", see
 * SystemConfiguration.createKey()). Two keys are equal when their texts are equal.
 */
public class SystemKey {

	private final String key;

	public SystemKey(String key) {
		this.key = key;
	}

	@Override
	public int hashCode() {
		return (key == null) ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SystemKey))
			return false;
		SystemKey other = (SystemKey) obj;
		return (key == null) ? other.key == null : key.equals(other.key);
	}

	@Override
	public String toString() {
		return key;
	}
}
