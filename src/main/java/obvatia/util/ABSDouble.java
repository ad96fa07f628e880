/*
 * Wraps a double as an immutable Number. Equality and hash follow Double.compare and
 * Double.hashCode, so NaN equals NaN and 0.0 differs from -0.0.
 */
package obvatia.util;

/**
 * A double used as a column class, so its column gets the amount renderer.
 */
public class ABSDouble extends Number {
	private final double value;

	public ABSDouble(double value) {
		this.value = value;
	}

	@Override
	public int intValue() {
		// Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ABSDouble && Double.compare(value, ((ABSDouble) obj).value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}

	@Override
	public String toString() {
		return Double.toString(value);
	}
}
