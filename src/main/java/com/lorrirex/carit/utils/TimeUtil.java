/*
 * Turns an elapsed minute count into a coarse relative-time label in days, hours or minutes, or
 * "just now".
 */
package com.lorrirex.carit.utils;

public class TimeUtil {

    public static String showTime(long minute) {
    	String showTime = "";
        // 规则：如果大于1440（24小时）则算几天，大于60则算几小时，如果小于60就直接显示分钟，小于等于0时显示刚刚。
        if (minute >= 1440) {
            // Counts whole days only, so 3000 minutes gives 2天前. At 90 minutes the hour branch
            // gives 1小时前, and 0 or any negative count gives 刚刚.
            int day = (int) (minute / 1440);
            showTime = day+"天前";
        } else if (minute >= 60) {
            int hour = (int) (minute / 60);
            showTime = hour+"小时前";
        } else if(minute <= 0) {
        	showTime = "刚刚";
        } else {
        	showTime = minute+"分钟前";
        	
        }
		return showTime;

    }

}
