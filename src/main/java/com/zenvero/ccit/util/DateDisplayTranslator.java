/*
 * Maps a numeric payment-mode code to its Chinese display label.
 */
package com.zenvero.ccit.util;

public class DateDisplayTranslator
{
    public static String transPay(String key)
    {
        // Throws NumberFormatException on non-numeric input; codes outside 1–4 return an empty
        // string. For example, "2" gives 我请客.
        int index = Integer.parseInt(key);
        String value = "";
        switch (index)
        {
            case 1:
                value = "AA制";
                break;
            case 2:
                value = "我请客";
                break;
            case 3:
                value = "求请客";
                break;
            case 4:
                value = "无费用";
                break;
        }
        return value;
    }
}
