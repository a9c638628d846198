/*
 * Converts a moment between zones by taking the wall-clock reading it has in the output zone and
 * reading it back as a time in the input zone, so the returned Date moves by the difference of the
 * two offsets. Zone abbreviations are first mapped to IDs. The output reading is rendered to text
 * and parsed back with SimpleDateFormat. Unless the output zone is ASTPR, the result then goes
 * through calculateTime, which may add the default zone's daylight-saving amount.
 */
package com.elvilix.common.utility;

import com.elvilix.webordering.common.logging.MessageLoggerHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

public class OrderUtility {

    private static final String CLASS_NAME = "com.elvilix.common.utility.OrderUtility";

    private static final Logger LOGGER = MessageLoggerHelper
            .getLogger(CLASS_NAME);

    public static Date dateTimeZoneConverter(Date dateInput, String inputZone, String outputZone) {
    	
    	// Set only when the output zone is ASTPR, which is the sole case that skips the
    	// calculateTime step.
    	boolean isPR = false;
    	
        // Map zone abbreviations to time zone IDs
        if ("AKST".equalsIgnoreCase(outputZone)) {
            outputZone = "America/Anchorage";
        } else if ("AST".equalsIgnoreCase(outputZone)) {
            outputZone = "Atlantic/Bermuda";
        } else if ("EST".equalsIgnoreCase(outputZone)) {
            outputZone = "EST5EDT";
        } else if ("MST".equalsIgnoreCase(outputZone)) {
            outputZone = "MST7MDT";
        } else if ("HST".equalsIgnoreCase(outputZone)) {
            outputZone = "Pacific/Honolulu";
        } else if ("CST".equalsIgnoreCase(outputZone)) {
            outputZone = "CST6CDT";
        } else if ("PST".equalsIgnoreCase(outputZone)) {
            outputZone = "PST8PDT";
        } else if ("PST".equalsIgnoreCase(outputZone)) {
            outputZone = "PST8PDT";
        }else if ("ASTPR".equalsIgnoreCase(outputZone)) {
            isPR = true;
            outputZone = "America/Puerto_Rico";
        }

        // Values that match no abbreviation in either mapping pass through unchanged, so full IDs
        // such as America/Chicago also work; an unrecognised ID makes TimeZone.getTimeZone fall
        // back to GMT.
        if ("EST".equalsIgnoreCase(inputZone)) {
            inputZone = "EST5EDT";
        } else if ("MST".equalsIgnoreCase(inputZone)) {
            inputZone = "MST7MDT";
        } else if ("AST".equalsIgnoreCase(inputZone)) {
            inputZone = "Atlantic/Bermuda";
        } else if ("AKST".equalsIgnoreCase(inputZone)) {
            inputZone = "America/Anchorage";
        } else if ("HST".equalsIgnoreCase(inputZone)) {
            inputZone = "Pacific/Honolulu";
        } else if ("CST".equalsIgnoreCase(inputZone)) {
            inputZone = "CST6CDT";
        } else if ("PST".equalsIgnoreCase(inputZone)) {
            inputZone = "PST8PDT";
        }else if ("ASTPR".equalsIgnoreCase(inputZone)) {
            inputZone = "America/Puerto_Rico";
        }

        final String weekDays[] = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
                "Sat" };
        final String months[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

        // cal holds the same instant as dateInput, so calNew below gets that instant whatever the
        // input zone is; the input zone only matters when the text is parsed back.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(inputZone));
        cal.setTime(dateInput);

        if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
            LOGGER.fine("dateInput - " + dateInput
                    + " intputTimeZone - " + inputZone + " outputTimeZone - "
                    + outputZone);
        }
        final Calendar calNew = Calendar.getInstance(TimeZone
                .getTimeZone(outputZone));
        calNew.setTime(cal.getTime());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 and MONTH from 0 to 11, hence the offsets into the
        // arrays; fields are not zero-padded, e.g. 9:5:0. Example: an instant at 15:00 Eastern in
        // winter with output PST reads 12:0:0 here, and parsing that in EST5EDT gives 12:00
        // Eastern, three hours before the input.
        final String newTime = weekDays[calNew.get(Calendar.DAY_OF_WEEK) - 1]
                + " " + months[calNew.get(Calendar.MONTH)] + " "
                + calNew.get(Calendar.DATE) + " " + calNew.get(Calendar.HOUR_OF_DAY)
                + ":" + calNew.get(Calendar.MINUTE) + ":"
                + calNew.get(Calendar.SECOND) + " " + calNew.get(Calendar.YEAR); 

        if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
            LOGGER.fine("Converted Time - " + newTime);
        }

        // Re-read the output zone's wall-clock time as if it were in the input zone
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "E MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone(inputZone));

        // If the text fails to parse, this stays null and null is returned; the ParseException is
        // only logged at finest level.
        Date newDate = null;
        try {
            newDate = sdf.parse(newTime);
            if(!isPR) {
            	newDate = calculateTime(newDate);
            }
            if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
                LOGGER.fine("Converted Date - " + newDate);
            }
        } catch (final ParseException e) {
            LOGGER.finest("inside dateTimeZoneConverter ...."
                    + e.getMessage());
        }
        return newDate;
    }
    
    
    // Shifts the date forward by the default zone's DST offset when DST is in effect
    public static Date calculateTime(Date date) {
        // A null date throws NullPointerException here, before any adjustment.
        LOGGER.info("Entering calculateTime with " + date.toString());
        // The check uses the JVM default zone, not either zone given to dateTimeZoneConverter, so
        // the same input can be shifted or not depending on the server's zone setting.
        TimeZone tz = TimeZone.getDefault();
        LOGGER.info("Entering calculateTime with tz" + tz.toString());
        if (MessageLoggerHelper.isTraceEnabled(LOGGER)) {
            LOGGER.finest("TimeZone in OrderUtility:calculateTime:"
                            + tz.getDisplayName());
        }

        boolean inDayLightSaving = tz.inDaylightTime(date);
        // Zero for zones without daylight saving. Example: if the default zone is in DST with
        // 3600000 savings, 10:00 becomes 11:00.
        int dstSavings = tz.getDSTSavings();
        //Get the time difference the time zone uses when the clocks are adjusted for daylight saving time.

        LOGGER.info("Entering calculateTime with ::  dstSavings   :::   "  +dstSavings);
        long timeInMillis  = date.getTime();
        LOGGER.info("Entering calculateTime with ::  inDayLightSaving   :::   "  +inDayLightSaving);
        if (inDayLightSaving)     {
            LOGGER.info("Determined to be using Daylight Savings.");
            timeInMillis = timeInMillis + dstSavings;
        }
        // A new Date is built, so the object the caller passed in is not modified.
        date = new Date(timeInMillis);
        LOGGER.info("Exiting calculateTime with " + date.toString());
        return date;
    } //calculateTime
}
