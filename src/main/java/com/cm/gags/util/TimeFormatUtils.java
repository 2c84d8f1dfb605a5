/*
 * Formats seconds as clock text, and Unix-second timestamps as relative Chinese phrases such as
 * "just now", "N minutes ago" or "N hours ago". One formatter ends in a date and the other steps
 * through days, weeks, months and years.
 */
package com.cm.gags.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {
    /**
     * Zero or negative gives "00:00". Under an hour gives mm:ss, e.g. 59 gives "00:59". Otherwise
     * it gives hh:mm:ss, e.g. 3725 gives "01:02:05". Over 99 hours caps at "99:59:59".
     */
    public static String formatDuration(int sec) {
        if (sec <= 0) {
            return "00:00";
        }
        int minute = sec / 60;
        if (minute < 60) {
            int retSec = sec % 60;
            return padTwoDigits(minute) + ":" + padTwoDigits(retSec);
        }
        int hour = minute / 60;
        if (hour > 99) {
            return "99:59:59";
        }
        minute %= 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(sec - ((hour * 3600) + (minute * 60)));
    }

    /**
     * Pads only 0 to 9; negatives and numbers of two or more digits are returned unchanged, e.g.
     * -5 gives "-5".
     */
    public static String padTwoDigits(int number) {

        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        }
        return number + "";
    }

    /**
     * Both arguments are in seconds. Under a minute, including a future timestamp, gives "just
     * now", then minutes, then hours. From a day on, it gives the date in the default time zone.
     */
    public static String formatRelativeDate(long timestamp, long now) {
        String relatedTime;
        long second = now - timestamp;
        if (second < 60) {
            relatedTime = "刚刚";
        } else {
            long minute = second / 60;
            if (minute < 1 || minute >= 60) {
                long hour = second / 3600;
                // The timestamp is multiplied by 1000 because Date takes milliseconds; e.g. a gap
                // of 7200 gives "2小时前".
                relatedTime = (hour < 1 || hour >= 24) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000 * timestamp)) : hour + "小时前";
            } else {
                relatedTime = minute + "分钟前";
            }
        }
        return relatedTime;
    }

    /**
     * Steps through minutes, hours, days up to 6, weeks up to 3, months as 30-day blocks and years
     * as 365-day blocks. A gap under 60 seconds or a future timestamp gives "just now".
     */
    public static String formatRelativeTime(long timestamp, long now) {
        String relatedTime;
        long second = now - timestamp;
        if (second < 60) {
            relatedTime = "刚刚";
        } else {
            long minute = second / 60;
            if (minute < 1 || minute >= 60) {
                long hour = second / 3600;
                if (hour < 1 || hour >= 24) {
                    long day = second / 86400;
                    if (day < 1 || day >= 7) {
                        long week = second / 604800;
                        if (week < 1 || week >= 4) {
                            // Raised to at least 1, so gaps of 28 or 29 days, whose week count is
                            // 4, still read "1月前".
                            long month = Math.max(1, second / 2592000);
                            if (month < 1 || month >= 12) {
                                // Twelve or more 30-day months switch to years, e.g. 400 days
                                // gives a month count of 13 and then "1年前".
                                relatedTime = (second / 31536000) + "年前";
                            } else {
                                relatedTime = month + "月前";
                            }
                        } else {
                            relatedTime = week + "周前";
                        }
                    } else {
                        relatedTime = day + "天前";
                    }
                } else {
                    relatedTime = hour + "小时前";
                }
            } else {
                relatedTime = minute + "分钟前";
            }
        }
        return relatedTime;
    }
}
