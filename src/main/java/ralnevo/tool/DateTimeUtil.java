/*
 * Static helpers that convert between date strings, Date, Calendar and Joda DateTime, using the
 * SimpleDateFormat patterns kept in the public fields. Each call builds its own formatter and
 * keeps no state between calls. Null or unparseable input gives null, an empty string, -1 or 0
 * depending on the helper, so callers must check the result. The zone-shifting helpers move an
 * instant by the default time zone's raw offset.
 */
package ralnevo.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

public class DateTimeUtil {
    /**
     * Pattern letters follow SimpleDateFormat: MMM is a short month name, MMMM is the full name,
     * HH is a 24-hour hour, and hh with a is a 12-hour hour with AM/PM.
     */
    public static String DATE_FORMAT_ddMMyyyyHHmmss = "dd/MMM/yyyy HH:mm:ss";
    /**
     * SS is the millisecond field printed at least two digits wide, so 5 ms prints "05" and 123 ms
     * prints "123", and the string length varies.
     */
    public static String DATE_FORMAT_yyyyMMddHHmmssSS = "yyyyMMddHHmmssSS";
    public static String DATE_FORMAT_yyyyMMdd = "yyyy-MM-dd";

    public static String DATE_FORMAT_dd_mm_yyyy= "dd-MM-yyyy";
    public static String DATE_FORMAT_ddMMyyyy= "dd/MM/yyyy";
    public static String DATE_FORMAT_mmmmYYY = "MMM yyyy";
    public static String DATE_FORMAT_KH_DATE_TIME= "dd MMMM , hh:mm a";

    public static String DATE_FORMAT_EEE_MMM_dd_hh_mm_a= "EEE MMM dd hh:mm a";
    public static String TIME_FORMAT_HHmmss= "HH:mm:ss";
    public static final String DATE_TIME_FORMAT_HHmm = "HH:mm";
    public static final String DATE_FORMAT_ddMMyyyy_ = "dd MMM yyyy";
    public static final String DATE_TIME_FORMAT_ddMM = "dd MM";


    public final static String DATE_TIME_FORMAT_hhmma = "hh:mm a";

    public final static String DATE_TIME_FORMAT_ddMMyyyyhhmm = "dd/MM/yyyy HH:mm";

    public final static String DATE_TIME_FORMAT_yyyyMMddhhmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * Adds the default zone's raw offset, which excludes daylight saving, to the instant. In a
     * UTC+7 zone that adds 25,200,000 ms. A null date returns null.
     */
    public static Date getDateFromZoneZero(Date date) {
        Date result = null;
        if (date != null) {
            GregorianCalendar dateSent = new GregorianCalendar();
            dateSent.setTime(date);
            result = new org.joda.time.DateTime(dateSent.getTimeInMillis() + new GregorianCalendar().getTimeZone().getRawOffset()).toDate();;
        }
        return result;
    }

    /**
     * The input must match formatIn. Otherwise getDateFromString returns null and date.getTime()
     * throws a NullPointerException.
     */
    public static boolean isToday(String formatIn, String input){
        Date date = getDateFromString(formatIn, input);
        return DateUtils.isToday(date.getTime());
    }
    public static boolean isToday(Calendar calendar){
        return DateUtils.isToday(calendar.getTime().getTime());
    }
    /**
     * Inverse of getDateFromZoneZero: it subtracts the same raw offset, so applying both returns
     * the original instant.
     */
    public static Date convertDateToZoneZero(Date date) {
        Date result = null;
        if (date != null) {
            GregorianCalendar dateSent = new GregorianCalendar();
            dateSent.setTime(date);
            result = new org.joda.time.DateTime(dateSent.getTimeInMillis() - new GregorianCalendar().getTimeZone().getRawOffset()).toDate();;
        }
        return result;
    }

    /**
     * Same shift as the Date overload, applied to a Joda DateTime. Null gives null.
     */
    public static DateTime getDateFromZoneZero(DateTime date) {
        DateTime result = null;
        if (date != null) {
            GregorianCalendar dateSent = new GregorianCalendar();
            dateSent.setTime(date.toDate());
            result = new org.joda.time.DateTime(dateSent.getTimeInMillis() + new GregorianCalendar().getTimeZone().getRawOffset());
        }
        return result;
    }

    /**
     * Counts calendar years only. A December birth in year Y, checked in January of Y+1, gives 1.
     * A null date gives 0.
     */
    public static Integer getAge(Date date) {
        Integer age = 0;
        if (date != null) {
            DateTime dateTimeNow = new DateTime();
            DateTime dateTimeBefore = new DateTime(date);
            age = dateTimeNow.getYear() - dateTimeBefore.getYear();
        }
        return age;
    }

    /**
     * Formats the current time in the default time zone.
     */
    public static String getTimeNow() {
        SimpleDateFormat TimeStampFormat = new SimpleDateFormat(
                DATE_FORMAT_yyyyMMddHHmmssSS);
        return TimeStampFormat.format(new Date());
    }
    /**
     * Fixed-width year-first local time, so these strings sort in chronological order.
     */
    public static String getTimeNowForSqlite() {
        SimpleDateFormat TimeStampFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return TimeStampFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String FormatDate(String formatIn, String formatOut, String date) {
        // Debug.log has an empty body, so these calls only build Exception objects that are thrown
        // away.
        Debug.log(new Exception(), date);
        Debug.log(new Exception(), formatIn);
        Debug.log(new Exception(), formatOut);
        String result = "";
        if (date != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(formatIn);
            SimpleDateFormat formater = new SimpleDateFormat(formatOut);
            try {
                // A parse failure is printed and leaves result as "", the same value a null date
                // returns.
                Date parsed = inputFormat.parse(date);
                result = formater.format(parsed);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null date gives "" instead of throwing.
     */
    public static String getStringFromDate(Date date, String formatOut) {
        String result = "";
        if (date != null) {
            SimpleDateFormat formater = new SimpleDateFormat(formatOut);
            result = formater.format(date);
        }
        return result;
    }

    /**
     * Returns null for a null string or for a ParseException; the failure is not reported.
     */
    public static Date getDateFromString(String formatIn, String date) {
        Date result = null;
        if (date != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(formatIn);
            try {
                result = inputFormat.parse(date);
            } catch (ParseException e) {
            }
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static long getTimeStam(String dateStr, String formatData) {
        long timeStamp = -1;
        if (dateStr != null) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(formatData);
            try {
                timeStamp = inputFormat.parse(dateStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStamp;
    }

    public static Calendar dateStringToCalendar(String ddMMyyyy,
            String formatIn) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(formatIn);
        // parsing fills the formatter's calendar with the given date
        try {
            format.parse(ddMMyyyy);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Parsing sets the formatter's own calendar to the parsed fields, so that calendar is the
        // result. The Calendar from getInstance above is not what is returned.
        return format.getCalendar();
    }

    /**
     * Null in gives null out.
     */
    public static Date getDateByCalendar(Calendar calender) {
        Date date = null;
        if (calender != null) {
            date = calender.getTime();
        }
        return date;
    }

    /**
     * Same year-only difference as getAge, measured against the current year. A null calendar
     * gives 0.
     */
    public static int getAgeByCalender(Context context, Calendar calendar1) {
        int age = 0;
        if (calendar1 != null) {
            Calendar calendar2 = Calendar.getInstance();
            age = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
        }
        return age;
    }

    /**
     * A null date leaves the calendar at the current time.
     */
    public static Calendar getCalendarByDate(Date date) {
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }
        return cal;
    }
    public static Date stringTimeToDate(String time, String pattern)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = null;

        try {
            // A ParseException is swallowed, so an unparseable time returns null.
            date = dateFormat.parse(time);
        } catch (ParseException e) {

        }
        return date;
    }
}
