package com.obtaren.engine.math;

/**
 * A point or vector in the 3D space of the stage. The static operations return new instances and
 * leave their arguments unchanged; normalize and set change this instance.
 */
public class Number3D {

	public double x;
	public double y;
	public double z;

	/**
	 * The origin.
	 */
	public Number3D() {
	}

	public Number3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies the coordinates of the given point into this one.
	 */
	public void set(Number3D other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	/**
	 * The length of the vector, e.g. 5 for (3, 4, 0).
	 */
	public double modulo() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Scales this vector to length 1. A zero vector is left as it is.
	 */
	public void normalize() {
		double length = modulo();
		if (length != 0) {
			x /= length;
			y /= length;
			z /= length;
		}
	}

	public static Number3D add(Number3D a, Number3D b) {
		return new Number3D(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	/**
	 * a - b, the vector from b to a.
	 */
	public static Number3D sub(Number3D a, Number3D b) {
		return new Number3D(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public static Number3D mult(Number3D a, double factor) {
		return new Number3D(a.x * factor, a.y * factor, a.z * factor);
	}

	public static double dot(Number3D a, Number3D b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/**
	 * The cross product a x b, perpendicular to both. It is written into target when one is given,
	 * otherwise into a new instance.
	 */
	public static Number3D cross(Number3D a, Number3D b, Number3D target) {
		double cx = a.y * b.z - a.z * b.y;
		double cy = a.z * b.x - a.x * b.z;
		double cz = a.x * b.y - a.y * b.x;
		if (target == null) {
			return new Number3D(cx, cy, cz);
		}
		target.x = cx;
		target.y = cy;
		target.z = cz;
		return target;
	}

	@Override
	public Number3D clone() {
		return new Number3D(x, y, z);
	}

	/**
	 * Points are equal when all three coordinates are. Keep hashCode in step.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Number3D other = (Number3D) obj;
		return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0 && Double.compare(z, other.z) == 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Double.hashCode(x);
		result = prime * result + Double.hashCode(y);
		result = prime * result + Double.hashCode(z);
		return result;
	}
}
