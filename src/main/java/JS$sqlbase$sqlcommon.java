/*
 * Provides one script function, getSqlBase, that creates a Java SQLBase object through Packages
 * the first time it is called and keeps it in the variable sqlBase, which it finds by name from
 * its parent scope. The id field separates the script body (0) from the function (1). exec runs
 * the body, which declares the function, and later calls with id 1 go to getSqlBase. Every call
 * reads and writes the same sqlBase name, so callers in that scope share one store and so one JDBC
 * connection.
 */
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Compiled script exposing getSqlBase, the store that sqlbase's functions call.
 */
public class JS$sqlbase$sqlcommon extends NativeFunction implements Script {

	private static Object runScript(JS$sqlbase$sqlcommon script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		ScriptRuntime.initScript(script, thisObj, cx, scope, false);
		JS$sqlbase$sqlcommon getSqlBaseFn = new JS$sqlbase$sqlcommon(scope, cx, 1);
		OptRuntime.initFunction(getSqlBaseFn, 1, scope, cx);
		return Undefined.instance;
	}

	public JS$sqlbase$sqlcommon(Scriptable scope, Context cx, int id) {
		this.id = id;
		initScriptFunction(cx, scope);
	}

	public JS$sqlbase$sqlcommon() { this.id = 0; }

	public final Object exec(Context cx, Scriptable scope) {
		return call(cx, scope, scope, null);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		if(!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		} else if (id == 1) {
			return getSqlBase(this, cx, scope, thisObj, args);
		}
		return runScript(this, cx, scope, thisObj, args);
	}

	public int getLanguageVersion() {
		return 0;
	}

	public String getFunctionName() {
		return id == 1 ? "getSqlBase" : "";
	}

	public int getParamCount() {
		return 0;
	}

	/**
	 * The script's 2 slots are getSqlBase and the store it keeps.
	 */
	public int getParamAndVarCount() {
		return id == 1 ? 0 : 2;
	}

	public String getParamOrVarName(int index) {
		// Whatever the id, index 0 is getSqlBase and index 1 is sqlBase.
		return index == 1 ? "sqlBase" : "getSqlBase";
	}

	/**
	 * Creates the store on the first call and returns the same one after, so a database has one.
	 */
	private static Object getSqlBase(JS$sqlbase$sqlcommon fn, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Scriptable parentScope = fn.getParentScope();
		// sqlBase is declared by the script body and reads as undefined before the first call; any
		// falsy value, by JavaScript truthiness, makes a new store.
		if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, parentScope, "sqlBase"))) {
			Object sqlBaseClass = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Packages"), "SQLBase", cx, parentScope);
			// bind finds the scope that holds sqlBase, and setName assigns there, so the new
			// object lands in the shared variable.
			ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "sqlBase"), ScriptRuntime.newObject(sqlBaseClass, cx, parentScope, ScriptRuntime.emptyArgs), cx, parentScope, "sqlBase");
		}
		// Read again by name, so the caller gets either the store just made or the one from an
		// earlier call.
		return ScriptRuntime.name(cx, parentScope, "sqlBase");
	}

	private int id;
}
