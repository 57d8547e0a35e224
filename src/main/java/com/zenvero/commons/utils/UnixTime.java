/*
 * Converts between "yyyy-MM-dd HH:mm" text and Unix seconds held as strings, using the device's
 * default time zone.
 */
package com.zenvero.commons.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UnixTime
{
    public static String simpleTime2Unix(String time)
    {
        try
        {
            // Milliseconds are divided by 1000. Unparseable text raises IllegalArgumentException
            // carrying the input.
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000);
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException(time, e);
        }
    }

    public static String unixTime2Simplese(String seconds, String pattern)
    {
        // Non-numeric text throws NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
