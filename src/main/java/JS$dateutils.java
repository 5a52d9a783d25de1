import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Compiled form of the date utility script. Id 0 is the script body, the other ids are the
 * functions it defines.
 */
public class JS$dateutils extends NativeFunction implements Script
{

	/**
	 * Id 1 falls through to the default branch. Every init method does the same setup, so the
	 * branch taken only matters for readability. Id 0 uses the no-argument constructor.
	 */
	public JS$dateutils(Scriptable scope, Context cx, int id)
		{
		functionId = id;
		switch(id)
			{
			case 2:
				initNextMonth(cx, scope);
				return;
			case 3:
				initMonthAbbreviation(cx, scope);
				return;
			case 4:
				initDayAbbreviation(cx, scope);
				return;
			case 5:
				initDateFormat(cx, scope);
				return;
			case 6:
				initDateParse(cx, scope);
				return;
			case 7:
				initAddSecondsToDate(cx, scope);
				return;
			default:
				initNoon(cx, scope);
				return;
			}
		}

	public JS$dateutils()
		{
		functionId = 0;
		}

	public static void main(String args[])
		{
		org.mozilla.javascript.optimizer.OptRuntime.main(new JS$dateutils(), args);
		}

	/**
	 * Runs the script body with the given scope serving as both scope and this.
	 */
	public final Object exec(Context context, Scriptable scriptable)
		{
		return call(context, scriptable, scriptable, null);
		}

	public final Object call(Context context, Scriptable scriptable, Scriptable thisObj, Object args[])
		{
		// Without an active top-level call, doTopCall sets one up and calls back into this method,
		// so the switch below only runs inside a top call.
		if(!ScriptRuntime.hasTopCall(context))
			return ScriptRuntime.doTopCall(this, context, scriptable, thisObj, args);
		switch(functionId)
			{
			default:
				return runScript(this, context, scriptable, thisObj, args);
			case 1:
				return noon(this, context, scriptable, thisObj, args);
			case 2:
				return nextMonth(this, context, scriptable, thisObj, args);
			case 3:
				return monthAbbreviation(this, context, scriptable, thisObj, args);
			case 4:
				return dayAbbreviation(this, context, scriptable, thisObj, args);
			case 5:
				return dateFormat(this, context, scriptable, thisObj, args);
			case 6:
				return dateParse(this, context, scriptable, thisObj, args);
			case 7:
				return addSecondsToDate(this, context, scriptable, thisObj, args);
			}
		}

	public int getLanguageVersion()
		{
		// 0 is the default language version for the runtime.
		return 0;
		}

	public String getFunctionName()
		{
		// Ids 3 and 4 are the anonymous map callbacks, so they have no name.
		switch(functionId)
			{
			default:
				return "";
			case 1:
				return "noon";
			case 2:
				return "nextMonth";
			case 3:
				return "";
			case 4:
				return "";
			case 5:
				return "dateFormat";
			case 6:
				return "dateParse";
			case 7:
				return "addSecondsToDate";
			}
		}

	public int getParamCount()
		{
		switch(functionId)
			{
			default:
				return 0;
			case 1:
				return 1;
			case 2:
				return 1;
			case 3:
				return 1;
			case 4:
				return 1;
			case 5:
				return 2;
			case 6:
				return 2;
			case 7:
				return 2;
			}
		}

	public int getParamAndVarCount()
		{
		switch(functionId)
			{
			default:
				// The script body has nine top-level names, matching indexes 0 to 8 in
				// getParamOrVarName.
				return 9;
			case 1:
				return 1;
			case 2:
				return 4;
			case 3:
				return 1;
			case 4:
				return 1;
			case 5:
				return 3;
			case 6:
				return 3;
			case 7:
				return 2;
			}
		}

	public String getParamOrVarName(int i)
		{
		switch(functionId)
			{
			default:
				switch(i)
					{
					default:
						return "noon";
					case 1:
						return "nextMonth";
					case 2:
						return "months";
					case 3:
						return "shortMonths";
					case 4:
						return "days";
					case 5:
						return "shortDays";
					case 6:
						return "dateFormat";
					case 7:
						return "dateParse";
					case 8:
						return "addSecondsToDate";
					}
			case 1:
				return "date";
			case 2:
				switch(i)
					{
					default:
						return "date";
					case 1:
						return "newDate";
					case 2:
						return "newMonth";
					case 3:
						return "newYear";
					}
			case 3:
				return "mon";
			case 4:
				return "day";
			case 5:
				switch(i)
					{
					default:
						return "date";
					case 1:
						return "format";
					case 2:
						return "formatter";
					}
			case 6:
				switch(i)
					{
					default:
						return "dateString";
					case 1:
						return "format";
					case 2:
						return "formatter";
					}
			case 7:
				switch(i)
					{
					default:
						return "date";
					case 1:
						return "numSeconds";
					}
			}
		}

	/**
	 * No parameter or variable is declared const, so every branch returns false.
	 */
	public boolean getParamOrVarConst(int i)
		{
		switch(functionId)
			{
			case 0:
				switch(i)
					{
					case 0:
						return false;
					case 1:
						return false;
					case 2:
						return false;
					case 3:
						return false;
					case 4:
						return false;
					case 5:
						return false;
					case 6:
						return false;
					case 7:
						return false;
					case 8:
						return false;
					}
				break;
			case 1:
				return false;
			case 2:
				switch(i)
					{
					case 0:
						return false;
					case 1:
						return false;
					case 2:
						return false;
					case 3:
						return false;
					}
				break;
			case 3:
				return false;
			case 4:
				return false;
			case 5:
				switch(i)
					{
					case 0:
						return false;
					case 1:
						return false;
					case 2:
						return false;
					}
				break;
			case 6:
				switch(i)
					{
					case 0:
						return false;
					case 1:
						return false;
					case 2:
						return false;
					}
				break;
			case 7:
				switch(i)
					{
					case 0:
						return false;
					case 1:
						return false;
					}
				break;
			}
		return false;
		}

	private static Object runScript(JS$dateutils RunScript, Context context, Scriptable scriptable, Scriptable scriptable1,
			Object args[])
		{
		// Every declared function is bound before any variable gets a value, so all of them exist
		// before months, days and the abbreviations are built.
		org.mozilla.javascript.ScriptRuntime.initScript(RunScript, scriptable1, context, scriptable, false);
		JS$dateutils NoonScript = new JS$dateutils(scriptable, context, 1);
		NoonScript.enclosingScript = RunScript;
		// The second argument is the function type passed to initFunction and is the same for each
		// declared function here. Ids 3 and 4 are never passed to it, because they are only used
		// as map callbacks.
		org.mozilla.javascript.optimizer.OptRuntime.initFunction(NoonScript, 1, scriptable, context);
		JS$dateutils NextMonthScript = new JS$dateutils(scriptable, context, 2);
		NextMonthScript.enclosingScript = RunScript;
		org.mozilla.javascript.optimizer.OptRuntime.initFunction(NextMonthScript, 1, scriptable, context);
		JS$dateutils DateFormatScript = new JS$dateutils(scriptable, context, 5);
		DateFormatScript.enclosingScript = RunScript;
		org.mozilla.javascript.optimizer.OptRuntime.initFunction(DateFormatScript, 1, scriptable, context);
		JS$dateutils DateParseScript = new JS$dateutils(scriptable, context, 6);
		DateParseScript.enclosingScript = RunScript;
		org.mozilla.javascript.optimizer.OptRuntime.initFunction(DateParseScript, 1, scriptable, context);
		JS$dateutils AddSecondsToDateScript = new JS$dateutils(scriptable, context, 7);
		AddSecondsToDateScript.enclosingScript = RunScript;
		org.mozilla.javascript.optimizer.OptRuntime.initFunction(AddSecondsToDateScript, 1, scriptable, context);
		Object lastVal = Undefined.instance;
		Scriptable monthsBinding = org.mozilla.javascript.ScriptRuntime.bind(context, scriptable, "months");
		Object monthNames = org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(new Object[] { "January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October", "November", "December" }, null, 0, context, scriptable);
		org.mozilla.javascript.ScriptRuntime.setName(monthsBinding, monthNames, context, scriptable, "months");
		// shortMonths = months.map(function (mon) { return mon.substr(0, 3); })
		Scriptable shortMonthsBinding = org.mozilla.javascript.ScriptRuntime.bind(context, scriptable, "shortMonths");
		// months is read back from the scope rather than taken from monthNames, so it must be
		// assigned first. shortMonths follows whatever months holds at this point.
		Object months = org.mozilla.javascript.ScriptRuntime.name(context, scriptable, "months");
		Callable monthsMap = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(months, "map", context, scriptable);
		// lastStoredScriptable returns the receiver saved by the previous getPropFunctionAndThis,
		// so it has to be read right after that lookup, before any other call can replace it.
		Scriptable monthsMapThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		JS$dateutils NewMonthAbbreviationScript = new JS$dateutils(scriptable, context, 3);
		NewMonthAbbreviationScript.enclosingScript = RunScript;
		Object monthMapper = NewMonthAbbreviationScript;
		Object shortMonthNames = org.mozilla.javascript.optimizer.OptRuntime.call1(monthsMap, monthsMapThis, monthMapper, context, scriptable);
		org.mozilla.javascript.ScriptRuntime.setName(shortMonthsBinding, shortMonthNames, context, scriptable, "shortMonths");
		Scriptable daysBinding = org.mozilla.javascript.ScriptRuntime.bind(context, scriptable, "days");
		Object dayNames = org.mozilla.javascript.optimizer.OptRuntime.newArrayLiteral(new Object[] { "Sunday", "Monday", "Tuesday", "Wednesday",
				"Thursday", "Friday", "Saturday" }, null, 0, context, scriptable);
		org.mozilla.javascript.ScriptRuntime.setName(daysBinding, dayNames, context, scriptable, "days");
		// shortDays = days.map(function (day) { return day.substr(0, 3); })
		Scriptable shortDaysBinding = org.mozilla.javascript.ScriptRuntime.bind(context, scriptable, "shortDays");
		Object days = org.mozilla.javascript.ScriptRuntime.name(context, scriptable, "days");
		Callable daysMap = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(days, "map", context, scriptable);
		// Must be read straight after the map lookup on days, for the same reason as for months.
		Scriptable daysMapThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		JS$dateutils NewDayAbbreviationScript = new JS$dateutils(scriptable, context, 4);
		NewDayAbbreviationScript.enclosingScript = RunScript;
		Object dayMapper = NewDayAbbreviationScript;
		Object shortDayNames = org.mozilla.javascript.optimizer.OptRuntime.call1(daysMap, daysMapThis, dayMapper, context, scriptable);
		org.mozilla.javascript.ScriptRuntime.setName(shortDaysBinding, shortDayNames, context, scriptable, "shortDays");
		// The script body defines names only and always returns undefined.
		return lastVal;
		}

	// new Date(date.toString().split(" ").slice(0, 4).join(" ") + " 12:00")
	private static Object noon(JS$dateutils NoonScript, Context context, Scriptable scriptable, Scriptable scriptable1, Object args[])
		{
		// The result rests on toString starting with weekday, month, day of month and year as the
		// first four space-separated fields. A string with fewer fields is joined as far as it
		// goes.
		Scriptable parent = NoonScript.getParentScope();
		Object date;
		// A missing argument is padded with undefined rather than leaving args too short.
		if(args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		date = args[0];
		Object dateConstructor = org.mozilla.javascript.ScriptRuntime.name(context, parent, "Date");
		Object dateText = org.mozilla.javascript.optimizer.OptRuntime.callProp0(date, "toString", context, parent);
		Callable splitFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(dateText, "split", context, parent);
		Scriptable splitThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object splitSeparator = " ";
		Object parts = org.mozilla.javascript.optimizer.OptRuntime.call1(splitFunction, splitThis, splitSeparator, context, parent);
		Callable sliceFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(parts, "slice", context, parent);
		Scriptable sliceThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object sliceStart = org.mozilla.javascript.optimizer.OptRuntime.zeroObj;
		Object sliceEnd = DATE_PREFIX_END;
		// slice(0, DATE_PREFIX_END) keeps fields 0 to 3, which drops the time and zone text.
		Object dateParts = org.mozilla.javascript.optimizer.OptRuntime.call2(sliceFunction, sliceThis, sliceStart, sliceEnd, context, parent);
		Callable joinFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(dateParts, "join", context, parent);
		Scriptable joinThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object joinSeparator = " ";
		Object dayText = org.mozilla.javascript.optimizer.OptRuntime.call1(joinFunction, joinThis, joinSeparator, context, parent);
		String noonTime = " 12:00";
		// Appending a fixed time means the string is read in local time, so the result is noon
		// local time on the same calendar day.
		Object noonText = org.mozilla.javascript.ScriptRuntime.add(dayText, noonTime);
		return org.mozilla.javascript.ScriptRuntime.newObject(dateConstructor, context, parent, new Object[] { noonText });
		}

	private final void initNoon(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private static Object nextMonth(JS$dateutils NextMonthScript, Context context, Scriptable scriptable, Scriptable scriptable1,
			Object args[])
		{
		Scriptable parent = NextMonthScript.getParentScope();
		Object date;
		if(args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		date = args[0];
		Object newDate = Undefined.instance;
		Object newMonth = Undefined.instance;
		Object newYear = Undefined.instance;
		Object dateConstructor = org.mozilla.javascript.ScriptRuntime.name(context, parent, "Date");
		Object time = org.mozilla.javascript.optimizer.OptRuntime.callProp0(date, "getTime", context, parent);
		// The result is a copy made from the millisecond value, so the caller's date is never
		// modified.
		newDate = org.mozilla.javascript.ScriptRuntime.newObject(dateConstructor, context, parent, new Object[] { time });
		Object month = org.mozilla.javascript.optimizer.OptRuntime.callProp0(date, "getMonth", context, parent);
		Object one = org.mozilla.javascript.optimizer.OptRuntime.oneObj;
		// getMonth is zero-based, so December gives 11 + 1 = 12, which the loop below turns into
		// month 0 of the next year.
		newMonth = org.mozilla.javascript.ScriptRuntime.add(month, one, context);
		Object year = org.mozilla.javascript.optimizer.OptRuntime.callProp0(date, "getFullYear", context, parent);
		newYear = year;
		Object stepValue = Undefined.instance;
		Object monthValue = newMonth;
		Object monthsPerYear = MONTHS_PER_YEAR;
		// roll months past December over into the following year
		boolean pastDecember = org.mozilla.javascript.ScriptRuntime.cmp_LE(monthsPerYear, monthValue);
		// getMonth is at most 11, so this runs at most once. An invalid date gives NaN, which
		// fails the comparison and skips the loop.
		while(pastDecember)
			{
			Object yearValue = newYear;
			Object yearStep = org.mozilla.javascript.optimizer.OptRuntime.oneObj;
			stepValue = org.mozilla.javascript.ScriptRuntime.add(yearValue, yearStep, context);
			newYear = stepValue;
			double monthNumber = org.mozilla.javascript.ScriptRuntime.toNumber(newMonth);
			double monthsPerYearNumber = org.mozilla.javascript.ScriptRuntime.toNumber(MONTHS_PER_YEAR);
			stepValue = org.mozilla.javascript.optimizer.OptRuntime.wrapDouble(monthNumber - monthsPerYearNumber);
			newMonth = stepValue;
			monthValue = newMonth;
			monthsPerYear = MONTHS_PER_YEAR;
			pastDecember = org.mozilla.javascript.ScriptRuntime.cmp_LE(monthsPerYear, monthValue);
			}
		// setMonth keeps the day of the month. A day past the end of the target month rolls over,
		// so day 31 set to month index 3 lands in month index 4.
		Callable setter = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(newDate, "setMonth", context, parent);
		Scriptable setterThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object setterArg = newMonth;
		org.mozilla.javascript.optimizer.OptRuntime.call1(setter, setterThis, setterArg, context, parent);
		// The year is set after the month, so a rollover from December ends in January of the
		// following year.
		setter = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(newDate, "setFullYear", context, parent);
		setterThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		setterArg = newYear;
		org.mozilla.javascript.optimizer.OptRuntime.call1(setter, setterThis, setterArg, context, parent);
		return newDate;
		}

	private final void initNextMonth(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private static Object monthAbbreviation(JS$dateutils MonthAbbreviationScript, Context context, Scriptable scriptable,
			Scriptable scriptable1, Object args[])
		{
		Scriptable parent = MonthAbbreviationScript.getParentScope();
		Object mon;
		if(args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		mon = args[0];
		Callable substr = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(mon, "substr", context, parent);
		Scriptable substrThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object start = org.mozilla.javascript.optimizer.OptRuntime.zeroObj;
		Object length = SHORT_NAME_LENGTH;
		// substr(0, 3) keeps the first three characters, for example "January" becomes "Jan".
		// Shorter strings come back whole.
		return org.mozilla.javascript.optimizer.OptRuntime.call2(substr, substrThis, start, length, context, parent);
		}

	private final void initMonthAbbreviation(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private static Object dayAbbreviation(JS$dateutils DayAbbreviationScript, Context context, Scriptable scriptable,
			Scriptable scriptable1, Object args[])
		{
		Scriptable parent = DayAbbreviationScript.getParentScope();
		Object day;
		if(args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		day = args[0];
		Callable substr = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(day, "substr", context, parent);
		Scriptable substrThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object start = org.mozilla.javascript.optimizer.OptRuntime.zeroObj;
		Object length = SHORT_NAME_LENGTH;
		// Same three-character cut, for example "Wednesday" becomes "Wed".
		return org.mozilla.javascript.optimizer.OptRuntime.call2(substr, substrThis, start, length, context, parent);
		}

	private final void initDayAbbreviation(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private static Object dateFormat(JS$dateutils DateFormatScript, Context context, Scriptable scriptable, Scriptable scriptable1,
			Object args[])
		{
		Scriptable parent = DateFormatScript.getParentScope();
		Object date;
		Object format;
		if(args.length < 2)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 2);
		date = args[0];
		format = args[1];
		Object formatter = Undefined.instance;
		Object packages = org.mozilla.javascript.ScriptRuntime.name(context, parent, "Packages");
		Object javaPackage = org.mozilla.javascript.ScriptRuntime.getObjectProp(packages, "java", context, parent);
		Object textPackage = org.mozilla.javascript.ScriptRuntime.getObjectProp(javaPackage, "text", context, parent);
		Object formatClass = org.mozilla.javascript.ScriptRuntime.getObjectProp(textPackage, "SimpleDateFormat", context, parent);
		// A new java.text.SimpleDateFormat is built on every call, so no formatter is shared
		// between calls. A malformed pattern makes the constructor throw IllegalArgumentException.
		formatter = org.mozilla.javascript.ScriptRuntime.newObject(formatClass, context, parent, new Object[] { format });
		Callable formatFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(formatter, "format", context, parent);
		Scriptable formatThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		Object formatted = org.mozilla.javascript.optimizer.OptRuntime.call1(formatFunction, formatThis, date, context, parent);
		// The Java result is passed through toString and then String(), so callers receive a
		// JavaScript string.
		Object formattedText = org.mozilla.javascript.optimizer.OptRuntime.callProp0(formatted, "toString", context, parent);
		Object[] stringArgs = new Object[] { formattedText };
		return org.mozilla.javascript.optimizer.OptRuntime.callName(stringArgs, "String", context, parent);
		}

	private final void initDateFormat(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private static Object dateParse(JS$dateutils DateParseScript, Context context, Scriptable scriptable, Scriptable scriptable1,
			Object args[])
		{
		Scriptable parent = DateParseScript.getParentScope();
		Object dateString;
		Object format;
		if(args.length < 2)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 2);
		dateString = args[0];
		format = args[1];
		Object formatter = Undefined.instance;
		Object packages = org.mozilla.javascript.ScriptRuntime.name(context, parent, "Packages");
		Object javaPackage = org.mozilla.javascript.ScriptRuntime.getObjectProp(packages, "java", context, parent);
		Object textPackage = org.mozilla.javascript.ScriptRuntime.getObjectProp(javaPackage, "text", context, parent);
		Object formatClass = org.mozilla.javascript.ScriptRuntime.getObjectProp(textPackage, "SimpleDateFormat", context, parent);
		formatter = org.mozilla.javascript.ScriptRuntime.newObject(formatClass, context, parent, new Object[] { format });
		Object dateConstructor = org.mozilla.javascript.ScriptRuntime.name(context, parent, "Date");
		Callable parseFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(formatter, "parse", context, parent);
		Scriptable parseThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(context);
		// SimpleDateFormat.parse throws ParseException when the start of the text does not match
		// the pattern.
		Object parsed = org.mozilla.javascript.optimizer.OptRuntime.call1(parseFunction, parseThis, dateString, context, parent);
		Object time = org.mozilla.javascript.optimizer.OptRuntime.callProp0(parsed, "getTime", context, parent);
		Object[] dateArgs = new Object[] { time };
		// The parsed java.util.Date is turned into a script Date by way of its millisecond value.
		return org.mozilla.javascript.ScriptRuntime.newObject(dateConstructor, context, parent, dateArgs);
		}

	private final void initDateParse(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private static Object addSecondsToDate(JS$dateutils AddSecondsToDateScript, Context context, Scriptable scriptable, Scriptable scriptable1,
			Object args[])
		{
		Scriptable parent = AddSecondsToDateScript.getParentScope();
		Object date;
		Object numSeconds;
		if(args.length < 2)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 2);
		date = args[0];
		numSeconds = args[1];
		Object dateConstructor = org.mozilla.javascript.ScriptRuntime.name(context, parent, "Date");
		// valueOf gives milliseconds since the epoch.
		Object millis = org.mozilla.javascript.optimizer.OptRuntime.callProp0(date, "valueOf", context, parent);
		// Seconds are scaled to milliseconds. For example, 90 gives 90000 and 1.5 gives 1500. A
		// non-numeric argument becomes NaN, which yields an invalid Date.
		Object offsetMillis = org.mozilla.javascript.optimizer.OptRuntime.wrapDouble(org.mozilla.javascript.ScriptRuntime.toNumber(numSeconds)
				* org.mozilla.javascript.ScriptRuntime.toNumber(MILLIS_PER_SECOND));
		// Both operands are numbers at this point, so add sums them instead of concatenating.
		Object newMillis = org.mozilla.javascript.ScriptRuntime.add(millis, offsetMillis, context);
		return org.mozilla.javascript.ScriptRuntime.newObject(dateConstructor, context, parent, new Object[] { newMillis });
		}

	private final void initAddSecondsToDate(Context context, Scriptable scriptable)
		{
		initScriptFunction(context, scriptable);
		}

	private int functionId;
	private JS$dateutils enclosingScript;
	private Object regexps[];
	/**
	 * Number of leading toString fields kept by noon.
	 */
	private static Integer DATE_PREFIX_END = new Integer(4);
	/**
	 * Month count used by nextMonth for the year rollover.
	 */
	private static Integer MONTHS_PER_YEAR = new Integer(12);
	/**
	 * Length of the short month and day names.
	 */
	private static Integer SHORT_NAME_LENGTH = new Integer(3);
	private static Integer MILLIS_PER_SECOND = new Integer(1000);
}
