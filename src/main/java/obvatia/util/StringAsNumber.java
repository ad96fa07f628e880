package obvatia.util;

import java.math.BigDecimal;

/**
 * A string that sorts and compares as a number when it holds one, so "9" comes before "10".
 * Numbers come before other strings, which compare as text.
 */
public class StringAsNumber implements Comparable<StringAsNumber> {
	private final String text;
	private final BigDecimal number;

	public StringAsNumber(String text) {
		this.text = text;
		this.number = toNumber(text);
	}

	private static BigDecimal toNumber(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public int compareTo(StringAsNumber other) {
		if (number != null && other.number != null) {
			return number.compareTo(other.number);
		}
		if (number != null || other.number != null) {
			return number != null ? -1 : 1;
		}
		return text.compareTo(other.text);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StringAsNumber && compareTo((StringAsNumber) obj) == 0;
	}

	@Override
	public int hashCode() {
		return number != null ? number.stripTrailingZeros().hashCode() : text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
