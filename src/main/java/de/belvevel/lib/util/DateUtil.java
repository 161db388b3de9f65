package de.belvevel.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final double DAY_MILLIS = 24 * 60 * 60 * 1000.0;

    public static Date fromString(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The days from one date to the other, a part of a day counting as a whole one.
     */
    public static long getDayCount(Date from, Date to) {
        return (long) Math.ceil((to.getTime() - from.getTime()) / DAY_MILLIS);
    }
}
