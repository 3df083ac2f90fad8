/*
 * Scheduler task that, on each start() call, makes one pass over the global task map and hands
 * each due task to the shared task executor, then sleeps 100 ms. CheckStartTime reads a rule of
 * the form @{sch(...)}, @{cycle(n)} or @{time(yyyy-MM-dd HH:mm:ss)} and asks the matching
 * ScheduleExpr parser for a target time. A task fires only when that target matches the current
 * time but not the task's last run time. Firing writes the current time back as the last run time,
 * so the next pass sees the same formatted time as already run. Malformed rules stop the task and
 * are logged, not thrown.
 */
package com.altaza.framework;

import com.altaza.framework.base.BaseTask;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.ITask;
import com.altaza.framework.util.GlobleStaticHandler;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务调度队列
 */
public class TaskSchedule extends BaseTask {
	static Logger _logger = LoggerFactory.getLogger(TaskSchedule.class);

	@Override
	public void init() throws Exception {

	}

	@Override
	public void start() throws Exception {
		try {
			// Tasks are dispatched only while the executor exists and the execution function is in
			// START; otherwise the pass only sleeps.
			if ((GlobleStaticHandler.networkUnit.taskExecution.getExecutor() != null)
					& (GlobleStaticHandler.networkUnit.taskExecution
							.getStatus() == FunctionStatus.START)) {
				for (Map.Entry<Short, ITask> entry : GlobleStaticHandler.networkUnit.taskMap
						.entrySet()) {

					ITask task = entry.getValue();
					// A fresh Calendar per task, so each check and the logged CURR value use the
					// moment that task was examined.
					Calendar calendar = Calendar.getInstance();
					// Stopped and stopping tasks are never scheduled, but the scheduler's own last
					// run time below is still updated.
					if ((task.getStatus() != FunctionStatus.STOP)
							& (task.getStatus() != FunctionStatus.STOPPING)) {
						if (CheckStartTime(task, calendar)) {
							// The log line is built before execute so it shows the thread, queue
							// and status the task had before this submission.
							String _str = outString(task, calendar);
							// execute task
							GlobleStaticHandler.networkUnit.taskExecution
									.execute(task, false);
							_logger.debug(_str);
						}
					}
					// Records the time on the scheduler itself, once per task examined, whether or
					// not anything fired.
					setLastRunTime(calendar);
				}
			}
			// Paces passes at roughly 100 ms when start() is called repeatedly; an interrupt here
			// is logged and the method returns normally.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
			_logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Returns true when the task's rule is due now and, as a side effect, records currCalendar as
	 * its last run time; a null rule, a time that is not due, or any error (logged) gives false.
	 */
	public static boolean CheckStartTime(ITask task, Calendar currCalendar) {
		try {
			if (task.getTaskSchRule() == null) {
				return false;
			}
			Calendar _lastRanCalendar = task.getLastRunTime();
			String _expression = task.getTaskSchRule();

			// Trimming and lowercasing let the prefixes match regardless of case and leading
			// spaces; the value text is lowercased too.
			String _expressionString = _expression.trim().toLowerCase();

			String _exprBeginSch = "@{sch(";
			String _exprBeginCycle = "@{cycle(";
			String _exprBeginTime = "@{time(";
			String _exprEnd = ")}";
			int val = 0;
			int start = 0;
			// end is the first ')}' in the rule; with none, the task is stopped and the exception
			// lands in the catch at the bottom, so the caller just sees false.
			int end = _expressionString.indexOf(_exprEnd);
			if (end == -1) {
				task.stop();
				throw new RuntimeException(
						"scheduleExpr exeception:undefinition scheduleExpr type,end expr error."
								+ _expression);
			}
			// A type matches only when its prefix starts the rule; e.g. '@{cycle(5)}' gives start
			// 0+8=8 and end 9, so the value is '5'.
			if ((start = _expressionString.indexOf(_exprBeginSch)) == 0) {
				start += _exprBeginSch.length();
				String _valueString = _expressionString.substring(start, end);
				if (_valueString.equals("")) {
					// An empty sch value is stored back as the full range 0-59 so later passes
					// read the default.
					task.setTaskSchRule(_exprBeginSch + "0-59" + _exprEnd);
					_valueString = "0-59";
				}
				Calendar _calendar = ScheduleExpr.CrontabExprParser.Parse(currCalendar,
						_lastRanCalendar, _valueString);
				// Fires when the parsed target differs from the last run and equals now, both
				// compared as strings from formatCalendarMinute.
				if (!(ScheduleExpr.formatCalendarMinute(_calendar).equals(
						ScheduleExpr.formatCalendarMinute(_lastRanCalendar)))
						& (ScheduleExpr.formatCalendarMinute(_calendar).equals(
								ScheduleExpr.formatCalendarMinute(currCalendar)))) {
					// 记录任务最后设定执行启动时间
					task.setLastRunTime(currCalendar);
					return true;
				} else {
					return false;
				}

			} else if ((start = _expressionString.indexOf(_exprBeginCycle)) == 0) {
				start += _exprBeginCycle.length();
				String _valueString = _expressionString.substring(start, end);
				if (_valueString.equals("")) {
					// An empty cycle value is stored back as 1.
					task.setTaskSchRule(_exprBeginCycle + "1" + _exprEnd);
					val = 1;
				} else {
					try {
						// A non-integer value stops the task; zero or negative values are passed
						// to CycleExprParser unchanged.
						val = Integer.parseInt(_valueString);
					} catch (NumberFormatException e) {
						task.stop();
						throw new RuntimeException(
								"scheduleExpr exeception:undefinition scheduleExpr type,value expr error."
										+ _expression);

					}
				}
				Calendar _calendar = ScheduleExpr.CycleExprParser.Parse(currCalendar,
						_lastRanCalendar, val);
				if (!(ScheduleExpr.formatCalendarSecond(_calendar).equals(
						ScheduleExpr.formatCalendarSecond(_lastRanCalendar)))
						& (ScheduleExpr.formatCalendarSecond(_calendar).equals(
								ScheduleExpr.formatCalendarSecond(currCalendar)))) {
					// 记录任务最后设定执行启动时间
					task.setLastRunTime(currCalendar);
					return true;
				} else {
					return false;
				}
			} else if ((start = _expressionString.indexOf(_exprBeginTime)) == 0) {
				start += _exprBeginTime.length();
				String _valueString = _expressionString.substring(start, end);
				Calendar _value;
				if (_valueString.equals("")) {
					// An empty time value pins the stored rule to the current time, formatted by
					// formatCalendarSecond, so later passes read it as an absolute time.
					task.setTaskSchRule(_exprBeginTime
							+ ScheduleExpr.formatCalendarSecond(currCalendar) + _exprEnd);
					_value = currCalendar;
				} else {
					try {
						// Values must match yyyy-MM-dd HH:mm:ss in the default time zone; anything
						// unparsable stops the task.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = format.parse(_valueString);
						_value = Calendar.getInstance();
						_value.setTime(date);
					} catch (ParseException e) {
						task.stop();
						throw new RuntimeException(
								"scheduleExpr exeception:TimeExprParser value error."
										+ _expression);
					}
				}
				Calendar _calendar = ScheduleExpr.TimeExprParser.Parse(currCalendar, _value);
				if (!(ScheduleExpr.formatCalendarSecond(_calendar).equals(
						ScheduleExpr.formatCalendarSecond(_lastRanCalendar)))
						& (ScheduleExpr.formatCalendarSecond(_calendar).equals(
								ScheduleExpr.formatCalendarSecond(currCalendar)))) {
					task.setLastRunTime(currCalendar);
					return true;
				} else {
					return false;
				}
			} else {
				// A rule with a closing ')}' but no known prefix at position 0 stops the task.
				task.stop();
				throw new RuntimeException(
						"scheduleExpr exeception:undefinition scheduleExpr type,begin expr error."
								+ _expression);
			}
		} catch (Exception e) {
			// Every failure, including those thrown above after task.stop(), ends here: logged and
			// reported as not due.
			_logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 要执行的任务信息字符串
	 * 
	 * @param task
	 *            执行的任务
	 * @param calendar
	 *            执行的时间
	 * @return 日志信息
	 */
	private String outString(ITask task, Calendar calendar) {
		// Arguments follow index order 0 to 11, so KEY and NAME are the last two arguments even
		// though they lead the pattern.
		String _outString = "ID:{0} KEY:{10} NAME:{11} STATUS:{1} THREAD-ID:{2} THREAD-STATE:{3} QUEUE:{4} HASH:{5}  EXED:{6} CURR:{7} LAST:{8} SCH:{9}";
		return MessageFormat.format(_outString, task.getId(), task
				.getStatus().toString(), String.valueOf(task.getCurrThread() == null ? "null"
				: task.getCurrThread().getId()),

		task.getCurrThread() == null ? "null" : task.getCurrThread().getState()
				.toString(), String.valueOf(task.getQueueSize()), String.valueOf(task.hashCode()), task
				.getExeSize(), ScheduleExpr.formatCalendarSecond(calendar),
				ScheduleExpr.formatCalendarSecond(task.getLastRunTime()), task
						.getTaskSchRule(), task.getKey(), task.getName());
	}
}
