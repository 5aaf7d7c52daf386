/*
 * Formats a millisecond timestamp either through a library's relative wording or as month, day and
 * time.
 */
package selnotia.util;

import com.ixmerel.tools.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 友好的时间文字，参数为毫秒
 */
public class TimeTool {

	/**
	 * 刚刚、N分钟前、N小时前，更早为日期
	 */
	public static String getFriedlyTimeStr2(long millis) {
		return TimeUtils.getFriedlyTimeStr(millis);
	}

	/**
	 * 日期加时间，如 03月05日 14:20
	 */
	public static String getFriedlyTimeStr3(long millis) {
		// Uses the device's default time zone, and creates a new formatter on each call.
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
