/*
 * Tells whether a date lies more than 240 minutes before now; a date exactly 240 minutes old is
 * not yet expired.
 */
package com.ralbenor.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static boolean isExpired(Date date) {
        Date currentTime = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MINUTE, 240);

        return cal.getTime().before(currentTime);
    }
}
