package com.dalraria.football.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats the date in the default time zone, e.g. pattern "yyyyMMdd" gives "20240131". Digits
     * are always ASCII, whatever the device language.
     */
    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
