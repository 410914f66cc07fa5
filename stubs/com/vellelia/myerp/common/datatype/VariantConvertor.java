// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.common.datatype;

import java.math.BigDecimal;

/**
 * Stands in for the platform: converts the values that rows and formulas hand around.
 */
public class VariantConvertor {
	public static String toString(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}

	public static int toInt(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		String text = value.toString().trim();
		return text.isEmpty() ? 0 : new BigDecimal(text).intValue();
	}

	public static BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return BigDecimal.ZERO;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		String text = value.toString().trim();
		return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
	}
}
