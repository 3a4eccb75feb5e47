package com.hp.wallartsolutions2.common.utility;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtility {

    /**
     * Parses the text with currentDateFormat. Only when the default language is English is the
     * result written with formatToConvert; any other language gets the device's long date format,
     * and formatToConvert is ignored. Text that does not match currentDateFormat gives "".
     */
    public static String convertDateFormat(Context context, String date, String currentDateFormat,
                                           String formatToConvert) {
        DateFormat userDateFormat = new SimpleDateFormat(currentDateFormat);
        DateFormat dateFormatNeeded = new SimpleDateFormat(formatToConvert);
        Date newDate = null;
        try {
            newDate = userDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        String dateLocale;
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            dateLocale = dateFormatNeeded.format(newDate);
        } else {
            DateFormat DateFormat = android.text.format.DateFormat.getLongDateFormat(context);
            dateLocale = DateFormat.format(newDate);
        }
        return dateLocale;
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date convertDateFormat(String date, String pattern) {
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        Date newDate = null;
        try {
            newDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * @param date
     * @return The value will be in milliseconds
     */
    public static long convertDateToMilliSeconds(String date) {
        Date dateObj = null;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            dateObj = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable text gives 0 rather than an exception.
        return dateObj != null ? dateObj.getTime() : 0;
    }

    /**
     * @param current
     * @param serverDate
     * @return The value will be in days
     */
    public static long getTimeDifference(Date current, Date serverDate) {
        // Integer division truncates toward zero: a 47 hour gap gives 1 day and -47 hours gives
        // -1. A server date later than current gives zero or a negative count.
        long days = (current.getTime() - serverDate.getTime()) / 1000 / 60 / 60 / 24;
        return days;
    }

}
