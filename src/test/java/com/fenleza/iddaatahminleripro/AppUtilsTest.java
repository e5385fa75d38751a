/*
 * Checks AppUtils' date texts and hashing with the default zone fixed at GMT+01. The zone is set
 * before each test and restored after it, so other tests keep the device zone.
 */
package com.fenleza.iddaatahminleripro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    TimeZone zone;

    @Before
    public void deviceAtGmtPlusOne() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void getDateMarksTodayAndConvertsKnownTimes() {
        Calendar now = Calendar.getInstance();
        // Today's date is built from the calendar, so the test passes on any day. Only the day of
        // month is compared literally; the month abbreviation is matched by pattern.
        String today = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        String day = today.substring(8);
        assertTrue(AppUtils.getDate(today + " 20:02:22").matches(day + " \\S+\\. \\(Bugün\\)"));
        // Day 32 is copied through as text, and month 13 gives an empty month name. The parts are
        // not checked as a real date.
        assertEquals("32 Ağu.", AppUtils.getDate("2026-08-32 20:02:22"));
        assertEquals("32 ", AppUtils.getDate("2026-13-32 20:02:22"));
        // Times come out two hours earlier in this zone: 12:00 becomes 10:00.
        assertEquals("07 Mar. 10:00", AppUtils.getDate("2026-03-07 12:00:00"));
        // Going back two hours from 01:30 on the 7th crosses midnight to 23:30 on the 6th, so the
        // day changes too.
        assertEquals("06 Mar. 23:30", AppUtils.getDate("2026-03-07 01:30:00"));
        // The second argument selects a date-only form with the full year and no time.
        assertEquals("07 Mar 2026", AppUtils.getDate("2026-03-07", 1));
        assertEquals("2026-03-07 10:00:00", AppUtils.timeConverter("2026-03-07 12:00:00"));
    }

    @Test
    public void todaysTextsUseTheirPatterns() {
        assertTrue(AppUtils.getFormattedTime().matches("\\d{2}-\\d{2}-\\d{4}"));
        assertTrue(AppUtils.getDateTime().matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void md5KeepsLeadingZerosAndBase64IgnoresLineBreaks() {
        // The md5 of "a" begins with 0, so the hex text must be zero-padded to 32 characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.getMd5("a"));
        String id = "1234567890", value = "a value long enough that Base64.DEFAULT wraps its output";
        String key = "SALT_PREFIX_PLACEHOLDER" + id + "SALT_INFIX_PLACEHOLDER" + value;
        String encoded = Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
        // The encoding is longer than 76 characters, the length at which Base64.DEFAULT wraps. The
        // equality below therefore shows that base64 hashes the encoding without line breaks.
        assertTrue(encoded.length() > 76);
        assertEquals(AppUtils.getMd5(encoded), AppUtils.base64(id, value));
    }
}
