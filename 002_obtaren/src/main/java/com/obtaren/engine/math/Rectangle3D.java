/*
 * Holds a quadrilateral in 3D as four corner points that are fixed once constructed and readable
 * through getters. Equality and hashing compare all four corners by value, and either field may be
 * null.
 */
package com.obtaren.engine.math;

public class Rectangle3D{
	private static final long	serialVersionUID	= 12L;
	private Number3D topLeft3d;
	private Number3D topRight3d;
	private Number3D bottomRight3d;
	private Number3D bottomLeft3d;
	
	/**
	 * Corners are given clockwise from top-left: topLeft, topRight, bottomRight, bottomLeft.
	 */
	public Rectangle3D(Number3D topLeft3d,Number3D topRight3d,Number3D bottomRight3d,Number3D bottomLeft3d) {
		this.topLeft3d = topLeft3d;
		this.topRight3d = topRight3d;
		this.bottomRight3d = bottomRight3d;
		this.bottomLeft3d = bottomLeft3d;
	}

	public Number3D getTopLeft3d() {
		return topLeft3d;
	}
	public Number3D getTopRight3d() {
		return topRight3d;
	}
	public Number3D getBottomRight3d() {
		return bottomRight3d;
	}
	public Number3D getBottomLeft3d() {
		return bottomLeft3d;
	}
	
	@Override
	public int hashCode() {
		// Folds the corners in the order bottomLeft, bottomRight, topLeft, topRight, with null
		// counting as 0; four null corners give 1, 31, 961, 29791, then 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bottomLeft3d == null) ? 0 : bottomLeft3d.hashCode());
		result = prime * result + ((bottomRight3d == null) ? 0 : bottomRight3d.hashCode());
		result = prime * result + ((topLeft3d == null) ? 0 : topLeft3d.hashCode());
		result = prime * result + ((topRight3d == null) ? 0 : topRight3d.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a Rectangle3D.
		if (getClass() != obj.getClass())
			return false;
		Rectangle3D other = (Rectangle3D) obj;
		// Each corner matches only if both are null or both are equal by equals.
		if (bottomLeft3d == null) {
			if (other.bottomLeft3d != null)
				return false;
		} else if (!bottomLeft3d.equals(other.bottomLeft3d))
			return false;
		if (bottomRight3d == null) {
			if (other.bottomRight3d != null)
				return false;
		} else if (!bottomRight3d.equals(other.bottomRight3d))
			return false;
		if (topLeft3d == null) {
			if (other.topLeft3d != null)
				return false;
		} else if (!topLeft3d.equals(other.topLeft3d))
			return false;
		if (topRight3d == null) {
			if (other.topRight3d != null)
				return false;
		} else if (!topRight3d.equals(other.topRight3d))
			return false;
		return true;
	}

	
}
