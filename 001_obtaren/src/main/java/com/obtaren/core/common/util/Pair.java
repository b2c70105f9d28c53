package com.obtaren.core.common.util;

/**
 * Two values held together. The fields are public; two pairs are equal when both
 * sides are equal, so a pair can be used as a map key.
 */
public class Pair<L, R>
{
	public L left;
	public R right;

	public Pair(L left, R right)
	{
		this.left = left;
		this.right = right;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Pair))
			return false;
		Pair<?, ?> other = (Pair<?, ?>) o;
		return (left == null ? other.left == null : left.equals(other.left))
				&& (right == null ? other.right == null : right.equals(other.right));
	}

	@Override
	public int hashCode()
	{
		return 31 * (left == null ? 0 : left.hashCode()) + (right == null ? 0 : right.hashCode());
	}

	@Override
	public String toString()
	{
		return "(" + left + ", " + right + ")";
	}
}
