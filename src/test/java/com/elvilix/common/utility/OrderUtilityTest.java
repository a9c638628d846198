/*
 * Checks OrderUtility's time-zone conversion and daylight-saving shift against fixed instants,
 * with the default zone pinned to America/New_York so that results do not vary by machine.
 */
package com.elvilix.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrderUtilityTest {

    private static final long HOUR = 3600000L;
    /** 2026-07-01 12:00 and 2026-01-15 12:00 New York time */
    private static final Date JULY_NOON = new Date(1782921600000L);
    private static final Date JANUARY_NOON = new Date(1768496400000L);

    private TimeZone defaultTimeZone;

    @BeforeEach
    void setDefaultTimeZone() {
        defaultTimeZone = TimeZone.getDefault();
        // The zone is set before each test and restored after it, so the JVM-wide setting does not
        // leak into other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @AfterEach
    void restoreDefaultTimeZone() {
        TimeZone.setDefault(defaultTimeZone);
    }

    @Test
    void convertsToTheOutputZonesWallClockThenShiftsForDaylightSaving() {
        // 12:00 EDT is 09:00 PDT, read back as 09:00 EDT and shifted one hour
        assertEquals(new Date(JULY_NOON.getTime() - 2 * HOUR), OrderUtility.dateTimeZoneConverter(JULY_NOON, "EST", "PST"));
    }

    @Test
    void convertsUnderANonEnglishDefaultLocale() {
        final Locale defaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Expects the same result as the previous test while the default locale is German.
            assertEquals(new Date(JULY_NOON.getTime() - 2 * HOUR), OrderUtility.dateTimeZoneConverter(JULY_NOON, "EST", "PST"));
        } finally {
            Locale.setDefault(defaultLocale);
        }
    }

    @Test
    void puertoRicoSkipsTheDaylightSavingShift() {
        // 12:00 EDT is 12:00 in Puerto Rico, read back as 12:00 EDT
        assertEquals(JULY_NOON, OrderUtility.dateTimeZoneConverter(JULY_NOON, "EST", "ASTPR"));
    }

    @Test
    void calculateTimeShiftsOnlyInsideDaylightSaving() {
        // July lies inside daylight saving and gains one hour; January lies outside and comes back
        // unchanged.
        assertEquals(new Date(JULY_NOON.getTime() + HOUR), OrderUtility.calculateTime(JULY_NOON));
        assertEquals(JANUARY_NOON, OrderUtility.calculateTime(JANUARY_NOON));
    }
}
