package com.obtaren.msms.db;

import java.util.regex.Pattern;

/**
 * Represent a range of versions. Compatible with {@link Comparable}
 * 
 * Ranges are compared by their end points only, not by their start. If the ranges
 * are equal by the end point, an exclusive range is taken as lower. If they're also equal
 * they'll return 0 (even if the start points are different).
 *
 */
public class VersionRange implements Comparable<VersionRange>{

	/**
	 * A version higher than any other version
	 */
	static public final Version OMEGA = new Version("OMEGA"); // HIGHEST POSSIBLE VERSION
	/**
	 * A version lower than any other version
	 */
	static public final Version ALPHA = new Version("ALPHA"); // LOWEST POSSIBLE VERSION
	/**
	 * A range which includes all valid {@link Version}s.
	 */
	static public final VersionRange ALL = new VersionRange(ALPHA, OMEGA);
	
	/**
	 * Compares dot-separated parts in order. Text from the first '-' is ignored in comparison but
	 * kept for equals and hashCode, so "1.2-a" and "1.2-b" compare as 0 yet are not equal.
	 */
	public static class Version implements Comparable<Version>{
		
		private String string;
		@SuppressWarnings("rawtypes")
		private Comparable[] parts;
		
		public Version(String string){
			this.string = string;
			// "2.1-rc3" parses to the parts [2, 1].
			parts = getParts(string.replaceAll("-.*", ""));
		}

		@SuppressWarnings("rawtypes")
		private static Comparable[] getParts(String ver){
			String[] sParts = ver.split(Pattern.quote("."));
			Comparable[] parts = new Comparable[sParts.length];
			for (int i = 0 ; i < sParts.length ; i++){
				try {
					parts[i] = Integer.parseInt(sParts[i]);
				} catch (NumberFormatException nfe){
					// Non-numeric parts stay strings. Integer parts compare numerically (10 > 9),
					// but against a string both sides compare as text ("10" < "9a").
					parts[i] = sParts[i];
				}

			}
			return parts;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compareTo(Version that) {
			if (that == this){
				return 0;
			} else if (this == ALPHA || that == OMEGA) {
				return -1;
			} else if (this == OMEGA || that == ALPHA){
				return 1;
			} else { // 2 normal versions
				int j = 0; // that index
				for (int i = 0 ; i < parts.length; i++, j++) {
					if (j>=that.parts.length){
						break; // that is shorter
					}
					Comparable other = that.parts[j];
					Comparable self = parts[i];
					// compare as strings if either part is not a number
					if(self instanceof String || other instanceof String) {
						self = self.toString();
						other = other.toString();
					}

					int c = self.compareTo(other);
					if (c != 0){
						return c;
					}
				}
				// When all shared parts are equal, the longer version is higher: "1.2.0" > "1.2".
				return parts.length - that.parts.length;
			}
		}
		
		@Override
		public String toString() {
			return string;
		}

		@Override
		public int hashCode() {
			return string.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o == null){
				return false;
			}
			if (!(o instanceof Version)){
				return false;
			}
			return string.equals(((Version)o).string);
		}
	}
	
	
	private Version start;
	private Version end;
	private boolean inclusive;
	
	/**
	 * Creates a new version range
	 * @param start
	 * @param end
	 * @param endInclusive
	 * @throws java.lang.IllegalArgumentException Thrown if start is higher than end.
	 */
	public VersionRange(Version start, Version end, boolean endInclusive) {
		// Start may equal end, giving a single-version range.
		if (start.compareTo(end) > 0){
			throw new IllegalArgumentException("Start of a range can not be greater than the range's end");
		}
		this.start = start;
		this.end = end;
		this.inclusive = endInclusive;
	}
	
	/**
	 * Creates a new inclusive version range
	 * @param start
	 * @param end
	 * @throws java.lang.IllegalArgumentException Thrown if start is higher than end.
	 */
	public VersionRange(Version start, Version end) {
		this(start, end, true);
	}
	
	/**
	 * Creates a new inclusive {@link Version}s range
	 * @param start The string representation of the start of the range. 
	 * @param end The string representation of the end of the range.
	 */
	public VersionRange(String start, String end){
		this(new Version(start), new Version(end), true);
	}
	
	/**
	 * True if point is included in this range.
	 * @param point
	 * @return
	 */
	public boolean includes(Version point){
		// An exclusive range whose start equals its end includes no version.
		if (start.compareTo(point)  > 0){
			return false; // point is before this range
		}
		int compareTo = end.compareTo(point);
		if (compareTo < 0 ){
			return false; // point is after this range
		} else if (!inclusive && compareTo == 0){
			return false; // point is at the end of an exclusive range
		}
		return true;
	}

	/**
	 * Compares 2 version ranges. The end of the ranges are being compared first, if that's equal then the inclusive range is taken higher.
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(VersionRange that) {
		// Because starts are ignored, a TreeMap keyed by ranges treats two ranges with equal end
		// and inclusiveness as the same key.
		int c = this.end.compareTo(that.end);
		if (c == 0){
			return (this.inclusive?1:0) - (that.inclusive?1:0);
		} else {
			return c;
		}
	}
}
