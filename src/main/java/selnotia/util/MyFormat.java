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
		return new BigDecimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
