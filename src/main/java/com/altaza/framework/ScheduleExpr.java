/*
 * Computes run times for three kinds of schedule. The crontab parser splits a comma-separated
 * expression into up to seven field objects; each parses one of four forms (any, single value,
 * space-separated list, start-end:step range) against the field's bounds. It then recursively
 * picks field values that bring a base calendar closest to that calendar's own time. The cycle
 * parser adds a number of seconds to the last run, and the time parser compares a fixed moment
 * with the current one. Helpers format a calendar with fixed patterns.
 */
package com.altaza.framework;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleExpr {
    static Logger _logger = LoggerFactory.getLogger(ScheduleExpr.class);

    public enum ScheduleType {
        /// <summary>
        /// Crontab时表达式,linux风格Crontab表达式扩展
        /// 例: *,*,*,*,*,*,*
        /// 0-59分钟，0-23小时，0-31日，0-6周，1-5月中周，1-12月，1900-2200年
        /// </summary>
        CRONTAB,
        /// <summary>
        /// 基于上次运行时间，相隔一段时间
        /// </summary>
        CYCLE,
        /// <summary>
        /// 时间点时间表达式
        /// </summary>
        TIME;
    }

    /// <summary>
    /// linux风格Crontab表达式
    /// 0-59分钟，0-23小时，0-31日，0-6周，1-5月中周，1-12月，1900-2200年
    /// </summary>
    public static class CrontabExprParser {
        /**
         * Kinds a parsed field can take; Arbitrary is the default and leaves the field unchanged
         * when times are computed.
         */
        static class ValueType {
            static final int Arbitrary = 0;
            static final int Value = 1;
            static final int List = 2;
            static final int Range = 3;
        }

        /**
         * One crontab field: Start and End bound the accepted values and SetField writes a value
         * into a copy of a calendar. For Value, _values holds one number, for List the valid
         * entries in given order, for Range {start, end, step}; a null _values is treated like
         * Arbitrary.
         */
        abstract static class Value {
            public int _type = ValueType.Arbitrary;
            public int[] _values = null;

            abstract public int Start();

            abstract public int End();

            abstract public Calendar SetField(Calendar cal, int v);

            public void ParseParameter(String param) {
                // An empty parameter or one starting with '*' leaves the field Arbitrary.
                if (param.length() > 0 && param.charAt(0) != '*') {
                    // A space makes a list and takes precedence over '-', so "1-3 5" is a list in
                    // which "1-3" fails to parse and is skipped.
                    if (param.indexOf(' ') > 0) {
                        String[] items = param.split(" ");
                        this._type = ValueType.List;
                        int[] vals = new int[items.length];
                        int count = 0;
                        for (String item : items) {
                            int val = -1;
                            try {
                                // Entries that do not parse or lie outside Start..End are dropped;
                                // for minutes "5 10 99" yields {5, 10}.
                                val = Integer.parseInt(item);
                            } catch (Throwable ex) {
                                continue;
                            }
                            if (val < this.Start()) {
                                continue;
                            }
                            if (val > this.End()) {
                                continue;
                            }
                            vals[count++] = val;
                        }
                        // If no entry survives, _values stays null and the field acts as Arbitrary
                        // even though its type is List.
                        if (count > 0) {
                            // A shorter array is copied only when something was dropped, so
                            // _values never holds unused slots.
                            if (count == items.length)
                                this._values = vals;
                            else {
                                this._values = new int[count];
                                for (int i = 0; i < count; i++) {
                                    this._values[i] = vals[i];
                                }
                            }
                        }
                    } else if (param.indexOf('-') >= 0) {
                        this._type = ValueType.Range;
                        this._values = new int[3];
                        // Slots 1 and 2 first hold the positions of '-' and ':' and are
                        // overwritten with the parsed end and step below; without ':' the end runs
                        // to the string's end.
                        this._values[1] = param.indexOf('-');
                        this._values[2] = param.indexOf(':');
                        if (this._values[2] == -1) {
                            this._values[2] = param.length();
                        }
                        int val = -1;
                        try {
                            // A failed parse leaves -1, which is below every field's Start, so a
                            // bad start falls back to Start and a bad end to End; for minutes
                            // "70-80" becomes 0 to 59.
                            val = Integer.parseInt(param.substring(0, this._values[1]));
                        } catch (Throwable ex) {
                        }
                        this._values[0] = val < this.Start() || val > this.End() ? this.Start() : val;
                        val = -1;
                        try {
                            val = Integer.parseInt(param.substring(this._values[1] + 1, this._values[2]));
                        } catch (Throwable ex) {
                        }
                        this._values[1] = val < this.Start() || val > this.End() ? this.End() : val;
                        val = -1;
                        try {
                            // Without ':' the begin index lies past the end index, the substring
                            // call throws, and the caught exception leaves -1.
                            val = Integer.parseInt(param.substring(this._values[2] + 1, param.length()));
                        } catch (Throwable ex) {
                        }
                        // Step is the absolute value and at least 1: "10-30:5" on minutes gives
                        // {10, 30, 5}, and "10-30" gives step 1.
                        this._values[2] = Math.max(1, Math.abs(val));
                    } else {
                        this._type = ValueType.Value;
                        int val = -1;
                        boolean parseOK = true;
                        try {
                            val = Integer.parseInt(param);
                        } catch (Throwable ex) {
                            parseOK = false;
                        }
                        // An unparsable or out-of-range single value leaves _values null, so the
                        // field is ignored.
                        if (!parseOK) {
                            return;
                        }
                        if (val < this.Start()) {
                            return;
                        }
                        if (val > this.End()) {
                            return;
                        }
                        this._values = new int[1];
                        this._values[0] = val;
                    }
                }
            }
        }

        static class MinuteField extends Value {
            @Override
            public int Start() {
                return 0;
            }

            @Override
            public int End() {
                return 59;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                // Each SetField works on a clone, so the candidate search never changes the
                // calendar it was given.
                Calendar tmp = (Calendar) cal.clone();
                tmp.set(Calendar.MINUTE, v);
                return tmp;
            }
        }

        static class HourField extends Value {
            @Override
            public int Start() {
                return 0;
            }

            @Override
            public int End() {
                return 23;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                Calendar tmp = (Calendar) cal.clone();
                tmp.set(Calendar.HOUR_OF_DAY, v);
                return tmp;
            }
        }

        static class DayField extends Value {
            @Override
            public int Start() {
                return 0;
            }

            @Override
            public int End() {
                return 31;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                Calendar tmp = (Calendar) cal.clone();
                tmp.set(Calendar.DAY_OF_MONTH, v);
                return tmp;
            }
        }

        static class WeekdayField extends Value {
            @Override
            public int Start() {
                return 0;
            }

            @Override
            public int End() {
                return 6;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                Calendar tmp = (Calendar) cal.clone();
                // Calendar numbers Sunday as 1, so expression weekday 0 maps to Sunday.
                tmp.set(Calendar.DAY_OF_WEEK, v + 1);
                return tmp;
            }
        }

        static class MonthWeekField extends Value {
            @Override
            public int Start() {
                return 1;
            }

            @Override
            public int End() {
                return 5;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                Calendar tmp = (Calendar) cal.clone();
                tmp.set(Calendar.WEEK_OF_MONTH, v);
                return tmp;
            }
        }

        static class MonthField extends Value {
            @Override
            public int Start() {
                return 1;
            }

            @Override
            public int End() {
                return 12;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                Calendar tmp = (Calendar) cal.clone();
                // Calendar months count from 0, so expression month 1 maps to January.
                tmp.set(Calendar.MONTH, v - 1);
                return tmp;
            }
        }

        static class YearField extends Value {
            @Override
            public int Start() {
                return 1900;
            }

            @Override
            public int End() {
                return 2200;
            }

            @Override
            public Calendar SetField(Calendar cal, int v) {
                Calendar tmp = (Calendar) cal.clone();
                tmp.set(Calendar.YEAR, v);
                return tmp;
            }
        }

        /// <summary>
        /// 按表达式设置基础时间
        /// </summary>
        /// <param name="value">crontab表达式</param>
        public static Calendar Parse(Calendar calendar, Calendar lastRunCalendar, String value) throws Exception {
            // The limit of 7 keeps any further commas inside the seventh field; a blank field
            // leaves its slot null, so "30,8" sets minute 30 and hour 8 in a two-slot array.
            String[] parms = value.split(",", 7);
            Value[] values = new Value[parms.length];
            if (parms.length >= 1 && parms[0] != null && parms[0].trim().length() > 0) {
                values[0] = new MinuteField();
                values[0].ParseParameter(parms[0].trim());
            }

            if (parms.length >= 2 && parms[1] != null && parms[1].trim().length() > 0) {
                values[1] = new HourField();
                values[1].ParseParameter(parms[1].trim());
            }

            if (parms.length >= 3 && parms[2] != null && parms[2].trim().length() > 0) {
                values[2] = new DayField();
                values[2].ParseParameter(parms[2].trim());
            }

            if (parms.length >= 4 && parms[3] != null && parms[3].trim().length() > 0) {
                values[3] = new WeekdayField();
                values[3].ParseParameter(parms[3].trim());
            }

            if (parms.length >= 5 && parms[4] != null && parms[4].trim().length() > 0) {
                values[4] = new MonthWeekField();
                values[4].ParseParameter(parms[4].trim());
            }

            if (parms.length >= 6 && parms[5] != null && parms[5].trim().length() > 0) {
                values[5] = new MonthField();
                values[5].ParseParameter(parms[5].trim());
            }

            if (parms.length >= 7 && parms[6] != null && parms[6].trim().length() > 0) {
                values[6] = new YearField();
                values[6].ParseParameter(parms[6].trim());
            }

            // The given calendar is both the reference time for distances and the starting point
            // that fields are written into.
            return NearestTime(calendar, calendar, values, 0);
        }

        /// <summary>
        /// 获取满足crontab表达式且与基准时间now相差最小的时间
        /// </summary>
        /// <param name="vals">crontab表达式各字段</param>
        /// <param name="start">vals集合中的欲处理项（只处理集合[start,vals.length)项目）</param>
        /// <returns>最后一个有效的时间值</returns>
        private static Calendar NearestTime(Calendar now, Calendar ct, Value[] vals, int start) {
            // Past the last field, the calendar built so far is the answer.
            if (start >= vals.length) {
                return ct;
            }
            Calendar ret = (Calendar) ct.clone();
            Value val = vals[start];
            // Null, unparsed or Arbitrary fields keep the incoming calendar and move on to the
            // next field below.
            if (val == null || val._values == null || val._type == ValueType.Arbitrary) {
            } else {
                double minSpace = Double.MAX_VALUE;
                if (val._type == ValueType.Value) {
                    // A single value has no alternative, so its result is returned without a
                    // distance check.
                    return NearestTime(now, val.SetField(ct, val._values[0]), vals, start + 1);
                } else if (val._type == ValueType.List) {
                    // Each list value is completed by the remaining fields, and the candidate
                    // nearest to now wins whether it lies before or after now; on a tie the
                    // earlier list value is kept.
                    for (int cur : val._values) {
                        Calendar tmp = NearestTime(now, val.SetField(ct, cur), vals, start + 1);
                        double space = Math.abs(now.getTimeInMillis() - tmp.getTimeInMillis());

                        if (space < minSpace) {
                            minSpace = space;
                            ret = tmp;
                        }
                    }
                } else if (vals[start]._type == ValueType.Range) {
                    // Values are tried in ascending steps and the loop stops at the first one no
                    // closer than the best; with now at minute 20 and 0-59:15 it tries 0, 15 and
                    // 30 and keeps 15. A start above the end tries nothing and keeps ct.
                    for (int cur = val._values[0]; cur <= val._values[1]; cur += val._values[2]) {
                        Calendar tmp = NearestTime(now, val.SetField(ct, cur), vals, start + 1);
                        double space = Math.abs(now.getTimeInMillis() - tmp.getTimeInMillis());
                        if (space < minSpace) {
                            minSpace = space;
                            ret = tmp;
                        } else
                            break;
                    }
                }
            }
            // The chosen calendar passes through the remaining fields again; for an Arbitrary
            // field this is the only call that reaches them.
            if (start + 1 < vals.length) {
                return NearestTime(now, ret, vals, start + 1);
            }
            return ret;
        }

    }

    /// <summary>
    /// 基于上次运行时间，相隔一段时间
    /// </summary>
    public static class CycleExprParser {
        /// <summary>
        /// 按表达式设置基础时间
        /// </summary>
        /// <param name="value">相隔时间秒数</param>
        public static Calendar Parse(Calendar currCalendar, Calendar lastRunCalendar, int value) throws Exception {
            // Clones the last run so it is not changed, then adds value seconds: with a last run
            // at 10:00:00 and 300, now 10:02 gives 10:05, while now 10:07 returns the current
            // calendar object itself.
            Calendar _tmp = (Calendar) lastRunCalendar.clone();
            _tmp.add(Calendar.SECOND, value);
            return _tmp.getTimeInMillis() > currCalendar.getTimeInMillis() ? _tmp : currCalendar;
        }
    }

    /// <summary>
    /// 时间点时间表达
    /// </summary>
    public static class TimeExprParser {
        /// <summary>
        /// 按表达式设置基础时间
        /// </summary>
        /// <param name="calendar"></param>
        public static Calendar Parse(Calendar currCalendar, Calendar calendar) throws Exception {
            // Returns the later of the two, or the current one when equal, as the same object that
            // was passed in.
            return calendar.getTimeInMillis() > currCalendar.getTimeInMillis() ? calendar : currCalendar;
        }
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the default
        // time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatCalendarSecond(Calendar calendar) {
        return formatCalendar(calendar, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatCalendarMinute(Calendar calendar) {
        return formatCalendar(calendar, "yyyy-MM-dd HH:mm");
    }

    public static String formatCalendarMillisSecond(Calendar calendar) {
        return formatCalendar(calendar, "yyyy-MM-dd HH:mm:ss SSS");
    }
}
