/*
 * Checks crontab expression parsing and TaskSchedule.CheckStartTime decisions at fixed times,
 * without a running node. Each decision builds a fresh Task2 with a schedule rule and a last run
 * time, then asks whether it is due at a given moment.
 */
package com.altaza.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.demo.Task2;

import java.util.Calendar;

import org.junit.Test;

public class ScheduleTest {

    /**
     * set leaves the milliseconds of getInstance in place; plusSeconds clones, so compared
     * calendars keep the same milliseconds.
     */
    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 11, hour, minute, 0);
        return calendar;
    }

    private static String crontab(Calendar now, String expr) throws Exception {
        // The same calendar is passed as both times to the parser.
        return ScheduleExpr.formatCalendarMinute(ScheduleExpr.CrontabExprParser.Parse(now, now, expr));
    }

    @Test
    public void crontabValueListAndSteppedRange() throws Exception {
        // With the clock at 10:35, "30,2" is expected to give 02:30, "10 40" to give 10:40, and
        // "0-59:15" to give 10:30.
        assertEquals("2026-12-11 02:30", crontab(at(10, 35), "30,2"));
        assertEquals("2026-12-11 10:40", crontab(at(10, 35), "10 40"));
        assertEquals("2026-12-11 10:30", crontab(at(10, 35), "0-59:15"));
    }

    private static boolean due(String rule, Calendar lastRun, Calendar now) {
        Task2 task = new Task2();
        task.setTaskSchRule(rule);
        task.setLastRunTime(lastRun);
        return TaskSchedule.CheckStartTime(task, now);
    }

    private static Calendar plusSeconds(Calendar calendar, int seconds) {
        // Works on a clone so the caller's now is not moved.
        Calendar tmp = (Calendar) calendar.clone();
        tmp.add(Calendar.SECOND, seconds);
        return tmp;
    }

    @Test
    public void cycleCrontabAndTimeRulesDecideTheStart() {
        Calendar now = at(10, 30);
        // A cycle of 5 is not due 3 s after the last run but is due at 5 s.
        assertFalse(due("@{cycle(5)}", plusSeconds(now, -3), now));
        assertTrue(due("@{cycle(5)}", plusSeconds(now, -5), now));
        // With a last run at 10:29 and now 10:30, sch(30) and a time equal to now are due; sch(31)
        // and a later time are not.
        assertTrue(due("@{sch(30)}", at(10, 29), now));
        assertFalse(due("@{sch(31)}", at(10, 29), now));
        assertTrue(due("@{time(2026-12-11 10:30:00)}", at(10, 29), now));
        assertFalse(due("@{time(2026-12-11 10:31:00)}", at(10, 29), now));
    }

    @Test
    public void malformedRuleStopsTheTask() {
        Task2 task = new Task2();
        // A non-numeric cycle makes the check answer false and sets the task to STOP.
        task.setTaskSchRule("@{cycle(five)}");
        assertFalse(TaskSchedule.CheckStartTime(task, Calendar.getInstance()));
        assertEquals(FunctionStatus.STOP, task.getStatus());
    }
}
