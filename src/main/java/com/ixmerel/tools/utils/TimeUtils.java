/*
 * Formats millisecond timestamps as short Chinese relative or calendar text. getFriedlyTimeStr
 * picks a relative phrase for spans under a day and otherwise falls back to longToDateStr.
 * longToDateStr loads the time into a Calendar and lets getDateString print month and day, adding
 * a two-digit year only when it differs from the current year.
 */
package com.ixmerel.tools.utils;

import java.util.Calendar;

public class TimeUtils {
    /**
     * 1分钟前、2小时前、4月21日、11年5月4日 等
     */
    public static String getFriedlyTimeStr(long timestamp) {
        Calendar c = Calendar.getInstance();
        long currtime = c.getTimeInMillis() / 1000L;
        long thentime = timestamp / 1000L;
        // Both times are truncated to seconds. A future timestamp gives a negative span and shows
        // 刚刚. Example: 90 minutes ago gives span 5400, minute 90, hour 1, so the text is 1小时前.
        long span = currtime - thentime;
        long minute = span / 60L;
        long hour = minute / 60L;
        String friedlyTime;
        if (span < 60L) {
            friedlyTime = "刚刚";
        } else {
            if (minute < 60L) {
                friedlyTime = minute + "分钟前";
            } else {
                if (hour < 24L) {
                    friedlyTime = hour + "小时前";
                } else {
                    friedlyTime = longToDateStr(timestamp);
                }
            }
        }
        return friedlyTime;
    }

    /**
     * yy年MM月dd日
     */
    public static String longToDateStr(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return getDateString(c);
    }

    /**
     * yy年MM月dd日，当年省略年份
     */
    public static String getDateString(Calendar c) {
        StringBuffer timeStr = new StringBuffer();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = 1 + c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        if (nowYear != year) {
            // Example: 2009 gives 9, which is padded to 09年, so the output is 09年03月05日; a date in
            // the current year shows only 03月05日.
            int yy = year % 100;
            if (yy < 10) {
                timeStr.append(0);
            }
            timeStr.append(yy);
            timeStr.append("年");
        }
        if (month < 10) {
            timeStr.append(0);
        }
        timeStr.append(month);
        timeStr.append("月");

        if (day < 10) {
            timeStr.append(0);
        }
        timeStr.append(day);
        timeStr.append("日");

        return timeStr.toString();
    }
}
