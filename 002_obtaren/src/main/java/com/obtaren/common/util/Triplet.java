/*
 * Bundles three values of possibly different types into one value whose equality and hash code
 * follow all three fields, so it can serve as a map key or set element.
 */
package com.obtaren.common.util;

/**
 * Three values held together. The fields are public and final; two triplets are equal when all
 * three sides are equal.
 */
public class Triplet<L, M, R>
{
	public final L left;
	public final M middle;
	public final R right;

	public Triplet(L left, M middle, R right)
	{
		this.left = left;
		this.middle = middle;
		this.right = right;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		// Type arguments are erased at run time, so only the field values decide equality.
		if (!(o instanceof Triplet))
			return false;
		Triplet<?, ?, ?> other = (Triplet<?, ?, ?>) o;
		return (left == null ? other.left == null : left.equals(other.left))
				&& (middle == null ? other.middle == null : middle.equals(other.middle))
				&& (right == null ? other.right == null : right.equals(other.right));
	}

	@Override
	public int hashCode()
	{
		// A null side counts as 0, and each step multiplies by 31; with side hashes 1, 2, 3 this
		// gives (1*31+2)*31+3 = 1026.
		int result = (left == null ? 0 : left.hashCode());
		result = 31 * result + (middle == null ? 0 : middle.hashCode());
		return 31 * result + (right == null ? 0 : right.hashCode());
	}

	@Override
	public String toString()
	{
		return "(" + left + ", " + middle + ", " + right + ")";
	}
}
