/*
 * Exposes a set of JavaScript storage helpers, run on Rhino, that forward to a backing object
 * returned by sqlcommon.getSqlBase(). One class plays every role: an instance's id chooses which
 * body call dispatches to. The default id runs the top-level script, which builds one function
 * object per helper in the given scope and then imports jsutils.*, sqlbase.sqlcommon, fastJSON and
 * timer. Each helper fetches the backing object afresh through `_sqlbase`, coerces table names and
 * keys with String and indexes with Number, and calls the backing method of the same name. JSON
 * values are wrapped as {x: value} and written with fastJSON.stringify, then read back with
 * fastJSON.parse and unwrapped from x. Helpers that pass a callback to map, sort or forEach run
 * inside an activation scope, and their callbacks (ids 5, 7, 14, 15 and 21, built on each call)
 * find that call's variables there by name.
 */
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class JS$sqlbase extends NativeFunction implements Script {

    /**
     * Selects the body that call runs and the name, parameter and variable tables reported below:
     * 0 means the top-level script, 1 to 21 the individual functions. It is set once, in a
     * constructor.
     */
    private int id;

    /**
     * Set on each function object to the script instance that created it, and copied from a helper
     * onto the callbacks that helper creates; the bodies here only store and copy it.
     */
    private JS$sqlbase directCallParent;

    /**
     * Builds a function object whose id selects the matching initFor method. Each of those calls
     * initScriptFunction with the given scope, which becomes the getParentScope that the body
     * later resolves names against. Id 1 and any id outside 2 to 21 use initFor1.
     */
    public JS$sqlbase(Scriptable scope, Context cx, int id) {
        this.id = id;
        switch (id) {
            case 2:
                this.initFor2(cx, scope);
                return;
            case 3:
                this.initFor3(cx, scope);
                return;
            case 4:
                this.initFor4(cx, scope);
                return;
            case 5:
                this.initFor5(cx, scope);
                return;
            case 6:
                this.initFor6(cx, scope);
                return;
            case 7:
                this.initFor7(cx, scope);
                return;
            case 8:
                this.initFor8(cx, scope);
                return;
            case 9:
                this.initFor9(cx, scope);
                return;
            case 10:
                this.initFor10(cx, scope);
                return;
            case 11:
                this.initFor11(cx, scope);
                return;
            case 12:
                this.initFor12(cx, scope);
                return;
            case 13:
                this.initFor13(cx, scope);
                return;
            case 14:
                this.initFor14(cx, scope);
                return;
            case 15:
                this.initFor15(cx, scope);
                return;
            case 16:
                this.initFor16(cx, scope);
                return;
            case 17:
                this.initFor17(cx, scope);
                return;
            case 18:
                this.initFor18(cx, scope);
                return;
            case 19:
                this.initFor19(cx, scope);
                return;
            case 20:
                this.initFor20(cx, scope);
                return;
            case 21:
                this.initFor21(cx, scope);
                return;
            case 1:
            default:
                this.initFor1(cx, scope);
        }
    }

    /**
     * Creates the top-level script instance. It is not set up as a function, and call sends id 0
     * to runScript.
     */
    public JS$sqlbase() {
        this.id = 0;
    }

    /**
     * Lets the script be started from the command line by handing a fresh script instance and the
     * arguments to OptRuntime.main.
     */
    public static void main(String[] args) {
        OptRuntime.main(new JS$sqlbase(), args);
    }

    /**
     * Running the script calls this instance with the scope as both scope and this, and with no
     * argument array; for the script id this lands in runScript, which never reads args.
     */
    public final Object exec(Context cx, Scriptable scope) {
        return this.call(cx, scope, scope, null);
    }

    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // When called from Java outside any script call, doTopCall first sets up the top-level
        // call state on the context and then calls back into this method, so the dispatch below
        // always runs inside a top call.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        // Dispatches on id to the matching static body, passing this instance so the body can
        // reach its parent scope. Id 0 and any unlisted id run the top-level script.
        switch (this.id) {
            case 1:
                return sqlbaseGetter(this, cx, scope, thisObj, args);
            case 2:
                return createJSONTable(this, cx, scope, thisObj, args);
            case 3:
                return getJSON(this, cx, scope, thisObj, args);
            case 4:
                return getAllJSON(this, cx, scope, thisObj, args);
            case 5:
                return jsonEntry(this, cx, scope, thisObj, args);
            case 6:
                return getAllJSONKeys(this, cx, scope, thisObj, args);
            case 7:
                return keyToString(this, cx, scope, thisObj, args);
            case 8:
                return putJSON(this, cx, scope, thisObj, args);
            case 9:
                return deleteJSON(this, cx, scope, thisObj, args);
            case 10:
                return createStringArrayTable(this, cx, scope, thisObj, args);
            case 11:
                return putStringArrayElement(this, cx, scope, thisObj, args);
            case 12:
                return putConsecutiveStringArrayElements(this, cx, scope, thisObj, args);
            case 13:
                return putDictStringArrayElements(this, cx, scope, thisObj, args);
            case 14:
                return compareNumbers(this, cx, scope, thisObj, args);
            case 15:
                return putDictEntry(this, cx, scope, thisObj, args);
            case 16:
                return getStringArrayElement(this, cx, scope, thisObj, args);
            case 17:
                return getPageStringArrayElements(this, cx, scope, thisObj, args);
            case 18:
                return deleteStringArrayElement(this, cx, scope, thisObj, args);
            case 19:
                return clearStringArray(this, cx, scope, thisObj, args);
            case 20:
                return getStringArrayAllKeys(this, cx, scope, thisObj, args);
            case 21:
                return keyToStringAll(this, cx, scope, thisObj, args);
            default:
                return runScript(this, cx, scope, thisObj, args);
        }
    }

    /**
     * Reports language version 0, the runtime's default version, for every id.
     */
    public int getLanguageVersion() {
        return 0;
    }

    /**
     * Reports the JavaScript name of each named function. The script and the callbacks 5, 7, 14,
     * 15 and 21 fall through to the empty string, since they have no name.
     */
    public String getFunctionName() {
        switch (this.id) {
            case 2:
                return "createJSONTable";
            case 3:
                return "getJSON";
            case 4:
                return "getAllJSON";
            case 6:
                return "getAllJSONKeys";
            case 8:
                return "putJSON";
            case 9:
                return "deleteJSON";
            case 10:
                return "createStringArrayTable";
            case 11:
                return "putStringArrayElement";
            case 12:
                return "putConsecutiveStringArrayElements";
            case 13:
                return "putDictStringArrayElements";
            case 1:
                return "_sqlbase";
            case 16:
                return "getStringArrayElement";
            case 17:
                return "getPageStringArrayElements";
            case 18:
                return "deleteStringArrayElement";
            case 19:
                return "clearStringArray";
            case 20:
                return "getStringArrayAllKeys";
        }
        return "";
    }

    /**
     * Declared parameter count per id. For example, putStringArrayElement (11) takes tableName,
     * stringKey, n and value, so it reports 4.
     */
    public int getParamCount() {
        switch (this.id) {
            case 1:
                return 0;
            case 5:
            case 7:
            case 15:
            case 21:
                return 1;
            case 2:
            case 6:
            case 10:
            case 20:
                return 1;
            case 3:
            case 9:
            case 14:
            case 19:
                return 2;
            case 16:
            case 18:
                return 3;
            case 4:
            case 8:
            case 13:
                return 3;
            case 11:
                return 4;
            case 12:
                return 4;
            case 17:
                return 4;
        }
        return 0;
    }

    /**
     * Parameters plus local variables per id, counted in the order of getParamOrVarName. For
     * example, getPageStringArrayElements (17) has 4 parameters plus the locals array, i and
     * entry, giving 7. The default 16 covers the script's `_sqlbase` and its 15 other top-level
     * function names.
     */
    public int getParamAndVarCount() {
        switch (this.id) {
            case 1:
                return 0;
            case 5:
            case 7:
            case 15:
            case 21:
                return 1;
            case 2:
            case 10:
                return 1;
            case 19:
                return 2;
            case 6:
            case 9:
            case 14:
                return 2;
            case 20:
                return 2;
            case 4:
                return 4;
            case 11:
            case 16:
                return 4;
            case 8:
                return 5;
            case 12:
            case 13:
                return 6;
            case 17:
                return 7;
            case 3:
            case 18:
                return 3;
        }
        return 16;
    }

    /**
     * Maps a slot index to its name per id, with parameters first. The bodies that run in an
     * activation (ids 4, 6, 13 and 20) read their arguments back by these names; for example,
     * getAllJSON looks up "start" and "count". Changing a name here therefore changes what those
     * lookups find. Index 0 falls to the default branch in each nested switch.
     */
    public String getParamOrVarName(int index) {
        switch (this.id) {
            case 1:
                return null;
            case 2:
                return "tableName";
            case 3:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "result";
                    default:
                        return "tableName";
                }
            case 4:
                switch (index) {
                    case 1:
                        return "start";
                    case 2:
                        return "count";
                    case 3:
                        return "result";
                    default:
                        return "tableName";
                }
            case 5:
                return "x";
            case 6:
                switch (index) {
                    case 1:
                        return "result";
                    default:
                        return "tableName";
                }
            case 7:
                return "x";
            case 8:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "objectOrValue";
                    case 3:
                        return "obj";
                    case 4:
                        return "json";
                    default:
                        return "tableName";
                }
            case 9:
                switch (index) {
                    case 1:
                        return "stringKey";
                    default:
                        return "tableName";
                }
            case 10:
                return "tableName";
            case 11:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "n";
                    case 3:
                        return "value";
                    default:
                        return "tableName";
                }
            case 12:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "startN";
                    case 3:
                        return "valueArray";
                    case 4:
                        return "putter";
                    case 5:
                        return "i";
                    default:
                        return "tableName";
                }
            case 13:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "nToValue";
                    case 3:
                        return "nArray";
                    case 4:
                        return "n";
                    case 5:
                        return "putter";
                    default:
                        return "tableName";
                }
            case 14:
                switch (index) {
                    case 1:
                        return "b";
                    default:
                        return "a";
                }
            case 15:
                return "n";
            case 16:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "n";
                    case 3:
                        return "result";
                    default:
                        return "tableName";
                }
            case 17:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "n";
                    case 3:
                        return "destMap";
                    case 4:
                        return "array";
                    case 5:
                        return "i";
                    case 6:
                        return "entry";
                    default:
                        return "tableName";
                }
            case 18:
                switch (index) {
                    case 1:
                        return "stringKey";
                    case 2:
                        return "n";
                    default:
                        return "tableName";
                }
            case 19:
                switch (index) {
                    case 1:
                        return "stringKey";
                    default:
                        return "tableName";
                }
            case 20:
                switch (index) {
                    case 1:
                        return "result";
                    default:
                        return "tableName";
                }
            case 21:
                return "x";
            default:
                switch (index) {
                    case 1:
                        return "createJSONTable";
                    case 2:
                        return "getJSON";
                    case 3:
                        return "getAllJSON";
                    case 4:
                        return "getAllJSONKeys";
                    case 5:
                        return "putJSON";
                    case 6:
                        return "deleteJSON";
                    case 7:
                        return "createStringArrayTable";
                    case 8:
                        return "putStringArrayElement";
                    case 9:
                        return "putConsecutiveStringArrayElements";
                    case 10:
                        return "putDictStringArrayElements";
                    case 11:
                        return "getStringArrayElement";
                    case 12:
                        return "getPageStringArrayElements";
                    case 13:
                        return "deleteStringArrayElement";
                    case 14:
                        return "clearStringArray";
                    case 15:
                        return "getStringArrayAllKeys";
                    default:
                        return "_sqlbase";
                }
        }
    }

    /**
     * Every id and index returns false, so no parameter or variable is reported as const.
     */
    public boolean getParamOrVarConst(int index) {
        switch (this.id) {
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                    case 2:
                        return false;
                }
                break;
            case 4:
                switch (index) {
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
            case 5:
                return false;
            case 6:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                }
                break;
            case 7:
                return false;
            case 8:
                switch (index) {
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
                }
                break;
            case 9:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                }
                break;
            case 10:
                return false;
            case 11:
                switch (index) {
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
            case 12:
                switch (index) {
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
                }
                break;
            case 13:
                switch (index) {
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
                }
                break;
            case 14:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                }
                break;
            case 15:
                return false;
            case 16:
                switch (index) {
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
            case 17:
                switch (index) {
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
                }
                break;
            case 18:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                    case 2:
                        return false;
                }
                break;
            case 19:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                }
                break;
            case 20:
                switch (index) {
                    case 0:
                        return false;
                    case 1:
                        return false;
                }
                break;
            case 21:
                return false;
            default:
                return false;
        }
        return false;
    }

    private final void initFor1(Context cx, Scriptable scope) {
        // The scope given here is what getParentScope later returns to the body. For the callbacks
        // it is the enclosing helper's activation, which is how they see that helper's variables.
        this.initScriptFunction(cx, scope);
    }

    private static Object runScript(JS$sqlbase script, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        // Declares the script's top-level functions and variables in the scope before anything
        // else runs; the false flag marks this as not an eval.
        ScriptRuntime.initScript(script, thisObj, cx, scope, false);
        // Each helper is built with its id, linked to this script, and set up in the scope by
        // initFunction. The other bodies reach `_sqlbase` by name, so it must be set up before any
        // helper is called. Ids 5, 7, 14, 15 and 21 are not set up here; their helpers build them
        // on each call.
        JS$sqlbase sqlbaseFn = new JS$sqlbase(scope, cx, 1);
        sqlbaseFn.directCallParent = script;
        OptRuntime.initFunction(sqlbaseFn, 1, scope, cx);
        JS$sqlbase createJSONTableFn = new JS$sqlbase(scope, cx, 2);
        createJSONTableFn.directCallParent = script;
        OptRuntime.initFunction(createJSONTableFn, 1, scope, cx);
        JS$sqlbase getJSONFn = new JS$sqlbase(scope, cx, 3);
        getJSONFn.directCallParent = script;
        OptRuntime.initFunction(getJSONFn, 1, scope, cx);
        JS$sqlbase getAllJSONFn = new JS$sqlbase(scope, cx, 4);
        getAllJSONFn.directCallParent = script;
        OptRuntime.initFunction(getAllJSONFn, 1, scope, cx);
        JS$sqlbase getAllJSONKeysFn = new JS$sqlbase(scope, cx, 6);
        getAllJSONKeysFn.directCallParent = script;
        OptRuntime.initFunction(getAllJSONKeysFn, 1, scope, cx);
        JS$sqlbase putJSONFn = new JS$sqlbase(scope, cx, 8);
        putJSONFn.directCallParent = script;
        OptRuntime.initFunction(putJSONFn, 1, scope, cx);
        JS$sqlbase deleteJSONFn = new JS$sqlbase(scope, cx, 9);
        deleteJSONFn.directCallParent = script;
        OptRuntime.initFunction(deleteJSONFn, 1, scope, cx);
        JS$sqlbase createStringArrayTableFn = new JS$sqlbase(scope, cx, 10);
        createStringArrayTableFn.directCallParent = script;
        OptRuntime.initFunction(createStringArrayTableFn, 1, scope, cx);
        JS$sqlbase putStringArrayElementFn = new JS$sqlbase(scope, cx, 11);
        putStringArrayElementFn.directCallParent = script;
        OptRuntime.initFunction(putStringArrayElementFn, 1, scope, cx);
        JS$sqlbase putConsecutiveStringArrayElementsFn = new JS$sqlbase(scope, cx, 12);
        putConsecutiveStringArrayElementsFn.directCallParent = script;
        OptRuntime.initFunction(putConsecutiveStringArrayElementsFn, 1, scope, cx);
        JS$sqlbase putDictStringArrayElementsFn = new JS$sqlbase(scope, cx, 13);
        putDictStringArrayElementsFn.directCallParent = script;
        OptRuntime.initFunction(putDictStringArrayElementsFn, 1, scope, cx);
        JS$sqlbase getStringArrayElementFn = new JS$sqlbase(scope, cx, 16);
        getStringArrayElementFn.directCallParent = script;
        OptRuntime.initFunction(getStringArrayElementFn, 1, scope, cx);
        JS$sqlbase getPageStringArrayElementsFn = new JS$sqlbase(scope, cx, 17);
        getPageStringArrayElementsFn.directCallParent = script;
        OptRuntime.initFunction(getPageStringArrayElementsFn, 1, scope, cx);
        JS$sqlbase deleteStringArrayElementFn = new JS$sqlbase(scope, cx, 18);
        deleteStringArrayElementFn.directCallParent = script;
        OptRuntime.initFunction(deleteStringArrayElementFn, 1, scope, cx);
        JS$sqlbase clearStringArrayFn = new JS$sqlbase(scope, cx, 19);
        clearStringArrayFn.directCallParent = script;
        OptRuntime.initFunction(clearStringArrayFn, 1, scope, cx);
        JS$sqlbase getStringArrayAllKeysFn = new JS$sqlbase(scope, cx, 20);
        getStringArrayAllKeysFn.directCallParent = script;
        OptRuntime.initFunction(getStringArrayAllKeysFn, 1, scope, cx);
        // Imports run through global functions named import and jimport, which must already exist
        // in the scope. Helpers look up fastJSON and sqlcommon only when they run, so they work
        // once this script has finished. The value of the final jimport call becomes the script's
        // result.
        OptRuntime.callName(new Object[]{"jsutils.*"}, "import", cx, scope);
        OptRuntime.callName(new Object[]{"sqlbase.sqlcommon"}, "import", cx, scope);
        OptRuntime.callName(new Object[]{"fastJSON"}, "import", cx, scope);
        OptRuntime.callName(new Object[]{"timer"}, "import", cx, scope);
        return OptRuntime.callName(new Object[]{"java.lang.System.out.println"}, "jimport", cx, scope);
    }

    /**
     * Looks up sqlcommon in the parent scope on every call and calls its getSqlBase with no
     * arguments. Nothing is cached, so each helper call gets whatever getSqlBase returns at that
     * moment.
     */
    private static Object sqlbaseGetter(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        Object sqlcommon = ScriptRuntime.name(cx, parentScope, "sqlcommon");
        return OptRuntime.callProp0(sqlcommon, "getSqlBase", cx, parentScope);
    }

    private final void initFor2(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object createJSONTable(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        // padArguments fills missing arguments with undefined, so a call with no arguments creates
        // a table named String(undefined), that is "undefined".
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object tableName = args[0];
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        // getPropFunctionAndThis stores the object the method was found on. lastStoredScriptable
        // must be read straight after it, before any other call can replace that stored value.
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "createJSONTable", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        OptRuntime.call1(function, functionThis, tableNameString, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor3(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object getJSON(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        // result starts as undefined, as an uninitialised JavaScript local would, and is then
        // replaced by the backing reply.
        Object result = Undefined.instance;
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "getJSON", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        // Both the table name and the key are coerced, so getJSON("t", 7) asks for key "7".
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        result = OptRuntime.call2(function, functionThis, tableNameString, stringKeyString, cx, parentScope);
        // A falsy reply (null, undefined, an empty string, 0 or false) means no entry, and the
        // global undefined is returned by name lookup. Otherwise the reply is turned into a
        // string, parsed with fastJSON, and its x field returned. This undoes the {x: value}
        // wrapping that putJSON applies: a value written as 5 is stored as the stringified {x: 5}
        // and comes back as 5.
        if (!ScriptRuntime.toBoolean(result)) {
            return ScriptRuntime.name(cx, parentScope, "undefined");
        } else {
            Object fastJSON = ScriptRuntime.name(cx, parentScope, "fastJSON");
            Callable parse = ScriptRuntime.getPropFunctionAndThis(fastJSON, "parse", cx, parentScope);
            Scriptable parseThis = ScriptRuntime.lastStoredScriptable(cx);
            Object resultString = OptRuntime.callName(new Object[] {result}, "String", cx, parentScope);
            Object parsed = OptRuntime.call1(parse, parseThis, resultString, cx, parentScope);
            return ScriptRuntime.getObjectElem(parsed, "x", cx, parentScope);
        }
    }

    private final void initFor4(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object getAllJSON(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        // Runs in an activation object so that the arguments are bound under their names
        // tableName, start and count, which the expression below reads back by name.
        Scriptable activation = ScriptRuntime.createFunctionActivation(fn, fn.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // Calls getAllJSON on the backing object with String(tableName), Number(start) and
            // Number(count), and binds the reply to result. Java evaluates callN's arguments left
            // to right, so the function and its this are fetched before the argument array, whose
            // String and Number calls could replace the stored this. For example, start "20" and
            // count "10" are sent as the numbers 20 and 10.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "result"),
                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(OptRuntime.callName0("_sqlbase",
                    cx, activation), "getAllJSON", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    new Object[] {
                    OptRuntime.callName(new Object[] {
                    ScriptRuntime.name(cx, activation, "tableName") }, "String", cx, activation),
                    OptRuntime.callName(new Object[] {
                    ScriptRuntime.name(cx, activation, "start") }, "Number", cx, activation),
                    OptRuntime.callName(new Object[] {
                    ScriptRuntime.name(cx, activation, "count") }, "Number", cx, activation) }, cx, activation),
                cx, activation, "result");
            // Uses Array.prototype.map through call rather than result.map, so any reply with a
            // length and indexed elements can be mapped, not only a JavaScript array.
            Callable mapCall = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx,
                activation), "map", cx, activation), "call", cx, activation);
            Scriptable mapCallThis = ScriptRuntime.lastStoredScriptable(cx);
            Object result = ScriptRuntime.name(cx, activation, "result");
            // A fresh jsonEntry callback is built on each call with this activation as its scope.
            // map returns a new array holding one {id, value} object per row, in row order.
            JS$sqlbase jsonEntryFn = new JS$sqlbase(activation, cx, 5);
            jsonEntryFn.directCallParent = fn.directCallParent;
            return OptRuntime.call2(mapCall, mapCallThis, result, jsonEntryFn, cx, activation);
        } finally {
            // Leaving the activation in finally keeps the context's activation stack balanced when
            // a backing call or fastJSON throws.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Reached only from getAllJSON, so a jsonEntry callback's scope is always that call's
     * activation.
     */
    private final void initFor5(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object jsonEntry(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object x = args[0];
        // id and value are called as zero-argument methods, so each row must expose them as
        // functions; a row with only a plain id field fails here.
        Object id = OptRuntime.callProp0(x, "id", cx, parentScope);
        Object fastJSON = ScriptRuntime.name(cx, parentScope, "fastJSON");
        Callable parse = ScriptRuntime.getPropFunctionAndThis(fastJSON, "parse", cx, parentScope);
        Scriptable parseThis = ScriptRuntime.lastStoredScriptable(cx);
        Object rawValue = OptRuntime.callProp0(x, "value", cx, parentScope);
        Object rawValueString = OptRuntime.callName(new Object[] {rawValue}, "String", cx, parentScope);
        // The stored text is parsed and its x field taken, the same unwrapping getJSON does, so
        // each value comes back as it was given to putJSON.
        Object parsed = OptRuntime.call1(parse, parseThis, rawValueString, cx, parentScope);
        Object value = ScriptRuntime.getObjectElem(parsed, "x", cx, parentScope);
        // Returns a new object {id: id, value: value}. id is passed through exactly as the row's
        // method returned it; only value is unwrapped.
        return ScriptRuntime.newObjectLiteral(new Object[] {"id", "value"}, new Object[] { id, value },
            new int[] { 0, 0 }, cx, parentScope);
    }

    private final void initFor6(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object getAllJSONKeys(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        // Runs in an activation so that tableName, bound from the first argument, can be read by
        // name below.
        Scriptable activation = ScriptRuntime.createFunctionActivation(fn, fn.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // Calls getAllJSONKeys with String(tableName) and binds the reply to result. As in
            // getAllJSON, the function and its this are fetched before the argument is computed.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "result"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    OptRuntime.callName0("_sqlbase", cx, activation), "getAllJSONKeys", cx, activation),
                    ScriptRuntime.lastStoredScriptable(cx),
                    OptRuntime.callName(new Object[] {
                    ScriptRuntime.name(cx, activation, "tableName") }, "String", cx, activation),
                    cx, activation), cx, activation, "result");
            Callable mapCall = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx,
                activation), "map", cx, activation), "call", cx, activation);
            Scriptable mapCallThis = ScriptRuntime.lastStoredScriptable(cx);
            Object result = ScriptRuntime.name(cx, activation, "result");
            // Mapping with keyToString turns every key into a JavaScript string, so callers
            // receive primitive strings whatever type the backing object returns. The mapped array
            // is the return value.
            JS$sqlbase keyToStringFn = new JS$sqlbase(activation, cx, 7);
            keyToStringFn.directCallParent = fn.directCallParent;
            return OptRuntime.call2(mapCall, mapCallThis, result, keyToStringFn, cx, activation);
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Reached only from getAllJSONKeys, with that call's activation as scope.
     */
    private final void initFor7(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object keyToString(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object x = args[0];
        // map also passes the index and the array, but only the first argument is used. A missing
        // argument yields the string "undefined".
        return OptRuntime.callName(new Object[] {x}, "String", cx, parentScope);
    }

    private final void initFor8(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object putJSON(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object objectOrValue = args[2];
        Object obj = Undefined.instance;
        Object json = Undefined.instance;
        // Wrapping in {x: ...} lets any value, including a bare number, string, array or null, be
        // stored as one JSON object. For example, putJSON("t", 7, 5) writes key "7" with the
        // stringified {x: 5}.
        obj = ScriptRuntime.newObjectLiteral(new Object[] {"x"}, new Object[] {objectOrValue }, new int[] { 0 }, cx, parentScope);
        Object fastJSON = ScriptRuntime.name(cx, parentScope, "fastJSON");
        Callable stringify = ScriptRuntime.getPropFunctionAndThis(fastJSON, "stringify", cx, parentScope);
        Scriptable stringifyThis = ScriptRuntime.lastStoredScriptable(cx);
        // The JSON text goes to the backing call exactly as stringify returned it, with no String
        // coercion, while the table name and key are coerced.
        json = OptRuntime.call1(stringify, stringifyThis, obj, cx, parentScope);
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "putJSON", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        // callN is used because three arguments are passed. The backing reply is discarded and
        // undefined returned.
        OptRuntime.callN(function, functionThis, new Object[] { tableNameString, stringKeyString, json }, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor9(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object deleteJSON(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        // Missing arguments become undefined, so deleteJSON("t") targets the key "undefined" in
        // table "t".
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "deleteJSON", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        OptRuntime.call2(function, functionThis, tableNameString, stringKeyString, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor10(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object createStringArrayTable(JS$sqlbase fn, Context cx, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object tableName = args[0];
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "createStringArrayTable", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        // The table name is passed through String first; whatever the backing call returns is
        // discarded.
        OptRuntime.call1(function, functionThis, tableNameString, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor11(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object putStringArrayElement(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 4) {
            args = ScriptRuntime.padArguments(args, 4);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object n = args[2];
        Object value = args[3];
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "putStringArrayElement", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        // Number coercion turns "3" into 3; a non-numeric string becomes NaN and is passed on as
        // is. The value is coerced with String, so null is stored as "null" and 5 as "5".
        Object nNumber = OptRuntime.callName(new Object[] {n}, "Number", cx, parentScope);
        Object valueString = OptRuntime.callName(new Object[] {value}, "String", cx, parentScope);
        OptRuntime.callN(function, functionThis, new Object[] { tableNameString, stringKeyString, nNumber, valueString }, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor12(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    // Stores the elements of valueArray at the consecutive indexes starting at startN.
    private static Object putConsecutiveStringArrayElements(JS$sqlbase fn, Context cx,
            Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 4) {
            args = ScriptRuntime.padArguments(args, 4);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object startN = args[2];
        Object valueArray = args[3];
        Object putter = Undefined.instance;
        Object i = Undefined.instance;
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable putMultiple = ScriptRuntime.getPropFunctionAndThis(sqlbase,
            "putMultipleStringArrayElements", cx, parentScope);
        Scriptable putMultipleThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        // Opens a batch writer on the backing object for one table and key. Every element goes
        // through its put, and the batch ends with finish.
        putter = OptRuntime.call2(putMultiple, putMultipleThis, tableNameString, stringKeyString, cx, parentScope);
        // valueArray.length is read again before each pass, and i is a boxed double counting 0, 1,
        // 2. A missing valueArray is undefined, so reading its length throws before any put.
        for (i = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(i, ScriptRuntime.getObjectProp(valueArray, "length", cx, parentScope)); i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + (double) 1)) {
            Callable put = ScriptRuntime.getPropFunctionAndThis(putter, "put", cx, parentScope);
            Scriptable putThis = ScriptRuntime.lastStoredScriptable(cx);
            // startN is converted with Number before the addition, so startN "10" gives indexes
            // 10, 11 and 12 for three elements. Adding the raw string would concatenate, giving
            // "100", "101" and "102".
            Object startNumber = OptRuntime.callName(new Object[] {startN}, "Number", cx, parentScope);
            Object index = ScriptRuntime.add(startNumber, i, cx);
            // Elements are read by the same i, so holes or a short array give undefined, which is
            // stored as the string "undefined".
            Object element = ScriptRuntime.getObjectElem(valueArray, i, cx, parentScope);
            Object elementString = OptRuntime.callName(new Object[]{element}, "String", cx, parentScope);
            OptRuntime.call2(put, putThis, index, elementString, cx, parentScope);
        }
        // finish runs once after the loop, including for an empty valueArray. It is not in a
        // finally block, so an exception from put leaves it uncalled.
        OptRuntime.callProp0(putter, "finish", cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor13(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    // Collects the keys of nToValue, sorts them numerically and stores each value at its key in that order.
    private static Object putDictStringArrayElements(JS$sqlbase fn, Context cx,
            Scriptable scope, Scriptable thisObj, Object[] args) {
        // An activation is needed because putDictEntry, built below with this activation as its
        // scope, reads putter and nToValue from it by name.
        Scriptable activation = ScriptRuntime.createFunctionActivation(fn, fn.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            // nArray starts as an empty array bound in the activation and collects the keys of
            // nToValue.
            Object emptyArray = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, activation);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "nArray"), emptyArray, cx, activation, "nArray");

            // Walks nToValue's enumerable property keys the way a for-in loop does and pushes each
            // onto nArray; an empty object leaves nArray empty.
            Object keys = ScriptRuntime.enumInit(ScriptRuntime.name(cx, activation, "nToValue"), cx, 0);
            while (ScriptRuntime.toBoolean(ScriptRuntime.enumNext(keys))) {
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "n"), ScriptRuntime.enumId(keys, cx),
                    cx, activation, "n");
                Callable push = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "nArray"), "push", cx, activation);
                Scriptable pushThis = ScriptRuntime.lastStoredScriptable(cx);
                Object n = ScriptRuntime.name(cx, activation, "n");
                OptRuntime.call1(push, pushThis, n, cx, activation);
            }
            // Sorts with compareNumbers instead of the default string order. Keys "9" and "10"
            // sort as 9 then 10, whereas string order would put "10" first.
            Callable sort = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "nArray"), "sort", cx, activation);
            Scriptable sortThis = ScriptRuntime.lastStoredScriptable(cx);
            JS$sqlbase compareNumbersFn = new JS$sqlbase(activation, cx, 14);
            compareNumbersFn.directCallParent = fn.directCallParent;
            OptRuntime.call1(sort, sortThis, compareNumbersFn, cx, activation);
            Object sqlbase = OptRuntime.callName0("_sqlbase", cx, activation);
            Callable putMultiple = ScriptRuntime.getPropFunctionAndThis(sqlbase, "putMultipleStringArrayElements", cx, activation);
            Scriptable putMultipleThis = ScriptRuntime.lastStoredScriptable(cx);
            Object tableNameString = OptRuntime.callName(new Object[] { ScriptRuntime.name(cx, activation, "tableName") }, "String", cx, activation);
            Object stringKeyString = OptRuntime.callName(new Object[] { ScriptRuntime.name(cx, activation, "stringKey") }, "String", cx, activation);
            // putter is bound in the activation before forEach runs, so each putDictEntry call
            // finds it by name.
            Object putter = OptRuntime.call2(putMultiple, putMultipleThis, tableNameString, stringKeyString, cx, activation);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "putter"), putter, cx, activation, "putter");
            Callable forEach = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "nArray"), "forEach", cx, activation);
            Scriptable forEachThis = ScriptRuntime.lastStoredScriptable(cx);
            JS$sqlbase putDictEntryFn = new JS$sqlbase(activation, cx, 15);
            putDictEntryFn.directCallParent = fn.directCallParent;
            // forEach calls putDictEntry once per sorted key, so the values are put in ascending
            // numeric key order.
            OptRuntime.call1(forEach, forEachThis, putDictEntryFn, cx, activation);
            // finish is read from the bound putter after all puts. With no keys, the batch is
            // opened and finished with nothing put.
            OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "putter"), "finish", cx, activation);
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Reached only from putDictStringArrayElements, where the callback serves as the sort
     * comparator.
     */
    private final void initFor14(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object compareNumbers(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object a = args[0];
        Object b = args[1];
        // Both sides are converted with Number, so string keys compare as numbers: a "9" and b
        // "10" give 9 - 10 = -1, and "9" sorts first. A key that does not convert gives NaN, which
        // Array.prototype.sort treats as equal.
        Object aNumber = OptRuntime.callName(new Object[] {a}, "Number", cx, parentScope);
        Object bNumber = OptRuntime.callName(new Object[] {b}, "Number", cx, parentScope);
        Object difference = OptRuntime.wrapDouble(ScriptRuntime.toNumber(aNumber) - ScriptRuntime.toNumber(bNumber));
        return difference;
    }

    /**
     * Reached only from putDictStringArrayElements, with that call's activation as scope.
     */
    private final void initFor15(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    /**
     * Works only as the forEach callback built in putDictStringArrayElements, because putter and
     * nToValue are found by name in that call's activation, its parent scope. The index and array
     * arguments that forEach also passes are ignored.
     */
    private static Object putDictEntry(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object n = args[0];
        Object putter = ScriptRuntime.name(cx, parentScope, "putter");
        Callable put = ScriptRuntime.getPropFunctionAndThis(putter, "put", cx, parentScope);
        Scriptable putThis = ScriptRuntime.lastStoredScriptable(cx);
        Object nNumber = OptRuntime.callName(new Object[] {n}, "Number", cx, parentScope);
        // The index sent to put is Number(n), while the value is looked up with the original key
        // n. For example, key "3" mapped to 7 results in put(3, "7").
        Object value = ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, parentScope, "nToValue"), n, cx, parentScope);
        Object valueString = OptRuntime.callName(new Object[] {value}, "String", cx, parentScope);
        OptRuntime.call2(put, putThis, nNumber, valueString, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor16(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object getStringArrayElement(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object n = args[2];
        Object result = Undefined.instance;
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "getStringArrayElement", cx, parentScope);

        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        Object nNumber = OptRuntime.callName(new Object[] {n}, "Number", cx, parentScope);
        // callN is used because three arguments are passed: the coerced table name, the coerced
        // key, and n as a number.
        result = OptRuntime.callN(function, functionThis, new Object[] { tableNameString, stringKeyString, nNumber }, cx, parentScope);
        // A falsy reply, including an empty string, returns undefined; any other reply is turned
        // into a JavaScript string. A stored "" therefore reads back as undefined.
        return (!ScriptRuntime.toBoolean(result)) ? ScriptRuntime.name(cx, parentScope, "undefined")
            : OptRuntime.callName(new Object[] { result }, "String", cx, parentScope);
    }

    private final void initFor17(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object getPageStringArrayElements(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 4) {
            args = ScriptRuntime.padArguments(args, 4);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object n = args[2];
        Object destMap = args[3];
        Object array = Undefined.instance;
        Object i = Undefined.instance;
        Object entry = Undefined.instance;
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "getPageStringArrayElements", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        // n is passed as given, without the Number coercion the other array helpers apply. The
        // reply must have a length and indexed entries for the loop below.
        array = OptRuntime.callN(function, functionThis, new Object[] {tableNameString, stringKeyString, n }, cx, parentScope);
        for ( i = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(i, ScriptRuntime.getObjectProp(array,
            "length", cx, parentScope)); i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + (double) 1)) {
            entry = ScriptRuntime.getObjectElem(array, i, cx, parentScope);
            // index and value are called as zero-argument methods on each entry, so entries must
            // expose them as functions.
            Object index = OptRuntime.callProp0(entry, "index", cx, parentScope);
            Object value = OptRuntime.callProp0(entry, "value", cx, parentScope);
            Object valueString = OptRuntime.callName(new Object[] {value}, "String", cx, parentScope);
            // destMap is the caller's object and is filled in place: destMap[index] =
            // String(value). An entry whose index repeats overwrites the earlier one, and a
            // missing destMap (undefined) makes the first write throw. An empty reply leaves
            // destMap untouched, and the helper itself returns undefined.
            ScriptRuntime.setObjectElem(destMap, index, valueString, cx);
        }
        return Undefined.instance;
    }

    private final void initFor18(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object deleteStringArrayElement(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object n = args[2];
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        // Deletion calls the backing putStringArrayElement with a Java null as the value, where
        // the putStringArrayElement helper would pass String(value). What null does is decided by
        // the backing object.
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "putStringArrayElement", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        Object stringKeyString = OptRuntime.callName(new Object[] {stringKey}, "String", cx, parentScope);
        Object nNumber = OptRuntime.callName(new Object[] {n}, "Number", cx, parentScope);
        OptRuntime.callN(function, functionThis, new Object[] { tableNameString, stringKeyString, nNumber, null }, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor19(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object clearStringArray(JS$sqlbase fn, Context cx, Scriptable scope, Scriptable thisObj,
            Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object tableName = args[0];
        Object stringKey = args[1];
        Object sqlbase = OptRuntime.callName0("_sqlbase", cx, parentScope);
        Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "clearStringArray", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        Object tableNameString = OptRuntime.callName(new Object[] {tableName}, "String", cx, parentScope);
        // The table name is coerced with String, but stringKey is passed exactly as given.
        OptRuntime.call2(function, functionThis, tableNameString, stringKey, cx, parentScope);
        return Undefined.instance;
    }

    private final void initFor20(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object getStringArrayAllKeys(JS$sqlbase fn, Context cx, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        // Runs in an activation so that tableName is read by name, as in getAllJSONKeys.
        Scriptable activation = ScriptRuntime.createFunctionActivation(fn, fn.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try {
            Object sqlbase = OptRuntime.callName0("_sqlbase", cx, activation);
            Callable function = ScriptRuntime.getPropFunctionAndThis(sqlbase, "getStringArrayAllKeys", cx, activation);
            Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
            Object tableNameString = OptRuntime.callName(new Object[] { ScriptRuntime.name(cx, activation, "tableName") }, "String", cx, activation);
            Object keys = OptRuntime.call1(function, functionThis, tableNameString, cx, activation);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "result"), keys, cx, activation, "result");
            Callable mapCall = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx, activation), "map", cx, activation), "call", cx, activation);
            Scriptable mapCallThis = ScriptRuntime.lastStoredScriptable(cx);
            Object result = ScriptRuntime.name(cx, activation, "result");
            // A fresh keyToStringAll callback converts each key to a string; the mapped array is
            // the return value.
            JS$sqlbase keyToStringAllFn = new JS$sqlbase(activation, cx, 21);
            keyToStringAllFn.directCallParent = fn.directCallParent;
            return OptRuntime.call2(mapCall, mapCallThis, result, keyToStringAllFn, cx, activation);
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Reached only from getStringArrayAllKeys, with that call's activation as scope.
     */
    private final void initFor21(Context cx, Scriptable scope) {
        this.initScriptFunction(cx, scope);
    }

    private static Object keyToStringAll(JS$sqlbase fn, Context cx, Scriptable scope,
            Scriptable thisObj, Object[] args) {
        Scriptable parentScope = fn.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object x = args[0];

        // Same effect as keyToString: String of the first argument, with map's index and array
        // arguments ignored.
        Object key = OptRuntime.callName(new Object[] { x }, "String", cx, parentScope);
        return key;
    }

}
