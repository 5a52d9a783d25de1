/*
 * Defines a Rhino script in which one class stands for several JavaScript functions, each chosen
 * by an integer id; call sends each id to its matching static body. Running the script (id 0)
 * defines compressJS and compressCSS in the given scope, then calls a jimport function, looked up
 * by name, for System.err, the error reporter interface, both YUI compressor classes, StringReader
 * and StringWriter. compressJS builds helper functions in its own activation scope and wraps three
 * one-argument callbacks into an adapter ErrorReporter for JavaScriptCompressor. Both compressors
 * read the input string and return the compressed text as a JavaScript string. The script must run
 * first, because both functions find the imported names through the scope.
 */
import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Compiled script exposing compressJS and compressCSS, which wrap the YUI compressor.
 */
public class JS$yuicompressor extends NativeFunction implements Script {

	/**
	 * Sets up the top-level script, then creates the function objects for ids 1 and 8 and
	 * registers each as a declared function, so scope code can find them by name. It returns
	 * whatever the last jimport call returns.
	 */
	private static Object runScript(JS$yuicompressor script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(script, thisObj, cx, scope, false);
		// Each nested function gets a link to the top-level script object through
		// directCallParent, and that link is passed down to every function created inside it.
		JS$yuicompressor compressJSFn = new JS$yuicompressor(scope, cx, 1);
		compressJSFn.directCallParent = script;
		OptRuntime.initFunction(compressJSFn, 1, scope, cx);
		JS$yuicompressor compressCSSFn = new JS$yuicompressor(scope, cx, 8);
		compressCSSFn.directCallParent = script;
		OptRuntime.initFunction(compressCSSFn, 1, scope, cx);
		// The imported names are looked up only when compressJS or compressCSS runs, so those
		// functions can be defined before these imports.
		OptRuntime.callName(new Object[]{"java.lang.System.err"}, "jimport", cx, scope);
		OptRuntime.callName(new Object[]{"yuicompressor.org.mozilla.javascript.ErrorReporter"}, "jimport", cx, scope);
		OptRuntime.callName(new Object[]{"com.yahoo.platform.yui.compressor.JavaScriptCompressor"}, "jimport", cx, scope);
		OptRuntime.callName(new Object[]{"com.yahoo.platform.yui.compressor.CssCompressor"}, "jimport", cx, scope);
		OptRuntime.callName(new Object[]{"java.io.StringReader"}, "jimport", cx, scope);
		return OptRuntime.callName(new Object[]{"java.io.StringWriter"}, "jimport", cx, scope);
	}

	/**
	 * Creates the script function with the given id:
	 * 0 script, 1 compressJS, 2 getComplaint, 3 complaintHandler, 4 handler returned by complaintHandler,
	 * 5 warning, 6 error, 7 runtime error, 8 compressCSS.
	 */
	public JS$yuicompressor(Scriptable scope, Context cx, int id) {
		// The id is stored before any init method runs, and every init method calls
		// initScriptFunction in the same way. The default branch takes id 1 and any id outside 2
		// to 8.
		this.id = id;
		switch (id) {
			case 2:
				init2(cx, scope); break;
			case 3:
				init3(cx, scope); break;
			case 4:
				init4(cx, scope); break;
			case 5:
				init5(cx, scope); break;
			case 6:
				init6(cx, scope); break;
			case 7:
				init7(cx, scope); break;
			case 8:
				init8(cx, scope); break;
			default:
				init1(cx, scope);
		}
	}

	/**
	 * Builds the top-level script object (id 0) that main and exec run, without calling
	 * initScriptFunction.
	 */
	public JS$yuicompressor() { this.id = 0; }

	public static void main(String[] args) {
		// OptRuntime.main runs this script with the command-line arguments.
		OptRuntime.main(new JS$yuicompressor(), args);
	}

	public final Object exec(Context cx, Scriptable scope) {
		// Runs the script with the scope as both scope and this and with no arguments; id 0 misses
		// every switch case and reaches runScript.
		return call(cx, scope, scope, null);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Without an active top call, doTopCall sets one up and calls this method again, and the
		// second pass reaches the switch.
		if(!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		} else {
			switch (id) {
				case 1: return compressJS(this, cx, scope, thisObj, args);
				case 2: return getComplaint(this, cx, scope, thisObj, args);
				case 3: return complaintHandler(this, cx, scope, thisObj, args);
				case 4: return complaintTarget(this, cx, scope, thisObj, args);
				case 5: return warningFunc(this, cx, scope, thisObj, args);
				case 6: return errorFunc(this, cx, scope, thisObj, args);
				case 7: return runtimeErrorFunc(this, cx, scope, thisObj, args);
				case 8: return compressCSS(this, cx, scope, thisObj, args);
			}
		}
		// Reached by id 0 and by any id outside 1 to 8.
		return runScript(this, cx, scope, thisObj, args);
	}

	public int getLanguageVersion() {
		// Zero is Rhino's default language version.
		return 0;
	}

	public String getFunctionName() {
		// Ids 4 to 7 are anonymous functions, so they report an empty name, as does the script.
		switch (id) {
			case 1:
				return "compressJS";
			case 3:
				return "complaintHandler";
			case 2:
				return "getComplaint";
			case 8:
				return "compressCSS";
			default:
				return "";
		}
	}

	public int getParamCount() {
		// Ids 2 and 4 take the five reporter arguments (message, sourceName, line, lineSource,
		// lineOffset); the script takes none.
		switch (id) {
			case 1:
				return 1;
			case 3:
				return 1;
			case 4:
				return 5;
			case 2:
				return 5;
			case 5:
				return 1;
			case 6:
				return 1;
			case 7:
				return 1;
			case 8:
				return 1;
			default:
				return 0;
		}
	}

	public int getParamAndVarCount() {
		// Counts parameters plus locals, which must match getParamOrVarName. For example,
		// compressJS has 1 parameter and 9 locals, making 10; compressCSS has 1 and 3, making 4;
		// the script has its two function names.
		switch (id) {
			case 1:
				return 10;
			case 3:
				return 1;
			case 4:
				return 5;
			case 2:
				return 5;
			case 5:
				return 1;
			case 6:
				return 1;
			case 7:
				return 1;
			case 8:
				return 4;
			default:
				return 2;
		}
	}

	public String getParamOrVarName(int index) {
		// Index 0 falls through to each function's trailing return, which gives the first
		// parameter (code or message) or, for the script, compressJS.
		switch (id) {
			case 1:
				switch (index) {
					case 1: return "getComplaint";
					case 2: return "complaintHandler";
					case 3: return "myErrorReporter";
					case 4: return "munge";
					case 5: return "verbose";
					case 6: return "optimize";
					case 7: return "wrapPos";
					case 8: return "compressor";
					case 9: return "writer";
				}
				return "code";
			case 3:
				return "func";
			case 4:
				switch (index) {
					case 1: return "sourceName";
					case 2: return "line";
					case 3: return "lineSource";
					case 4: return "lineOffset";
				}
				return "message";
			case 2:
				switch (index) {
					case 1: return "sourceName";
					case 2: return "line";
					case 3: return "lineSource";
					case 4: return "lineOffset";
				}
				return "message";
			case 5:
				return "msg";
			case 6:
				return "msg";
			case 7:
				return "msg";
			case 8:
				switch (index) {
					case 1: return "compressor";
					case 2: return "wrapPos";
					case 3: return "writer";
				}
				return "code";
		}
		switch (index) {
			case 1: return "compressCSS";
		}
		return "compressJS";
	}

	public boolean getParamOrVarConst(int index) {
		// Every slot answers false, so no parameter or local is treated as const.
		switch (id) {
			case 1:
				switch (index) {
					case 1: return false;
					case 2: return false;
					case 3: return false;
					case 4: return false;
					case 5: return false;
					case 6: return false;
					case 7: return false;
					case 8: return false;
					case 9: return false;
				}
				return false;
			case 3:
				return false;
			case 4:
				switch (index) {
					case 1: return false;
					case 2: return false;
					case 3: return false;
					case 4: return false;
				}
				return false;
			case 2:
				switch (index) {
					case 1: return false;
					case 2: return false;
					case 3: return false;
					case 4: return false;
				}
				return false;
			case 5:
				return false;
			case 6:
				return false;
			case 7:
				return false;
			case 8:
				switch (index) {
					case 1: return false;
					case 2: return false;
					case 3: return false;
				}
				return false;
		}
		switch (index) {
			case 1: return false;
		}
		return false;
	}

	private final void init1(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	/**
	 * Creates an activation holding the single func argument, then builds an id 4 function whose
	 * parent scope is that activation, so its lookup of func finds this call's argument. The
	 * closure is returned, and exitActivationFunction runs in finally even if construction throws.
	 */
	private static Object complaintHandler(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable activation = ScriptRuntime.createFunctionActivation(fn, fn.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		JS$yuicompressor handlerFn;
		try {
			handlerFn = new JS$yuicompressor(activation, cx, 4);
			handlerFn.directCallParent = fn.directCallParent;
		} finally {
			ScriptRuntime.exitActivationFunction(cx);
		}
		return handlerFn;
	}

	private final void init2(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private static Object getComplaint(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Padding fills missing arguments with undefined, so args[4] can be read safely.
		if (args.length < 5) {
			args = ScriptRuntime.padArguments(args, 5);
		}
		Object message = args[0];
		Object line = args[2];
		Object lineOffset = args[4];
		// "line:lineOffset:message", or just the message when no line is known
		return ScriptRuntime.cmp_LT(line, OptRuntime.zeroObj)
		? message
		: ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(line, ":"), lineOffset, cx), ":"), message, cx);
	}

	private final void init3(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private static Object complaintTarget(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// The parent scope is the complaintHandler activation, whose own parent is compressJS's
		// activation. func therefore resolves to the wrapped one-argument callback, and
		// getComplaint resolves to compressJS's local function.
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 5) {
			args = ScriptRuntime.padArguments(args, 5);
		}
		Object message = args[0];
		Object sourceName = args[1];
		Object line = args[2];
		Object lineSource = args[3];
		Object lineOffset = args[4];
		// The five reporter arguments are formatted into one string, which is passed to func as
		// its only argument.
		return OptRuntime.callName(new Object[]{OptRuntime.callName(new Object[]{message, sourceName, line, lineSource, lineOffset}, "getComplaint", cx, parentScope)}, "func", cx, parentScope);
	}

	private final void init4(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private static Object warningFunc(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 1) {
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object msg = args[0];
		// indexOf returns -1 when the hint text is absent.
		Object index = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(msg, "indexOf", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "Try to use a single 'var' statement per scope.", cx, parentScope);
		// the single 'var' statement hint is not reported
		if (!ScriptRuntime.cmp_LE(OptRuntime.zeroObj, index)) {
			OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "err"), "println", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("yuicompressor.compressJS warning: ", msg), cx, parentScope);
		}
		return Undefined.instance;
	}

	private final void init5(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private static Object errorFunc(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 1) {
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object msg = args[0];
		// Builds a JavaScript Error whose message carries the compressJS error prefix, then throws
		// it. The resulting exception aborts the compress call, and the reported source name and
		// line are fixed values rather than the place of the error.
		Scriptable err = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "Error"), cx, parentScope, new Object[]{ScriptRuntime.add("yuicompressor.compressJS error: ", msg)});
		throw new JavaScriptException(err, "yuicompressor.js", 55);
	}

	private final void init6(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private static Object runtimeErrorFunc(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 1) {
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object msg = args[0];
		// Same as errorFunc except for the fixed line number given to the exception.
		Scriptable err = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "Error"), cx, parentScope, new Object[]{ScriptRuntime.add("yuicompressor.compressJS error: ", msg)});
		throw new JavaScriptException(err, "yuicompressor.js", 58);
	}

	private final void init7(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	private static Object compressJS(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// The activation holds all ten slots named in getParamOrVarName. The getComplaint and
		// complaintHandler functions are bound in it first, because the handler setup below calls
		// complaintHandler by name.
		Scriptable activation = ScriptRuntime.createFunctionActivation(fn, fn.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, activation);
		try {
			JS$yuicompressor getComplaintFn = new JS$yuicompressor(activation, cx, 2);
			getComplaintFn.directCallParent = fn.directCallParent;
			OptRuntime.initFunction(getComplaintFn, 1, activation, cx);
			JS$yuicompressor complaintHandlerFn = new JS$yuicompressor(activation, cx, 3);
			complaintHandlerFn.directCallParent = fn.directCallParent;
			OptRuntime.initFunction(complaintHandlerFn, 1, activation, cx);

			// error reporter whose callbacks are wrapped by complaintHandler
			Scriptable myErrorReporter = ScriptRuntime.bind(cx, activation, "myErrorReporter");
			// JavaAdapter builds a Java object that implements ErrorReporter and forwards warning,
			// error and runtimeError to the JavaScript functions in the object literal.
			Object javaAdapter = ScriptRuntime.name(cx, activation, "JavaAdapter");
			Object[] adapterArgs = new Object[2];
			adapterArgs[0] = ScriptRuntime.name(cx, activation, "ErrorReporter");
			Object[] handlers = new Object[3];
			JS$yuicompressor warningFn = new JS$yuicompressor(activation, cx, 5);
			warningFn.directCallParent = fn.directCallParent;
			// complaintHandler turns each one-argument msg function into a five-argument reporter
			// callback that formats its arguments with getComplaint.
			handlers[0] = OptRuntime.callName(new Object[]{warningFn}, "complaintHandler", cx, activation);
			JS$yuicompressor errorFn = new JS$yuicompressor(activation, cx, 6);
			errorFn.directCallParent = fn.directCallParent;
			handlers[1] = OptRuntime.callName(new Object[]{errorFn}, "complaintHandler", cx, activation);
			JS$yuicompressor runtimeErrorFn = new JS$yuicompressor(activation, cx, 7);
			runtimeErrorFn.directCallParent = fn.directCallParent;
			handlers[2] = OptRuntime.callName(new Object[]{runtimeErrorFn}, "complaintHandler", cx, activation);
			// The zero flags mark the three entries as plain properties rather than getters or
			// setters.
			adapterArgs[1] = ScriptRuntime.newObjectLiteral(new Object[]{"warning", "error", "runtimeError"}, handlers, new int[]{0, 0, 0}, cx, activation);
			ScriptRuntime.setName(myErrorReporter, ScriptRuntime.newObject(javaAdapter, cx, activation, adapterArgs), cx, activation, "myErrorReporter");

			// munge and optimize start true and verbose starts false; they are fixed, not taken
			// from the arguments.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "munge"), Boolean.TRUE, cx, activation, "munge");
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "verbose"), Boolean.FALSE, cx, activation, "verbose");
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "optimize"), Boolean.TRUE, cx, activation, "optimize");
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wrapPos"), defaultWrapPos, cx, activation, "wrapPos");
			// The compressor reads the code argument through a StringReader and reports through
			// myErrorReporter, so any problem found while parsing reaches the wrapped callbacks.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "compressor"),
					ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "JavaScriptCompressor"), cx, activation,
					new Object[]{ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "StringReader"), cx, activation, new Object[]{ScriptRuntime.name(cx, activation, "code")}),
					ScriptRuntime.name(cx, activation, "myErrorReporter")}), cx, activation, "compressor");
			ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "writer"),
					ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "StringWriter"), cx, activation, ScriptRuntime.emptyArgs), cx, activation, "writer");

			// compressor.compress(writer, 100, munge, verbose, true, !optimize)
			OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "compressor"), "compress", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
					new Object[]{ScriptRuntime.name(cx, activation, "writer"), defaultWrapPos,
					ScriptRuntime.name(cx, activation, "munge"),
					ScriptRuntime.name(cx, activation, "verbose"), Boolean.TRUE,
					!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "optimize")) ? Boolean.TRUE : Boolean.FALSE}, cx, activation);
			// String(...) turns the Java string from StringWriter.toString into a JavaScript
			// string value.
			return OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "writer"), "toString", cx, activation)}, "String", cx, activation);
		} finally {
			// Runs even when a reporter callback throws, so the activation is always popped.
			ScriptRuntime.exitActivationFunction(cx);
		}
	}

	private static Object compressCSS(JS$yuicompressor fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Creates no activation: its locals are Java variables, and names are looked up in the
		// script scope.
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 1) {
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object code = args[0];
		// All three locals start as undefined, matching var hoisting, before being assigned.
		Object compressor = Undefined.instance;
		Object wrapPos = compressor;
		Object writer = compressor;
		compressor = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "CssCompressor"), cx, parentScope,
				new Object[]{ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "StringReader"), cx, parentScope, new Object[]{code})});
		wrapPos = defaultWrapPos;
		writer = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "StringWriter"), cx, parentScope, ScriptRuntime.emptyArgs);
		// CssCompressor.compress takes only the writer and the line break position; no error
		// reporter is involved.
		OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(compressor, "compress", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), writer, wrapPos, cx, parentScope);
		return OptRuntime.callName(new Object[]{OptRuntime.callProp0(writer, "toString", cx, parentScope)}, "String", cx, parentScope);
	}

	private final void init8(Context cx, Scriptable scope) {
		initScriptFunction(cx, scope);
	}

	/**
	 * Top-level script object, copied from parent to child each time a nested function is created.
	 */
	private JS$yuicompressor directCallParent;
	/**
	 * Selects which JavaScript function this instance stands for, from 0 to 8.
	 */
	private int id;
	/**
	 * Shared line break position of 100 columns, passed to both compressors.
	 */
	private static Integer defaultWrapPos = new Integer(100);
}
