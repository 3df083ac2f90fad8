package com.altaza.framework;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class ScheduleTest {

    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 11, hour, minute, 0);
        return calendar;
    }

    private static String crontab(Calendar now, String expr) throws Exception {
        return ScheduleExpr.formatCalendarMinute(ScheduleExpr.CrontabExprParser.Parse(now, now, expr));
    }

    @Test
    public void crontabValueListAndSteppedRange() throws Exception {
        assertEquals("2026-12-11 02:30", crontab(at(10, 35), "30,2"));
        assertEquals("2026-12-11 10:40", crontab(at(10, 35), "10 40"));
        assertEquals("2026-12-11 10:30", crontab(at(10, 35), "0-59:15"));
    }
}
