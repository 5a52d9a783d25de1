/*
 * Provides two script functions, parse and stringify, that each look up the global JSON object
 * from their parent scope and call its method of the same name with their one argument. One class
 * serves as both the script body and each function, and the id field picks which: 0 for the body,
 * 1 for parse and 2 for stringify. Running the body declares both functions in the scope it runs
 * in. Each later call to one of them is sent by id to the matching static method.
 */
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Compiled script exposing parse and stringify, which hand on to the standard JSON object.
 */
public class JS$fastJSON extends NativeFunction implements Script {

	/**
	 * Runs the script body: initScript sets up the scope for the declared names, then initFunction
	 * defines each new function object there, and the body itself yields undefined.
	 */
	private static Object runScript(JS$fastJSON script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(script, thisObj, cx, scope, false);
		JS$fastJSON parseFn = new JS$fastJSON(scope, cx, 1);
		OptRuntime.initFunction(parseFn, 1, scope, cx);
		JS$fastJSON stringifyFn = new JS$fastJSON(scope, cx, 2);
		OptRuntime.initFunction(stringifyFn, 1, scope, cx);
		return Undefined.instance;
	}

	/**
	 * Creates the script function with the given id: 1 parse, 2 stringify.
	 */
	public JS$fastJSON(Scriptable scope, Context cx, int id) {
		this.id = id;
		initScriptFunction(cx, scope);
	}

	public JS$fastJSON() { this.id = 0; }

	public final Object exec(Context cx, Scriptable scope) {
		return call(cx, scope, scope, null);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Without a top call in progress, doTopCall sets one up and calls back in here, so the
		// switch only runs inside a top call.
		if(!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		} else {
			switch (id) {
				case 1: return parse(this, cx, scope, thisObj, args);
				case 2: return stringify(this, cx, scope, thisObj, args);
			}
		}
		// Any id other than 1 or 2, such as the 0 set by the no-argument constructor, runs the
		// script body.
		return runScript(this, cx, scope, thisObj, args);
	}

	public int getLanguageVersion() {
		return 0;
	}

	public String getFunctionName() {
		switch (id) {
			case 1:
				return "parse";
			case 2:
				return "stringify";
			default:
				return "";
		}
	}

	public int getParamCount() {
		return id == 0 ? 0 : 1;
	}

	/**
	 * The script's 2 slots are its two function declarations.
	 */
	public int getParamAndVarCount() {
		return id == 0 ? 2 : 1;
	}

	public String getParamOrVarName(int index) {
		switch (id) {
			case 1:
				return "text";
			case 2:
				return "value";
		}
		// For the body, slot 0 is parse and slot 1 is stringify, matching its two slots.
		return index == 1 ? "stringify" : "parse";
	}

	// JSON.parse(text)
	private static Object parse(JS$fastJSON fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		// With no arguments, padding makes args[0] exist and hold undefined.
		if (args.length < 1) {
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object text = args[0];
		// Java evaluates arguments left to right, so getPropFunctionAndThis first stores JSON as
		// the this value and lastStoredScriptable then reads it back; the result of JSON.parse is
		// returned as is.
		return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "JSON"), "parse", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), text, cx, parentScope);
	}

	// JSON.stringify(value)
	private static Object stringify(JS$fastJSON fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 1) {
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object value = args[0];
		return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "JSON"), "stringify", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), value, cx, parentScope);
	}

	private int id;
}
