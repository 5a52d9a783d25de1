/*
 * Provides one script function, toISOString, that calls the toISOString method of its one argument
 * and returns that text. The id field separates the script body (0) from the function (1). The
 * body declares the function in the scope it runs in, and call sends calls with id 1 to the static
 * method. The parent scope serves only the method call.
 */
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Compiled script exposing toISOString, the date helper that jsutils imports.
 */
public class JS$static$js$dateutils extends NativeFunction implements Script {

	private static Object runScript(JS$static$js$dateutils script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(script, thisObj, cx, scope, false);
		JS$static$js$dateutils toISOStringFn = new JS$static$js$dateutils(scope, cx, 1);
		OptRuntime.initFunction(toISOStringFn, 1, scope, cx);
		return Undefined.instance;
	}

	public JS$static$js$dateutils(Scriptable scope, Context cx, int id) {
		this.id = id;
		initScriptFunction(cx, scope);
	}

	public JS$static$js$dateutils() { this.id = 0; }

	public final Object exec(Context cx, Scriptable scope) {
		return call(cx, scope, scope, null);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		if(!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		} else if (id == 1) {
			return toISOString(this, cx, scope, thisObj, args);
		}
		return runScript(this, cx, scope, thisObj, args);
	}

	public int getLanguageVersion() {
		return 0;
	}

	public String getFunctionName() {
		return id == 1 ? "toISOString" : "";
	}

	public int getParamCount() {
		return id == 1 ? 1 : 0;
	}

	public int getParamAndVarCount() {
		// The body and the function each have one slot: for the body it is the declared name
		// toISOString, and for the function it is its parameter date.
		return 1;
	}

	public String getParamOrVarName(int index) {
		return id == 1 ? "date" : "toISOString";
	}

	/**
	 * date.toISOString(): the ISO 8601 text in UTC, for example 2010-03-05T08:30:00.000Z, which
	 * jsutils' parseDate reads back.
	 */
	private static Object toISOString(JS$static$js$dateutils fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		if (args.length < 1) {
			// With no argument, padding makes date undefined.
			args = ScriptRuntime.padArguments(args, 1);
		}
		Object date = args[0];
		// Any object with a toISOString method works here, not only a Date; the method runs with
		// date as its this.
		return OptRuntime.callProp0(date, "toISOString", cx, parentScope);
	}

	private int id;
}
