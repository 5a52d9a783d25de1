/*
 * Builds a small JavaScript date library on Rhino. One class stands for the script body and for
 * each function the script defines, and the functionId field picks which body call runs and which
 * name, parameter count and variable names the runtime sees. Running the script (through exec, or
 * through main via OptRuntime) reaches runScript. That method creates the named function objects
 * in scope, fills months and days, and derives their three-letter forms through two anonymous map
 * callbacks. The named functions work on JavaScript Date values and hand pattern-based formatting
 * and parsing to java.text.SimpleDateFormat.
 */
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
	 * Builds a function object: it stores the id, then runs the shared initScriptFunction setup
	 * through the per-id init method. Id 1, and any id not listed, goes to initNoon, which does
	 * the same setup as the others.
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

	/**
	 * Script-body instance with id 0. It skips initScriptFunction; the body's scope work is done
	 * later by initScript in runScript.
	 */
	public JS$dateutils()
		{
		functionId = 0;
		}

	public static void main(String args[])
		{
		OptRuntime.main(new JS$dateutils(), args);
		}

	/**
	 * Runs the script body with the scope as its own this and no arguments, so for an id 0
	 * instance control reaches runScript.
	 */
	public final Object exec(Context cx, Scriptable scope)
		{
		return call(cx, scope, scope, null);
		}

	/**
	 * Entry point for every instance. If no top-level call is active yet, doTopCall wraps this
	 * call in one. The default branch covers id 0, which sends the script body to runScript; every
	 * other id maps to its own static body.
	 */
	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
		{
		if(!ScriptRuntime.hasTopCall(cx))
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		switch(functionId)
			{
			default:
				return runScript(this, cx, scope, thisObj, args);
			case 1:
				return noon(this, cx, scope, thisObj, args);
			case 2:
				return nextMonth(this, cx, scope, thisObj, args);
			case 3:
				return monthAbbreviation(this, cx, scope, thisObj, args);
			case 4:
				return dayAbbreviation(this, cx, scope, thisObj, args);
			case 5:
				return dateFormat(this, cx, scope, thisObj, args);
			case 6:
				return dateParse(this, cx, scope, thisObj, args);
			case 7:
				return addSecondsToDate(this, cx, scope, thisObj, args);
			}
		}

	public int getLanguageVersion()
		{
		return 0;
		}

	/**
	 * Ids 3 and 4 are the anonymous callbacks handed to map, so they report an empty name, as does
	 * the script body.
	 */
	public String getFunctionName()
		{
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

	/**
	 * Gives one parameter to noon, nextMonth and the two map callbacks, two to dateFormat,
	 * dateParse and addSecondsToDate, and none to the body.
	 */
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

	/**
	 * Counts parameters plus locals. The body has the nine top-level names listed in
	 * getParamOrVarName. nextMonth adds newDate, newMonth and newYear to date, and dateFormat and
	 * dateParse each add formatter to their two parameters.
	 */
	public int getParamAndVarCount()
		{
		switch(functionId)
			{
			default:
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

	/**
	 * Index order matches getParamAndVarCount. Each default branch answers index 0 and also any
	 * index outside the listed range.
	 */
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
	 * Every id and index, listed or not, ends in false, so no parameter or variable is treated as
	 * constant.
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

	/**
	 * Order matters here. initScript prepares the top-level names first, and the five named
	 * functions are created and registered next. Each array is stored before its short form is
	 * derived, because the map steps read months and days back through name lookup.
	 */
	private static Object runScript(JS$dateutils script, Context cx, Scriptable scope, Scriptable thisObj,
			Object args[])
		{
		ScriptRuntime.initScript(script, thisObj, cx, scope, false);
		JS$dateutils noonFn = new JS$dateutils(scope, cx, 1);
		noonFn.enclosingScript = script;
		OptRuntime.initFunction(noonFn, 1, scope, cx);
		JS$dateutils nextMonthFn = new JS$dateutils(scope, cx, 2);
		nextMonthFn.enclosingScript = script;
		OptRuntime.initFunction(nextMonthFn, 1, scope, cx);
		JS$dateutils dateFormatFn = new JS$dateutils(scope, cx, 5);
		dateFormatFn.enclosingScript = script;
		OptRuntime.initFunction(dateFormatFn, 1, scope, cx);
		JS$dateutils dateParseFn = new JS$dateutils(scope, cx, 6);
		dateParseFn.enclosingScript = script;
		OptRuntime.initFunction(dateParseFn, 1, scope, cx);
		JS$dateutils addSecondsToDateFn = new JS$dateutils(scope, cx, 7);
		addSecondsToDateFn.enclosingScript = script;
		OptRuntime.initFunction(addSecondsToDateFn, 1, scope, cx);
		// bind resolves the object that will hold the name before the value is built, and setName
		// then writes the value there.
		Scriptable monthsBinding = ScriptRuntime.bind(cx, scope, "months");
		Object monthNames = OptRuntime.newArrayLiteral(new Object[] { "January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October", "November", "December" }, null, 0, cx, scope);
		ScriptRuntime.setName(monthsBinding, monthNames, cx, scope, "months");
		// shortMonths = months.map(function (mon) { return mon.substr(0, 3); })
		Scriptable shortMonthsBinding = ScriptRuntime.bind(cx, scope, "shortMonths");
		Object months = ScriptRuntime.name(cx, scope, "months");
		// getPropFunctionAndThis returns map and stores its this value, which lastStoredScriptable
		// must read right after, before another lookup.
		Callable monthsMap = ScriptRuntime.getPropFunctionAndThis(months, "map", cx, scope);
		Scriptable monthsMapThis = ScriptRuntime.lastStoredScriptable(cx);
		// The callback gets an id and enclosingScript but no initFunction call, so it is never
		// bound to a name; only map calls it, once per month. For example, "September" gives
		// "Sep".
		JS$dateutils monthAbbreviationFn = new JS$dateutils(scope, cx, 3);
		monthAbbreviationFn.enclosingScript = script;
		Object shortMonthNames = OptRuntime.call1(monthsMap, monthsMapThis, monthAbbreviationFn, cx, scope);
		ScriptRuntime.setName(shortMonthsBinding, shortMonthNames, cx, scope, "shortMonths");
		Scriptable daysBinding = ScriptRuntime.bind(cx, scope, "days");
		Object dayNames = OptRuntime.newArrayLiteral(new Object[] { "Sunday", "Monday", "Tuesday", "Wednesday",
				"Thursday", "Friday", "Saturday" }, null, 0, cx, scope);
		ScriptRuntime.setName(daysBinding, dayNames, cx, scope, "days");
		// shortDays = days.map(function (day) { return day.substr(0, 3); })
		Scriptable shortDaysBinding = ScriptRuntime.bind(cx, scope, "shortDays");
		Object days = ScriptRuntime.name(cx, scope, "days");
		Callable daysMap = ScriptRuntime.getPropFunctionAndThis(days, "map", cx, scope);
		Scriptable daysMapThis = ScriptRuntime.lastStoredScriptable(cx);
		// Same pattern for days: "Wednesday" becomes "Wed".
		JS$dateutils dayAbbreviationFn = new JS$dateutils(scope, cx, 4);
		dayAbbreviationFn.enclosingScript = script;
		Object shortDayNames = OptRuntime.call1(daysMap, daysMapThis, dayAbbreviationFn, cx, scope);
		ScriptRuntime.setName(shortDaysBinding, shortDayNames, cx, scope, "shortDays");
		return Undefined.instance;
		}

	// new Date(date.toString().split(" ").slice(0, 4).join(" ") + " 12:00")
	private static Object noon(JS$dateutils fn, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
		{
		// Names such as Date are looked up in the function's parent scope, not in the scope passed
		// to the call.
		Scriptable parent = fn.getParentScope();
		Object date;
		// Pads a missing argument so args[0] can be read; each function below opens with the same
		// guard for its own parameter count.
		if(args.length < 1)
			args = ScriptRuntime.padArguments(args, 1);
		date = args[0];
		Object dateConstructor = ScriptRuntime.name(cx, parent, "Date");
		Object dateText = OptRuntime.callProp0(date, "toString", cx, parent);
		Callable splitFunction = ScriptRuntime.getPropFunctionAndThis(dateText, "split", cx, parent);
		Scriptable splitThis = ScriptRuntime.lastStoredScriptable(cx);
		Object parts = OptRuntime.call1(splitFunction, splitThis, " ", cx, parent);
		Callable sliceFunction = ScriptRuntime.getPropFunctionAndThis(parts, "slice", cx, parent);
		Scriptable sliceThis = ScriptRuntime.lastStoredScriptable(cx);
		// slice(0, 4) keeps words 0 through 3. Text "A B C D E F" yields "A B C D", and appending
		// " 12:00" gives "A B C D 12:00", which the Date constructor then reads.
		Object dateParts = OptRuntime.call2(sliceFunction, sliceThis, OptRuntime.zeroObj, DATE_PREFIX_END, cx, parent);
		Callable joinFunction = ScriptRuntime.getPropFunctionAndThis(dateParts, "join", cx, parent);
		Scriptable joinThis = ScriptRuntime.lastStoredScriptable(cx);
		Object dayText = OptRuntime.call1(joinFunction, joinThis, " ", cx, parent);
		Object noonText = ScriptRuntime.add(dayText, " 12:00");
		return ScriptRuntime.newObject(dateConstructor, cx, parent, new Object[] { noonText });
		}

	private final void initNoon(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	private static Object nextMonth(JS$dateutils fn, Context cx, Scriptable scope, Scriptable thisObj,
			Object args[])
		{
		Scriptable parent = fn.getParentScope();
		Object date;
		if(args.length < 1)
			args = ScriptRuntime.padArguments(args, 1);
		date = args[0];
		Object newDate = Undefined.instance;
		Object newMonth = Undefined.instance;
		Object newYear = Undefined.instance;
		Object dateConstructor = ScriptRuntime.name(cx, parent, "Date");
		// Copies the input through its millisecond value, so the setters below change newDate and
		// leave the caller's date as it is.
		Object time = OptRuntime.callProp0(date, "getTime", cx, parent);
		newDate = ScriptRuntime.newObject(dateConstructor, cx, parent, new Object[] { time });
		Object month = OptRuntime.callProp0(date, "getMonth", cx, parent);
		// getMonth counts from 0, so adding 1 gives the next month's index; December (11) gives
		// 12.
		newMonth = ScriptRuntime.add(month, OptRuntime.oneObj, cx);
		newYear = OptRuntime.callProp0(date, "getFullYear", cx, parent);
		// roll months past December over into the following year
		boolean pastDecember = ScriptRuntime.cmp_LE(MONTHS_PER_YEAR, newMonth);
		// Traced for December: 12 is at least 12, so the year rises by one and the month drops to
		// 0. The test then fails and the loop ends on January of the next year.
		while(pastDecember)
			{
			newYear = ScriptRuntime.add(newYear, OptRuntime.oneObj, cx);
			newMonth = OptRuntime.wrapDouble(ScriptRuntime.toNumber(newMonth) - ScriptRuntime.toNumber(MONTHS_PER_YEAR));
			pastDecember = ScriptRuntime.cmp_LE(MONTHS_PER_YEAR, newMonth);
			}
		// setMonth runs before setFullYear, both on the copy, so the day and time of day carry
		// over from the input.
		Callable setter = ScriptRuntime.getPropFunctionAndThis(newDate, "setMonth", cx, parent);
		Scriptable setterThis = ScriptRuntime.lastStoredScriptable(cx);
		OptRuntime.call1(setter, setterThis, newMonth, cx, parent);
		setter = ScriptRuntime.getPropFunctionAndThis(newDate, "setFullYear", cx, parent);
		setterThis = ScriptRuntime.lastStoredScriptable(cx);
		OptRuntime.call1(setter, setterThis, newYear, cx, parent);
		return newDate;
		}

	private final void initNextMonth(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	private static Object monthAbbreviation(JS$dateutils fn, Context cx, Scriptable scope,
			Scriptable thisObj, Object args[])
		{
		Scriptable parent = fn.getParentScope();
		Object mon;
		if(args.length < 1)
			args = ScriptRuntime.padArguments(args, 1);
		mon = args[0];
		// Takes the first three characters of one full month name; map calls this for each entry
		// of months.
		Callable substr = ScriptRuntime.getPropFunctionAndThis(mon, "substr", cx, parent);
		Scriptable substrThis = ScriptRuntime.lastStoredScriptable(cx);
		return OptRuntime.call2(substr, substrThis, OptRuntime.zeroObj, SHORT_NAME_LENGTH, cx, parent);
		}

	private final void initMonthAbbreviation(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	private static Object dayAbbreviation(JS$dateutils fn, Context cx, Scriptable scope,
			Scriptable thisObj, Object args[])
		{
		Scriptable parent = fn.getParentScope();
		Object day;
		if(args.length < 1)
			args = ScriptRuntime.padArguments(args, 1);
		day = args[0];
		// Makes the same three-character cut for a day name: "Sunday" gives "Sun".
		Callable substr = ScriptRuntime.getPropFunctionAndThis(day, "substr", cx, parent);
		Scriptable substrThis = ScriptRuntime.lastStoredScriptable(cx);
		return OptRuntime.call2(substr, substrThis, OptRuntime.zeroObj, SHORT_NAME_LENGTH, cx, parent);
		}

	private final void initDayAbbreviation(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	private static Object dateFormat(JS$dateutils fn, Context cx, Scriptable scope, Scriptable thisObj,
			Object args[])
		{
		Scriptable parent = fn.getParentScope();
		Object date;
		Object format;
		if(args.length < 2)
			args = ScriptRuntime.padArguments(args, 2);
		date = args[0];
		format = args[1];
		Object formatter = Undefined.instance;
		// Reaches SimpleDateFormat through Rhino's Packages object and builds a fresh formatter
		// from the pattern on every call, so no formatter state is kept between calls.
		Object packages = ScriptRuntime.name(cx, parent, "Packages");
		Object javaPackage = ScriptRuntime.getObjectProp(packages, "java", cx, parent);
		Object textPackage = ScriptRuntime.getObjectProp(javaPackage, "text", cx, parent);
		Object formatClass = ScriptRuntime.getObjectProp(textPackage, "SimpleDateFormat", cx, parent);
		formatter = ScriptRuntime.newObject(formatClass, cx, parent, new Object[] { format });
		Callable formatFunction = ScriptRuntime.getPropFunctionAndThis(formatter, "format", cx, parent);
		Scriptable formatThis = ScriptRuntime.lastStoredScriptable(cx);
		// The formatted Java text passes through toString and then String(), so callers get a
		// script string.
		Object formatted = OptRuntime.call1(formatFunction, formatThis, date, cx, parent);
		Object formattedText = OptRuntime.callProp0(formatted, "toString", cx, parent);
		return OptRuntime.callName(new Object[] { formattedText }, "String", cx, parent);
		}

	private final void initDateFormat(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	private static Object dateParse(JS$dateutils fn, Context cx, Scriptable scope, Scriptable thisObj,
			Object args[])
		{
		Scriptable parent = fn.getParentScope();
		Object dateString;
		Object format;
		if(args.length < 2)
			args = ScriptRuntime.padArguments(args, 2);
		dateString = args[0];
		format = args[1];
		Object formatter = Undefined.instance;
		Object packages = ScriptRuntime.name(cx, parent, "Packages");
		Object javaPackage = ScriptRuntime.getObjectProp(packages, "java", cx, parent);
		Object textPackage = ScriptRuntime.getObjectProp(javaPackage, "text", cx, parent);
		Object formatClass = ScriptRuntime.getObjectProp(textPackage, "SimpleDateFormat", cx, parent);
		// Builds its own formatter from the pattern on each call, as dateFormat does.
		formatter = ScriptRuntime.newObject(formatClass, cx, parent, new Object[] { format });
		Object dateConstructor = ScriptRuntime.name(cx, parent, "Date");
		Callable parseFunction = ScriptRuntime.getPropFunctionAndThis(formatter, "parse", cx, parent);
		Scriptable parseThis = ScriptRuntime.lastStoredScriptable(cx);
		// parse yields a Java date whose getTime milliseconds seed a new JavaScript Date, so the
		// result has the script's Date methods. Text the pattern cannot read makes parse throw.
		Object parsed = OptRuntime.call1(parseFunction, parseThis, dateString, cx, parent);
		Object time = OptRuntime.callProp0(parsed, "getTime", cx, parent);
		return ScriptRuntime.newObject(dateConstructor, cx, parent, new Object[] { time });
		}

	private final void initDateParse(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	private static Object addSecondsToDate(JS$dateutils fn, Context cx, Scriptable scope, Scriptable thisObj,
			Object args[])
		{
		Scriptable parent = fn.getParentScope();
		Object date;
		Object numSeconds;
		if(args.length < 2)
			args = ScriptRuntime.padArguments(args, 2);
		date = args[0];
		numSeconds = args[1];
		Object dateConstructor = ScriptRuntime.name(cx, parent, "Date");
		// valueOf gives the date in milliseconds, and the offset is seconds times 1000. For
		// example, 90 seconds adds 90000 ms, and a negative count moves the date back.
		Object millis = OptRuntime.callProp0(date, "valueOf", cx, parent);
		Object offsetMillis = OptRuntime.wrapDouble(ScriptRuntime.toNumber(numSeconds)
				* ScriptRuntime.toNumber(MILLIS_PER_SECOND));
		// The sum seeds a new Date, and the argument itself is left unchanged.
		Object newMillis = ScriptRuntime.add(millis, offsetMillis, cx);
		return ScriptRuntime.newObject(dateConstructor, cx, parent, new Object[] { newMillis });
		}

	private final void initAddSecondsToDate(Context cx, Scriptable scope)
		{
		initScriptFunction(cx, scope);
		}

	/**
	 * Selects which body, name and variable table an instance uses; 0 is the script body.
	 */
	private int functionId;
	/**
	 * runScript sets this on each function it creates, pointing to the script-body instance that
	 * made it.
	 */
	private JS$dateutils enclosingScript;
	/**
	 * Exclusive end index for the slice in noon, so four words are kept.
	 */
	private static Integer DATE_PREFIX_END = new Integer(4);
	/**
	 * Month count that nextMonth uses both for its rollover test and for the subtraction.
	 */
	private static Integer MONTHS_PER_YEAR = new Integer(12);
	/**
	 * Length of the abbreviated month and day names.
	 */
	private static Integer SHORT_NAME_LENGTH = new Integer(3);
	/**
	 * Factor that turns the seconds argument of addSecondsToDate into milliseconds.
	 */
	private static Integer MILLIS_PER_SECOND = new Integer(1000);
}
