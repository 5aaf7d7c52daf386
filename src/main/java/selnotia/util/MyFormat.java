/*
 * Number helpers for rounding, checking number strings and formatting a distance in metres.
 */
package selnotia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式
 */
public class MyFormat {

	/**
	 * 保留 scale 位小数（四舍五入）
	 */
	public static double getDoubleScaleVal(double v, int scale) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67 because it
		// is stored slightly below 2.675.
		return new BigDecimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 整数（可带负号）
	 */
	public static boolean isNumber(String s) {
		// At most nine digits, so any match fits in an int: "-123" passes, while "" and
		// "1234567890" fail.
		return s != null && s.matches("-?[0-9]{1,9}");
	}

	public static boolean isDouble(String s) {
		try {
			// A null string throws and returns false; "NaN" and "1e3" are accepted.
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 距离（米）：1000 米以内写米，以外写公里，保留一位小数
	 */
	public static String getFriendlyDistance(int meters) {
		// 999 gives "999米", and 1234 gives 1.234 rounded to 1.2, so "1.2公里".
		return meters < 1000 ? meters + "米" : getDoubleScaleVal(meters / 1000.0, 1) + "公里";
	}
}
