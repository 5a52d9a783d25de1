/*
 * A script body with no declarations. Running it, directly or through exec, only makes sure a top
 * call is in progress and then returns undefined, so running it in a scope adds no names there.
 */
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Compiled form of the timer script that sqlbase imports. Its body defines nothing.
 */
public class JS$timer extends NativeFunction implements Script {

	public JS$timer() {
	}

	public final Object exec(Context cx, Scriptable scope) {
		return call(cx, scope, scope, null);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		if(!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		}
		return Undefined.instance;
	}

	public int getLanguageVersion() {
		return 0;
	}

	public int getParamCount() {
		return 0;
	}

	public int getParamAndVarCount() {
		return 0;
	}

	/**
	 * With no slots there is no valid index, so null comes back for any.
	 */
	public String getParamOrVarName(int index) {
		return null;
	}
}
