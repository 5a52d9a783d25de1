/*
 * Provides a JavaScript helper library on Rhino: one NativeFunction class stands for the top-level
 * script (id 0) and for each of its nested functions, and functionId picks which one an instance
 * is. Running the script defines the named helpers in the scope, calls import on a date module and
 * then assigns toISOString. Calls enter through call, which dispatches on functionId to a static
 * body. Nested functions get the enclosing call's activation as parent scope, so callbacks such as
 * addToSet, arrayElementAtI and debugEntry read that call's set, i or ret by name. The metadata
 * methods give each id's name, arity and slot names for building activations.
 */
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Each instance carries one functionId. The static body methods receive the instance as self, so
 * they can reach its parent scope, its scriptFunction link and, for parseDate, its regExps.
 */
public class JS$jsutils extends NativeFunction implements Script
{

    /**
     * Builds a nested function instance whose parent scope is scope, usually the enclosing
     * function's activation, so the body's name lookups resolve through it; the id selects which
     * body call later runs.
     */
    public JS$jsutils(Scriptable scope, Context cx, int id)
    {
        functionId = id;
        switch(functionId)
        {
        // Ids 0 and 1 and any unlisted id fall to init1. Every init method calls
        // initScriptFunction to attach the parent scope and function prototype; init33 also
        // prepares the date pattern.
        default:
            init1(cx, scope);
            break;

        case 2:
            init2(cx, scope);
            break;

        case 3:
            init3(cx, scope);
            break;

        case 4:
            init4(cx, scope);
            break;

        case 5:
            init5(cx, scope);
            break;

        case 6:
            init6(cx, scope);
            break;

        case 7:
            init7(cx, scope);
            break;

        case 8:
            init8(cx, scope);
            break;

        case 9:
            init9(cx, scope);
            break;

        case 10:
            init10(cx, scope);
            break;

        case 11:
            init11(cx, scope);
            break;

        case 12:
            init12(cx, scope);
            break;

        case 13:
            init13(cx, scope);
            break;

        case 14:
            init14(cx, scope);
            break;

        case 15:
            init15(cx, scope);
            break;

        case 16:
            init16(cx, scope);
            break;

        case 17:
            init17(cx, scope);
            break;

        case 18:
            init18(cx, scope);
            break;

        case 19:
            init19(cx, scope);
            break;

        case 20:
            init20(cx, scope);
            break;

        case 21:
            init21(cx, scope);
            break;

        case 22:
            init22(cx, scope);
            break;

        case 23:
            init23(cx, scope);
            break;

        case 24:
            init24(cx, scope);
            break;

        case 25:
            init25(cx, scope);
            break;

        case 26:
            init26(cx, scope);
            break;

        case 27:
            init27(cx, scope);
            break;

        case 28:
            init28(cx, scope);
            break;

        case 29:
            init29(cx, scope);
            break;

        case 30:
            init30(cx, scope);
            break;

        case 31:
            init31(cx, scope);
            break;

        case 32:
            init32(cx, scope);
            break;

        case 33:
            init33(cx, scope);
            break;

        case 34:
            init34(cx, scope);
            break;

        case 35:
            init35(cx, scope);
            break;

        case 36:
            init36(cx, scope);
            break;
        }
    }

    /**
     * Creates the top-level script object with id 0 and runs no init method, so no scope is
     * attached here; exec or call supplies one when the script runs.
     */
    public JS$jsutils()
    {
        functionId = 0;
    }

    /**
     * Runs the script as a standalone program, handing the command-line arguments to Rhino's
     * runtime entry point.
     */
    public static void main(String args[])
    {
        OptRuntime.main(new JS$jsutils(), args);
    }

    /**
     * Executes the top-level script body with the given scope as both scope and this and with no
     * argument array; the result is what runScript returns, the value of the import call.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    /**
     * Every JavaScript invocation of these objects lands here with its own scope, this and
     * argument array; the switch below picks the body by functionId.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Without an enclosing top-level call in the context, doTopCall first sets one up and then
        // calls this method again, so each body runs inside a top call.
        if(!ScriptRuntime.hasTopCall(cx))
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        // Ids with no listed case, including 0, run the script body.
        switch(functionId)
        {
        default:
            return runScript(this, cx, scope, thisObj, args);

        case 1:
            return dateToIso(this, cx, scope, thisObj, args);

        case 2:
            return callEachProperty(this, cx, scope, thisObj, args);

        case 3:
            return extend(this, cx, scope, thisObj, args);

        case 4:
            return object(this, cx, scope, thisObj, args);

        case 5:
            return f(this, cx, scope, thisObj, args);

        case 6:
            return keys(this, cx, scope, thisObj, args);

        case 7:
            return values(this, cx, scope, thisObj, args);

        case 8:
            return cmp(this, cx, scope, thisObj, args);

        case 9:
            return arrayToSet(this, cx, scope, thisObj, args);

        case 10:
            return addToSet(this, cx, scope, thisObj, args);

        case 11:
            return mergeArrays(this, cx, scope, thisObj, args);

        case 12:
            return arrayElementAtI(this, cx, scope, thisObj, args);

        case 13:
            return uniqueNumbers(this, cx, scope, thisObj, args);

        case 14:
            return uniqueStrings(this, cx, scope, thisObj, args);

        case 15:
            return uniqueBy(this, cx, scope, thisObj, args);

        case 16:
            return dateNum(this, cx, scope, thisObj, args);

        case 17:
            return sortBy(this, cx, scope, thisObj, args);

        case 18:
            return sortByComparator(this, cx, scope, thisObj, args);

        case 19:
            return reverseSortBy(this, cx, scope, thisObj, args);

        case 20:
            return flipCompare(this, cx, scope, thisObj, args);

        case 21:
            return dictByProperty(this, cx, scope, thisObj, args);

        case 22:
            return addToDict(this, cx, scope, thisObj, args);

        case 23:
            return debug(this, cx, scope, thisObj, args);

        case 24:
            return debugEntry(this, cx, scope, thisObj, args);

        case 25:
            return scalaFn(this, cx, scope, thisObj, args);

        case 26:
            return scalaFnApply(this, cx, scope, thisObj, args);

        case 27:
            return scalaF0(this, cx, scope, thisObj, args);

        case 28:
            return scalaF1(this, cx, scope, thisObj, args);

        case 29:
            return f_curry(this, cx, scope, thisObj, args);

        case 30:
            return curried(this, cx, scope, thisObj, args);

        case 31:
            return f_limitArgs(this, cx, scope, thisObj, args);

        case 32:
            return limited(this, cx, scope, thisObj, args);

        case 33:
            return parseDate(this, cx, scope, thisObj, args);

        case 34:
            return isFiniteNumber(this, cx, scope, thisObj, args);

        case 35:
            return range(this, cx, scope, thisObj, args);

        case 36:
            return rangeMap(this, cx, scope, thisObj, args);
        }
    }

    /**
     * Returns 0, which is Rhino's default language version.
     */
    public int getLanguageVersion()
    {
        return 0;
    }

    /**
     * Reports the JavaScript name of each id. Function expressions (ids 1, 10, 12, 18, 20, 22, 24,
     * 26, 30, 32 and 36) and the script itself have the empty name; id 16 is reported as _dateNum,
     * the name sortByComparator calls it by.
     */
    public String getFunctionName()
    {
        switch(functionId)
        {
        case 0:
        default:
            return "";

        case 1:
            return "";

        case 2:
            return "eachProperty";

        case 3:
            return "extend";

        case 4:
            return "object";

        case 5:
            return "f";

        case 6:
            return "keys";

        case 7:
            return "values";

        case 8:
            return "cmp";

        case 9:
            return "arrayToSet";

        case 10:
            return "";

        case 11:
            return "mergeArrays";

        case 12:
            return "";

        case 13:
            return "uniqueNumbers";

        case 14:
            return "uniqueStrings";

        case 15:
            return "uniqueBy";

        case 16:
            return "_dateNum";

        case 17:
            return "sortBy";

        case 18:
            return "";

        case 19:
            return "reverseSortBy";

        case 20:
            return "";

        case 21:
            return "dictByProperty";

        case 22:
            return "";

        case 23:
            return "debug";

        case 24:
            return "";

        case 25:
            return "scalaFn";

        case 26:
            return "";

        case 27:
            return "scalaF0";

        case 28:
            return "scalaF1";

        case 29:
            return "f_curry";

        case 30:
            return "";

        case 31:
            return "f_limitArgs";

        case 32:
            return "";

        case 33:
            return "parseDate";

        case 34:
            return "isFiniteNumber";

        case 35:
            return "range";

        case 36:
            return "";
        }
    }

    /**
     * Declared parameter count per id, the function's length. Bodies that read arguments directly
     * pad args up to this count, so absent parameters read as undefined; id 29 declares five,
     * thisPtr, f, arg1, arg2 and etc.
     */
    public int getParamCount()
    {
        switch(functionId)
        {
        case 0:
        default:
            return 0;

        case 1:
            return 1;

        case 2:
            return 2;

        case 3:
            return 2;

        case 4:
            return 1;

        case 5:
            return 0;

        case 6:
            return 1;

        case 7:
            return 1;

        case 8:
            return 2;

        case 9:
            return 1;

        case 10:
            return 1;

        case 11:
            return 4;

        case 12:
            return 1;

        case 13:
            return 1;

        case 14:
            return 1;

        case 15:
            return 2;

        case 16:
            return 1;

        case 17:
            return 4;

        case 18:
            return 2;

        case 19:
            return 3;

        case 20:
            return 2;

        case 21:
            return 2;

        case 22:
            return 1;

        case 23:
            return 1;

        case 24:
            return 2;

        case 25:
            return 2;

        case 26:
            return 0;

        case 27:
            return 1;

        case 28:
            return 1;

        case 29:
            return 5;

        case 30:
            return 0;

        case 31:
            return 3;

        case 32:
            return 0;

        case 33:
            return 1;

        case 34:
            return 1;

        case 35:
            return 2;

        case 36:
            return 2;
        }
    }

    /**
     * Parameters plus local variables per id, the number of activation slots, named in order by
     * getParamOrVarName. For example id 11 has 8 slots: mergeFunction, a1, a2 and etc, then len,
     * arrays, i and out.
     */
    public int getParamAndVarCount()
    {
        switch(functionId)
        {
        // The script's 25 slots are its 24 declared helper names plus toISOString, which sits at
        // slot 0.
        case 0:
        default:
            return 25;

        case 1:
            return 1;

        case 2:
            return 4;

        case 3:
            return 3;

        case 4:
            return 2;

        case 5:
            return 0;

        case 6:
            return 4;

        case 7:
            return 4;

        case 8:
            return 2;

        case 9:
            return 2;

        case 10:
            return 1;

        case 11:
            return 8;

        case 12:
            return 1;

        case 13:
            return 4;

        case 14:
            return 4;

        case 15:
            return 6;

        case 16:
            return 1;

        case 17:
            return 4;

        case 18:
            return 2;

        case 19:
            return 4;

        case 20:
            return 2;

        case 21:
            return 3;

        case 22:
            return 1;

        case 23:
            return 2;

        case 24:
            return 2;

        case 25:
            return 2;

        case 26:
            return 0;

        case 27:
            return 1;

        case 28:
            return 1;

        case 29:
            return 6;

        case 30:
            return 1;

        case 31:
            return 3;

        case 32:
            return 1;

        case 33:
            return 7;

        case 34:
            return 1;

        case 35:
            return 2;

        case 36:
            return 2;
        }
    }

    /**
     * Maps an activation slot index to its variable name for each id. Activations are built from
     * these names, so bodies that look variables up by name (set, i, ret, dict, cmpFn, curriedArgs
     * and so on), and their nested functions, depend on them matching exactly. Index 0 is the
     * default branch of each inner switch.
     */
    public String getParamOrVarName(int i)
    {
        switch(functionId)
        {
        case 0:
        default:
            switch(i)
            {
            case 1:
                return "eachProperty";

            case 2:
                return "extend";

            case 3:
                return "object";

            case 4:
                return "keys";

            case 5:
                return "values";

            case 6:
                return "cmp";

            case 7:
                return "arrayToSet";

            case 8:
                return "mergeArrays";

            case 9:
                return "uniqueNumbers";

            case 10:
                return "uniqueStrings";

            case 11:
                return "uniqueBy";

            case 12:
                return "_dateNum";

            case 13:
                return "sortBy";

            case 14:
                return "reverseSortBy";

            case 15:
                return "dictByProperty";

            case 16:
                return "debug";

            case 17:
                return "scalaFn";

            case 18:
                return "scalaF0";

            case 19:
                return "scalaF1";

            case 20:
                return "f_curry";

            case 21:
                return "f_limitArgs";

            case 22:
                return "parseDate";

            case 23:
                return "isFiniteNumber";

            case 24:
                return "range";

            // Slot 0 of the script, and any index above 24, is toISOString.
            default:
                return "toISOString";
            }

        case 1:
            return "d";

        case 2:
            switch(i)
            {
            case 1:
                return "func";

            case 2:
                return "r";

            case 3:
                return "k";

            default:
                return "obj";
            }

        case 3:
            switch(i)
            {
            case 1:
                return "source";

            case 2:
                return "property";

            default:
                return "destination";
            }

        case 4:
            switch(i)
            {
            case 1:
                return "f";

            default:
                return "parent";
            }

        case 5:
            return null;

        case 6:
            switch(i)
            {
            case 1:
                return "array";

            case 2:
                return "o";

            case 3:
                return "k";

            default:
                return "obj";
            }

        case 7:
            switch(i)
            {
            case 1:
                return "array";

            case 2:
                return "o";

            case 3:
                return "k";

            default:
                return "obj";
            }

        case 8:
            switch(i)
            {
            case 1:
                return "b";

            default:
                return "a";
            }

        case 9:
            switch(i)
            {
            case 1:
                return "set";

            default:
                return "arr";
            }

        case 10:
            return "x";

        // mergeArrays takes the merge function first, then a1, a2 and etc; slot 0 falls through to
        // the return after this switch.
        case 11:
            switch(i)
            {
            case 1:
                return "a1";

            case 2:
                return "a2";

            case 3:
                return "etc";

            case 4:
                return "len";

            case 5:
                return "arrays";

            case 6:
                return "i";

            case 7:
                return "out";
            }
            return "mergeFunction";

        case 12:
            return "array";

        case 13:
            switch(i)
            {
            case 1:
                return "uniqHash";

            case 2:
                return "element";

            case 3:
                return "response";
            }
            return "array";

        case 14:
            switch(i)
            {
            case 1:
                return "uniqHash";

            case 2:
                return "element";

            case 3:
                return "response";
            }
            return "array";

        case 15:
            switch(i)
            {
            case 1:
                return "key";

            case 2:
                return "uniqHash";

            case 3:
                return "element";

            case 4:
                return "response";

            case 5:
                return "value";
            }
            return "array";

        case 16:
            return "d";

        case 17:
            switch(i)
            {
            case 1:
                return "key";

            case 2:
                return "ignoreCase";

            case 3:
                return "cmpFn";

            default:
                return "array";
            }

        case 18:
            switch(i)
            {
            case 1:
                return "b";

            default:
                return "a";
            }

        case 19:
            switch(i)
            {
            case 1:
                return "key";

            case 2:
                return "ignoreCase";

            case 3:
                return "flipCompare";

            default:
                return "array";
            }

        case 20:
            switch(i)
            {
            case 1:
                return "b";

            default:
                return "a";
            }

        case 21:
            switch(i)
            {
            case 1:
                return "propertyName";

            case 2:
                return "dict";

            default:
                return "array";
            }

        case 22:
            return "item";

        case 23:
            switch(i)
            {
            case 1:
                return "ret";

            default:
                return "obj";
            }

        case 24:
            switch(i)
            {
            case 1:
                return "v";

            default:
                return "k";
            }

        case 25:
            switch(i)
            {
            case 1:
                return "f";

            default:
                return "nargs";
            }

        case 26:
            return null;

        case 27:
            return "f";

        case 28:
            return "f";

        // f_curry's first two slots are thisPtr and f; the slice in f_curry starts at index 2 to
        // skip exactly these.
        case 29:
            switch(i)
            {
            case 1:
                return "f";

            case 2:
                return "arg1";

            case 3:
                return "arg2";

            case 4:
                return "etc";

            case 5:
                return "curriedArgs";
            }
            return "thisPtr";

        case 30:
            return "args";

        case 31:
            switch(i)
            {
            case 1:
                return "f";

            case 2:
                return "n";

            default:
                return "thisPtr";
            }

        case 32:
            return "args";

        case 33:
            switch(i)
            {
            case 1:
                return "timestamp";

            case 2:
                return "struct";

            case 3:
                return "minutesOffset";

            case 4:
                return "numericKeys";

            case 5:
                return "i";

            case 6:
                return "k";
            }
            return "date";

        case 34:
            return "n";

        case 35:
            switch(i)
            {
            case 1:
                return "to";

            default:
                return "from";
            }

        case 36:
            switch(i)
            {
            case 1:
                return "y";

            default:
                return "x";
            }
        }
    }

    /**
     * Reports whether a slot was declared const; every path here, including the breaks that reach
     * the final return, yields false.
     */
    public boolean getParamOrVarConst(int i)
    {
        switch(functionId)
        {
        case 0:
        default:
            switch(i)
            {
            default:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return false;
            }
            break;

        case 1:
            switch(i)
            {
            case 1:
                return false;
            }
            break;

        case 2:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 3:
            switch(i)
            {
            case 1:
            case 2:
            default:
                return false;
            }

        case 4:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 7:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 6:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 8:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 9:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 10:
            switch(i)
            {
            case 1:
                return false;
            }
            break;

        case 11:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                return false;
            }

        case 12:
            switch(i)
            {
            case 1:
                return false;
            }
            break;

        case 13:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 14:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 15:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                return false;
            }

        case 16:
            switch(i)
            {
            case 1:
                return false;
            }
            break;

        case 17:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 18:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 19:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            default:
                return false;
            }

        case 20:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 21:
            switch(i)
            {
            case 1:
            case 2:
            default:
                return false;
            }

        case 22:
            switch(i)
            {
            case 1:
                return false;
            }
            break;

        case 23:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 24:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 25:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 26:
            return false;

        case 27:
            return false;

        case 28:
            return false;

        case 29:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                return false;
            }

        case 30:
            return false;

        case 31:
            switch(i)
            {
            case 1:
            case 2:
            default:
                return false;
            }

        case 32:
            return false;

        case 33:
            switch(i)
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return false;
            }

        case 34:
            switch(i)
            {
            case 1:
                return false;
            }
            break;

        case 35:
            switch(i)
            {
            case 1:
            default:
                return false;
            }

        case 36:
            switch(i)
            {
            case 1:
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Body of the top-level script. It declares the script's names, creates each named helper,
     * imports the date module and finally assigns toISOString. Each helper's parent scope is the
     * script scope, which is how helpers call one another by name, for example sortBy calling cmp
     * or reverseSortBy calling sortBy.
     */
    private static Object runScript(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Declares the script's variable and function names in scope before any helper is created.
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        // Each named helper is created with scope as parent and linked back to this script through
        // scriptFunction; initFunction with type 1 binds it under its own name as a function
        // declaration, so all 24 exist before the import call below runs.
        JS$jsutils fn = new JS$jsutils(scope, cx, 2);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 3);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 4);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 6);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 7);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 8);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 9);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 11);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 13);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 14);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 15);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 16);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 17);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 19);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 21);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 23);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 25);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 27);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 28);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 29);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 31);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 33);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 34);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        fn = new JS$jsutils(scope, cx, 35);
        fn.scriptFunction = self;
        OptRuntime.initFunction(fn, 1, scope, cx);
        // Calls a function named import, looked up in the scope at run time, with the module name;
        // its return value becomes the script's result, and dateToIso later needs a dateutils name
        // in scope.
        Object importResult = OptRuntime.callName(new Object[] {
            "static.js.dateutils"
        }, "import", cx, scope);
        // toISOString is assigned as a variable rather than declared, so it holds a function only
        // once the import call above has returned.
        Scriptable toIsoScope = ScriptRuntime.bind(cx, scope, "toISOString");
        fn = new JS$jsutils(scope, cx, 1);
        fn.scriptFunction = self;
        ScriptRuntime.setName(toIsoScope, fn, cx, scope, "toISOString");
        return importResult;
    }

    /**
     * toISOString(d): looks up dateutils by name in the script scope on each call and returns
     * dateutils.toISOString(d), so a dateutils name must exist in that scope when it is called.
     */
    private static Object dateToIso(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        // Missing arguments are padded with undefined, so d is undefined when the function is
        // called with none.
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object d = args[0];
        // getPropFunctionAndThis fetches the method and remembers dateutils, which
        // lastStoredScriptable then hands back as this for the call; the same pairing appears
        // wherever a method is called below.
        return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "dateutils"), "toISOString", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), d, cx, parentScope);
    }

    /**
     * Setup for ids 0 and 1 and any id without its own case in the constructor.
     */
    private void init1(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * eachProperty(obj, func): a for-in over obj that calls func(key, value) for each property and
     * returns undefined. When obj has a truthy hasOwnProperty, inherited properties are skipped;
     * when obj has none, every enumerated property is visited.
     */
    private static Object callEachProperty(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object obj = args[0];
        Object func = args[1];
        Object r = Undefined.instance;
        Object k = r;
        // enumInit with mode 0 enumerates property keys, as a for-in loop does, and enumId yields
        // each key in turn.
        Object enumeration = ScriptRuntime.enumInit(obj, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            k = ScriptRuntime.enumId(enumeration, cx);
            if(ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(obj, "hasOwnProperty", cx, parentScope)) && !ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(obj, "hasOwnProperty", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), k, cx, parentScope)))
                continue;
            // The callback gets the key first and the value second. Only a result strictly equal
            // to false ends the loop; other falsy results such as 0 or undefined let it continue.
            r = OptRuntime.call2(ScriptRuntime.getValueFunctionAndThis(func, cx), ScriptRuntime.lastStoredScriptable(cx), k, ScriptRuntime.getObjectElem(obj, k, cx, parentScope), cx, parentScope);
            // Returning false from the callback stops the iteration
            if(ScriptRuntime.shallowEq(r, Boolean.FALSE))
                break;
        } while(true);
        // Whatever the callback returned, eachProperty itself yields undefined.
        return Undefined.instance;
    }

    private void init2(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * extend(destination, source): copies each enumerable own property of source onto destination,
     * overwriting same-named ones, and returns destination itself; object values are assigned by
     * reference, not duplicated.
     */
    private static Object extend(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object destination = args[0];
        Object source = args[1];
        Object property = Undefined.instance;
        Object enumeration = ScriptRuntime.enumInit(source, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            property = ScriptRuntime.enumId(enumeration, cx);
            // The inverse of eachProperty's test: copy when source has no hasOwnProperty or when
            // it owns the key. Example: extend({a:1, b:2}, {b:3, c:4}) leaves the destination as
            // {a:1, b:3, c:4}.
            if(!ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(source, "hasOwnProperty", cx, parentScope)) || ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(source, "hasOwnProperty", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), property, cx, parentScope)))
                ScriptRuntime.setObjectElem(destination, property, ScriptRuntime.getObjectElem(source, property, cx, parentScope), cx);
        } while(true);
        // Returns the same object that was passed in, so the call can be nested inside other
        // expressions.
        return destination;
    }

    private void init3(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * object(parent): returns a new empty object whose prototype is parent, by setting the
     * prototype of an empty constructor f to parent and calling new f().
     */
    private static Object object(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        // Uses an activation object so the nested f can be created in it and looked up by name;
        // the matching exit in finally keeps the context's activation stack balanced even if new
        // throws.
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // Id 5 is the empty constructor f. It is created inside this activation, so each call
            // to object gets a fresh f and setting its prototype cannot affect objects made by
            // earlier calls.
            JS$jsutils fn = new JS$jsutils(activation, cx, 5);
            fn.scriptFunction = self.scriptFunction;
            OptRuntime.initFunction(fn, 1, activation, cx);
            Object constructorArgs[] = ScriptRuntime.emptyArgs;
            ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, activation, "f"), "prototype", ScriptRuntime.name(cx, activation, "parent"), cx);
            // No constructor arguments are passed; f returns undefined, so new yields the freshly
            // created object with parent as its prototype.
            Object result = ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "f"), cx, activation, constructorArgs);
            return result;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init4(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Body of the constructor used by object: does nothing and returns undefined, which makes new
     * return the new instance.
     */
    private static Object f(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        self.getParentScope();
        return Undefined.instance;
    }

    private void init5(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * keys(obj): collects into a new array the own enumerable keys of obj, or of this when obj is
     * absent, in for-in order. Example: keys({a: 1, b: 2}) yields an array holding the keys a and
     * b.
     */
    private static Object keys(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object obj = args[0];
        Object array = Undefined.instance;
        Object target = array;
        Object k = array;
        array = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
        // target starts as obj; the loose equality test below also treats a null obj as absent and
        // switches to this.
        target = obj;
        // Without an argument the receiver itself is enumerated
        if(ScriptRuntime.eq(target, ScriptRuntime.name(cx, parentScope, "undefined")))
            target = thisObj;
        Object enumeration = ScriptRuntime.enumInit(target, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            k = ScriptRuntime.enumId(enumeration, cx);
            // Same own-property filter as eachProperty: inherited keys are dropped only when
            // target exposes a truthy hasOwnProperty.
            if(ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(target, "hasOwnProperty", cx, parentScope)) && !ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(target, "hasOwnProperty", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), k, cx, parentScope)))
                continue;
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(array, "push", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), k, cx, parentScope);
        } while(true);
        return array;
    }

    private void init6(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * values(obj): like keys but pushes target[k] for each own key, so for an unchanged object the
     * two results line up index by index.
     */
    private static Object values(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object obj = args[0];
        Object array = Undefined.instance;
        Object target = array;
        Object k = array;
        array = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
        target = obj;
        // Without an argument the receiver itself is enumerated
        if(ScriptRuntime.eq(target, ScriptRuntime.name(cx, parentScope, "undefined")))
            target = thisObj;
        Object enumeration = ScriptRuntime.enumInit(target, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            k = ScriptRuntime.enumId(enumeration, cx);
            if(ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(target, "hasOwnProperty", cx, parentScope)) && !ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(target, "hasOwnProperty", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), k, cx, parentScope)))
                continue;
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(array, "push", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(target, k, cx, parentScope), cx, parentScope);
        } while(true);
        return array;
    }

    private void init7(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * cmp(a, b): three-way comparison built on JavaScript's < operator: -1 when a < b, 1 when b <
     * a, otherwise 0. Example: cmp(2, 5) is -1 and cmp('b', 'a') is 1; unordered values such as
     * NaN against anything give 0.
     */
    private static Object cmp(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object a = args[0];
        Object b = args[1];
        return !ScriptRuntime.cmp_LT(a, b) ? !ScriptRuntime.cmp_LT(b, a) ? OptRuntime.zeroObj : OptRuntime.oneObj : OptRuntime.minusOneObj;
    }

    private void init8(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * arrayToSet(arr): returns an object holding true under each element of arr, filled by
     * arr.forEach with the nested addToSet. Elements become property names, so 1 and '1' land on
     * the same key. Example: [1, 2, 2] gives {1: true, 2: true}.
     */
    private static Object arrayToSet(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // set lives in the activation rather than in a Java local because the nested callback
            // reads it by name through its parent scope.
            Scriptable setScope = ScriptRuntime.bind(cx, activation, "set");
            Object set = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, activation);
            ScriptRuntime.setName(setScope, set, cx, activation, "set");
            Callable forEachFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "arr"), "forEach", cx, activation);
            Scriptable forEachThis = ScriptRuntime.lastStoredScriptable(cx);
            // Id 10 is created per call with this activation as parent, tying it to this call's
            // set.
            JS$jsutils fn = new JS$jsutils(activation, cx, 10);
            fn.scriptFunction = self.scriptFunction;
            OptRuntime.call1(forEachFn, forEachThis, fn, cx, activation);
            return ScriptRuntime.name(cx, activation, "set");
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init9(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Callback for arr.forEach in arrayToSet: marks x as present in the enclosing call's set;
     * forEach's extra index and array arguments are ignored.
     */
    private static Object addToSet(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object x = args[0];
        ScriptRuntime.setObjectElem(ScriptRuntime.name(cx, parentScope, "set"), x, Boolean.TRUE, cx);
        return Undefined.instance;
    }

    private void init10(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * mergeArrays(mergeFunction, a1, a2, ...): zips any number of equal-length arrays, element i
     * of the result being mergeFunction applied to the i-th element of every array. Example: with
     * an adding function, mergeArrays(add, [1, 2], [10, 20]) yields [11, 22]. Returns undefined
     * when any array's length differs from a1's.
     */
    private static Object mergeArrays(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Scriptable lenScope = ScriptRuntime.bind(cx, activation, "len");
            // len comes from a1, so a1 is the reference length every other array is checked
            // against.
            Object value = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "a1"), "length", cx, activation);
            ScriptRuntime.setName(lenScope, value, cx, activation, "len");
            Scriptable arraysScope = ScriptRuntime.bind(cx, activation, "arrays");
            // arrays is Array.prototype.slice.call(arguments, 1): every argument after
            // mergeFunction, so calls passing more than a1, a2 and etc are covered too.
            value = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx, activation), "slice", cx, activation), "call", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "arguments"), OptRuntime.oneObj, cx, activation);
            ScriptRuntime.setName(arraysScope, value, cx, activation, "arrays");
            Scriptable indexScope = ScriptRuntime.bind(cx, activation, "i");
            value = OptRuntime.zeroObj;
            ScriptRuntime.setName(indexScope, value, cx, activation, "i");
            // All arrays must have the same length
            do
            {
                // Each array's length, a1's included, is compared with len using loose equality.
                if(!ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, activation, "i"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "arrays"), "length", cx, activation)))
                    break;
                // This early return still runs the finally block, so the activation is exited.
                if(!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "arrays"), ScriptRuntime.name(cx, activation, "i"), cx, activation), "length", cx, activation), ScriptRuntime.name(cx, activation, "len")))
                    return Undefined.instance;
                ScriptRuntime.nameIncrDecr(activation, "i", cx, 0);
            } while(true);
            Scriptable outScope = ScriptRuntime.bind(cx, activation, "out");
            value = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, activation);
            ScriptRuntime.setName(outScope, value, cx, activation, "out");
            // i is reset to 0 for the merge loop; it has to stay an activation variable because
            // arrayElementAtI reads it by name.
            Scriptable loopIndexScope = ScriptRuntime.bind(cx, activation, "i");
            value = OptRuntime.zeroObj;
            ScriptRuntime.setName(loopIndexScope, value, cx, activation, "i");
            do
            {
                if(!ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, activation, "i"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "a1"), "length", cx, activation)))
                    break;
                Callable pushFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "out"), "push", cx, activation);
                Scriptable pushThis = ScriptRuntime.lastStoredScriptable(cx);
                // push, apply and map are looked up before the argument list is built, following
                // the JavaScript evaluation order of out.push(mergeFunction.apply(this,
                // arrays.map(...))).
                Callable applyFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "mergeFunction"), "apply", cx, activation);
                Scriptable applyThis = ScriptRuntime.lastStoredScriptable(cx);
                Callable mapFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "arrays"), "map", cx, activation);
                Scriptable mapThis = ScriptRuntime.lastStoredScriptable(cx);
                // A new arrayElementAtI is made on each pass; it reads the current i from this
                // activation when map calls it, so map yields [arrays[0][i], arrays[1][i], ...].
                JS$jsutils fn = new JS$jsutils(activation, cx, 12);
                fn.scriptFunction = self.scriptFunction;
                value = OptRuntime.call1(mapFn, mapThis, fn, cx, activation);
                // mergeFunction receives the elements as separate arguments and, as this, the this
                // value mergeArrays itself was called with.
                value = OptRuntime.call2(applyFn, applyThis, thisObj, value, cx, activation);
                OptRuntime.call1(pushFn, pushThis, value, cx, activation);
                ScriptRuntime.nameIncrDecr(activation, "i", cx, 0);
            } while(true);
            value = ScriptRuntime.name(cx, activation, "out");
            return value;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init11(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * map callback for mergeArrays: returns array[i], with i read from the enclosing mergeArrays
     * activation; map's own index argument is ignored.
     */
    private static Object arrayElementAtI(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object array = args[0];
        // i is looked up at the moment of the call, so it reflects the merge loop's current pass.
        return ScriptRuntime.getObjectElem(array, ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope);
    }

    private void init12(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * uniqueNumbers(array): drops duplicates by using each element as a property name of a hash
     * object, then converts each property name back with Number. Example: [3, 1, 3] gives the
     * numbers 3 and 1. Values are compared as strings, so 1 and '1' merge, and result order
     * follows the hash's key enumeration rather than the input.
     */
    private static Object uniqueNumbers(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object array = args[0];
        Object uniqHash = Undefined.instance;
        Object element = uniqHash;
        Object response = uniqHash;
        uniqHash = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, parentScope);
        // The for-in over array yields indices; element holds an index, and the value at that
        // index is what becomes a hash key.
        Object enumeration = ScriptRuntime.enumInit(array, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            element = ScriptRuntime.enumId(enumeration, cx);
            ScriptRuntime.setObjectElem(uniqHash, ScriptRuntime.getObjectElem(array, element, cx, parentScope), OptRuntime.oneObj, cx);
        } while(true);
        response = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
        Object hashEnumeration = ScriptRuntime.enumInit(uniqHash, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(hashEnumeration)))
                break;
            element = ScriptRuntime.enumId(hashEnumeration, cx);
            // Property names are strings, so Number restores numeric values; a non-numeric element
            // such as 'x' comes back as NaN.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(response, "push", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.callName(new Object[] {
                element
            }, "Number", cx, parentScope), cx, parentScope);
        } while(true);
        return response;
    }

    private void init13(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * uniqueStrings(array): the same two passes as uniqueNumbers, but it pushes the property names
     * themselves, so every result is a string. Example: [2, 'a', 2] gives '2' and 'a'.
     */
    private static Object uniqueStrings(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object array = args[0];
        Object uniqHash = Undefined.instance;
        Object element = uniqHash;
        Object response = uniqHash;
        uniqHash = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, parentScope);
        Object enumeration = ScriptRuntime.enumInit(array, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            element = ScriptRuntime.enumId(enumeration, cx);
            ScriptRuntime.setObjectElem(uniqHash, ScriptRuntime.getObjectElem(array, element, cx, parentScope), OptRuntime.oneObj, cx);
        } while(true);
        response = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
        Object hashEnumeration = ScriptRuntime.enumInit(uniqHash, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(hashEnumeration)))
                break;
            element = ScriptRuntime.enumId(hashEnumeration, cx);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(response, "push", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), element, cx, parentScope);
        } while(true);
        return response;
    }

    private void init14(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * uniqueBy(array, key): keeps one element per distinct value of element[key]. Each element is
     * stored in a hash under element[key], so a later element with the same key value replaces an
     * earlier one. Example: [{id: 1, n: 'a'}, {id: 1, n: 'b'}] with key 'id' keeps only the
     * second.
     */
    private static Object uniqueBy(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object array = args[0];
        Object key = args[1];
        Object uniqHash = Undefined.instance;
        Object element = uniqHash;
        Object response = uniqHash;
        Object value = uniqHash;
        uniqHash = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, parentScope);
        Object enumeration = ScriptRuntime.enumInit(array, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(enumeration)))
                break;
            element = ScriptRuntime.enumId(enumeration, cx);
            ScriptRuntime.setObjectElem(uniqHash, ScriptRuntime.getObjectElem(ScriptRuntime.getObjectElem(array, element, cx, parentScope), key, cx, parentScope), ScriptRuntime.getObjectElem(array, element, cx, parentScope), cx);
        } while(true);
        response = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
        Object hashEnumeration = ScriptRuntime.enumInit(uniqHash, cx, 0);
        do
        {
            if(!ScriptRuntime.toBoolean(ScriptRuntime.enumNext(hashEnumeration)))
                break;
            value = ScriptRuntime.enumId(hashEnumeration, cx);
            // value is a hash key here; the element stored under it, not the key, is what gets
            // pushed.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(response, "push", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectElem(uniqHash, value, cx, parentScope), cx, parentScope);
        } while(true);
        return response;
    }

    private void init15(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * _dateNum(d): maps a date to a number that sorts newest first: 0 for a falsy d, otherwise -1
     * times its numeric value. Example: dates with time values 1000 and 2000 become -1000 and
     * -2000, so under cmp the later date comes first.
     */
    private static Object dateNum(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object d = args[0];
        return !ScriptRuntime.toBoolean(d) ? OptRuntime.zeroObj : OptRuntime.wrapDouble(ScriptRuntime.toNumber(OptRuntime.minusOneObj) * ScriptRuntime.toNumber(OptRuntime.wrapDouble(ScriptRuntime.toNumber(d))));
    }

    private void init16(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * sortBy(array, key, ignoreCase, cmpFn): sorts array in place by each element's key property
     * and returns array.sort's result. cmpFn defaults to cmp when falsy; ignoreCase lowercases
     * non-date values before comparing, and Date values go through _dateNum.
     */
    private static Object sortBy(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Scriptable cmpFnScope = ScriptRuntime.bind(cx, activation, "cmpFn");
            // The defaulted cmpFn is written back into the activation because the comparator finds
            // cmpFn by name there.
            Object cmpFn = ScriptRuntime.name(cx, activation, "cmpFn");
            if(!ScriptRuntime.toBoolean(cmpFn))
                cmpFn = ScriptRuntime.name(cx, activation, "cmp");
            ScriptRuntime.setName(cmpFnScope, cmpFn, cx, activation, "cmpFn");
            Callable sortFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "array"), "sort", cx, activation);
            Scriptable sortThis = ScriptRuntime.lastStoredScriptable(cx);
            // The comparator, id 18, is created with this activation as parent so it reads this
            // call's key, ignoreCase and cmpFn.
            JS$jsutils fn = new JS$jsutils(activation, cx, 18);
            fn.scriptFunction = self.scriptFunction;
            Object result = OptRuntime.call1(sortFn, sortThis, fn, cx, activation);
            return result;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init17(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Comparator for sortBy: reads key, ignoreCase and cmpFn from the enclosing sortBy call. If
     * either a[key] or b[key] is a Date, both values pass through _dateNum; otherwise they are
     * compared as they are, or after toLowerCase when ignoreCase is truthy, which needs both
     * values to have a toLowerCase method.
     */
    private static Object sortByComparator(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object a = args[0];
        Object b = args[1];
        // Example with key 'name' and ignoreCase true: names 'b' and 'A' are compared as 'b' and
        // 'a', so cmp returns 1 and the element named 'A' sorts first.
        return !ScriptRuntime.instanceOf(ScriptRuntime.getObjectElem(a, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope), ScriptRuntime.name(cx, parentScope, "Date"), cx) && !ScriptRuntime.instanceOf(ScriptRuntime.getObjectElem(b, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope), ScriptRuntime.name(cx, parentScope, "Date"), cx) ? !ScriptRuntime.toBoolean(ScriptRuntime.name(cx, parentScope, "ignoreCase")) ? OptRuntime.callName(new Object[] {
            ScriptRuntime.getObjectElem(a, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope), ScriptRuntime.getObjectElem(b, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope)
        }, "cmpFn", cx, parentScope) : OptRuntime.callName(new Object[] {
            OptRuntime.callProp0(ScriptRuntime.getObjectElem(a, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope), "toLowerCase", cx, parentScope), OptRuntime.callProp0(ScriptRuntime.getObjectElem(b, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope), "toLowerCase", cx, parentScope)
        }, "cmpFn", cx, parentScope) : OptRuntime.callName(new Object[] {
            OptRuntime.callName(new Object[] {
                ScriptRuntime.getObjectElem(a, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope)
            }, "_dateNum", cx, parentScope), OptRuntime.callName(new Object[] {
                ScriptRuntime.getObjectElem(b, ScriptRuntime.name(cx, parentScope, "key"), cx, parentScope)
            }, "_dateNum", cx, parentScope)
        }, "cmpFn", cx, parentScope);
    }

    private void init18(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * reverseSortBy(array, key, ignoreCase): sorts array in place through sortBy with a comparator
     * that swaps cmp's arguments, reversing cmp's order. It returns undefined, so callers read the
     * array itself afterwards.
     */
    private static Object reverseSortBy(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Scriptable flipCompareScope = ScriptRuntime.bind(cx, activation, "flipCompare");
            // flipCompare, id 20, is bound in the activation so it can be passed by name as
            // sortBy's cmpFn argument.
            JS$jsutils fn = new JS$jsutils(activation, cx, 20);
            fn.scriptFunction = self.scriptFunction;
            ScriptRuntime.setName(flipCompareScope, fn, cx, activation, "flipCompare");
            OptRuntime.callName(new Object[] {
                ScriptRuntime.name(cx, activation, "array"), ScriptRuntime.name(cx, activation, "key"), ScriptRuntime.name(cx, activation, "ignoreCase"), ScriptRuntime.name(cx, activation, "flipCompare")
            }, "sortBy", cx, activation);
            return Undefined.instance;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init19(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * flipCompare(a, b) returns cmp(b, a); for example flipCompare(2, 5) is 1, so larger values
     * sort first.
     */
    private static Object flipCompare(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object a = args[0];
        Object b = args[1];
        return OptRuntime.callName(new Object[] {
            b, a
        }, "cmp", cx, parentScope);
    }

    private void init20(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * dictByProperty(array, propertyName): builds an object that maps each item's propertyName
     * value to the item, through array.forEach and the nested addToDict. Items with the same value
     * overwrite earlier ones. Example: [{id: 'x'}, {id: 'y'}] with 'id' gives {x: first item, y:
     * second item}.
     */
    private static Object dictByProperty(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Scriptable dictScope = ScriptRuntime.bind(cx, activation, "dict");
            Object dict = ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, activation);
            ScriptRuntime.setName(dictScope, dict, cx, activation, "dict");
            Callable forEachFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "array"), "forEach", cx, activation);
            Scriptable forEachThis = ScriptRuntime.lastStoredScriptable(cx);
            // Id 22 gets this activation as parent, so it writes into this call's dict and reads
            // this call's propertyName.
            JS$jsutils fn = new JS$jsutils(activation, cx, 22);
            fn.scriptFunction = self.scriptFunction;
            OptRuntime.call1(forEachFn, forEachThis, fn, cx, activation);
            return ScriptRuntime.name(cx, activation, "dict");
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init21(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * forEach callback for dictByProperty: stores item under item[propertyName] in the enclosing
     * call's dict.
     */
    private static Object addToDict(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object item = args[0];
        ScriptRuntime.setObjectElem(ScriptRuntime.name(cx, parentScope, "dict"), ScriptRuntime.getObjectElem(item, ScriptRuntime.name(cx, parentScope, "propertyName"), cx, parentScope), item, cx);
        return Undefined.instance;
    }

    private void init22(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * debug(obj): renders a value as text for inspection. Non-objects and null go through String;
     * objects become '[k -> v, ...]' over their own enumerable properties, each value rendered by
     * a recursive debug call. Example: {a: 1, b: {c: 'x'}} gives '[a -> 1, b -> [c -> x]]', and
     * [5, 6] gives '[0 -> 5, 1 -> 6]'.
     */
    private static Object debug(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        Object result;
        try
        {
            // typeof is taken on the name, so any obj passes this test without throwing; functions
            // report 'function' and therefore go through String as well.
            if(!ScriptRuntime.eq(ScriptRuntime.typeofName(activation, "obj"), "object"))
            {
                result = OptRuntime.callName(new Object[] {
                    ScriptRuntime.name(cx, activation, "obj")
                }, "String", cx, activation);
            } else
            {
                Scriptable retScope = ScriptRuntime.bind(cx, activation, "ret");
                Object ret = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, activation);
                ScriptRuntime.setName(retScope, ret, cx, activation, "ret");
                // null has typeof 'object' but is falsy, so it lands here and becomes 'null'.
                if(!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "obj")))
                {
                    result = OptRuntime.callName(new Object[] {
                        ScriptRuntime.name(cx, activation, "obj")
                    }, "String", cx, activation);
                } else
                {
                    // Each call builds its own ret and its own debugEntry, so nested debug calls
                    // made from debugEntry collect into separate arrays.
                    Object eachArgs[] = new Object[2];
                    eachArgs[0] = ScriptRuntime.name(cx, activation, "obj");
                    JS$jsutils fn = new JS$jsutils(activation, cx, 24);
                    fn.scriptFunction = self.scriptFunction;
                    eachArgs[1] = fn;
                    OptRuntime.callName(eachArgs, "eachProperty", cx, activation);
                    // Entries are joined with ', ' and wrapped in brackets; an object with no own
                    // enumerable properties gives '[]'.
                    result = ScriptRuntime.add((Object) ScriptRuntime.add("[", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "ret"), "join", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ", ", cx, activation)), "]");
                }
            }
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
        return result;
    }

    private void init23(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * eachProperty callback for debug: pushes 'key -> rendered value' into the enclosing call's
     * ret. It returns undefined, never false, so every property is visited.
     */
    private static Object debugEntry(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object k = args[0];
        Object v = args[1];
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "ret"), "push", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(ScriptRuntime.add(k, " -> "), OptRuntime.callName(new Object[] {
            v
        }, "debug", cx, parentScope), cx), cx, parentScope);
        return Undefined.instance;
    }

    private void init24(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * scalaFn(nargs, f): wraps f as an instance of the Java class Packages.scala.Function followed
     * by nargs, e.g. Function1 for nargs 1, constructed from a JavaScript object whose apply
     * member does the work. A function f becomes apply itself; any other value is wrapped in a
     * function that returns it, giving a constant function.
     */
    private static Object scalaFn(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        Object scalaFunction;
        try
        {
            // typeof is taken on the name, so an f of any type, undefined included, takes one of
            // the two branches.
            if(!ScriptRuntime.eq(ScriptRuntime.typeofName(activation, "f"), "function"))
            {
                // A non-function value is wrapped in a function that returns it
                Object functionClass = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Packages"), "scala", cx, activation), ScriptRuntime.add("Function", ScriptRuntime.name(cx, activation, "nargs")), cx, activation);
                Object constructorArgs[] = new Object[1];
                Object propertyIds[] = {
                    "apply"
                };
                Object propertyValues[] = new Object[1];
                // Id 26 is created in this activation, so it returns this call's f whatever
                // arguments it receives.
                JS$jsutils fn = new JS$jsutils(activation, cx, 26);
                fn.scriptFunction = self.scriptFunction;
                propertyValues[0] = fn;
                constructorArgs[0] = ScriptRuntime.newObjectLiteral(propertyIds, propertyValues, new int[] {
                    0
                }, cx, activation);
                scalaFunction = ScriptRuntime.newObject(functionClass, cx, activation, constructorArgs);
            } else
            {
                // Same construction, with f placed directly as the apply member.
                scalaFunction = ScriptRuntime.newObject(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Packages"), "scala", cx, activation), ScriptRuntime.add("Function", ScriptRuntime.name(cx, activation, "nargs")), cx, activation), cx, activation, new Object[] {
                    ScriptRuntime.newObjectLiteral(new Object[] {
                        "apply"
                    }, new Object[] {
                        ScriptRuntime.name(cx, activation, "f")
                    }, new int[] {
                        0
                    }, cx, activation)
                });
            }
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
        return scalaFunction;
    }

    private void init25(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * apply for a constant Scala function: ignores its arguments and returns f from the enclosing
     * scalaFn call.
     */
    private static Object scalaFnApply(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        return ScriptRuntime.name(cx, parentScope, "f");
    }

    private void init26(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * scalaF0(f): scalaFn with nargs 0, giving a Function0.
     */
    private static Object scalaF0(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object f = args[0];
        return OptRuntime.callName(new Object[] {
            OptRuntime.zeroObj, f
        }, "scalaFn", cx, parentScope);
    }

    private void init27(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * scalaF1(f): scalaFn with nargs 1, giving a Function1.
     */
    private static Object scalaF1(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object f = args[0];
        return OptRuntime.callName(new Object[] {
            OptRuntime.oneObj, f
        }, "scalaFn", cx, parentScope);
    }

    private void init28(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * f_curry(thisPtr, f, arg1, ...): returns a function that calls f with this bound to thisPtr,
     * placing the arguments given after f ahead of its own. Example: f_curry(null, add3, 1, 2)(3)
     * calls add3(1, 2, 3).
     */
    private static Object f_curry(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        JS$jsutils fn;
        try
        {
            Scriptable curriedArgsScope = ScriptRuntime.bind(cx, activation, "curriedArgs");
            // curriedArgs is Array.prototype.slice.call(arguments, 2): everything after thisPtr
            // and f, not limited to the named arg1, arg2 and etc.
            Object curriedArgs = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx, activation), "slice", cx, activation), "call", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "arguments"), index2, cx, activation);
            ScriptRuntime.setName(curriedArgsScope, curriedArgs, cx, activation, "curriedArgs");
            // The returned function, id 30, keeps this activation as parent, so each of its calls
            // reads the thisPtr, f and curriedArgs captured here.
            fn = new JS$jsutils(activation, cx, 30);
            fn.scriptFunction = self.scriptFunction;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
        return fn;
    }

    private void init29(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Body of the function f_curry returns: copies its own arguments into args, appends them to
     * curriedArgs with concat and applies f to the combined list with thisPtr as this; concat
     * builds a new array, so curriedArgs stays the same between calls.
     */
    private static Object curried(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Scriptable argsScope = ScriptRuntime.bind(cx, activation, "args");
            Object value = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx, activation), "slice", cx, activation), "call", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "arguments"), OptRuntime.zeroObj, cx, activation);
            ScriptRuntime.setName(argsScope, value, cx, activation, "args");
            value = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "f"), "apply", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "thisPtr"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "curriedArgs"), "concat", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "args"), cx, activation), cx, activation);
            return value;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init30(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * f_limitArgs(thisPtr, f, n): returns a function that passes at most its first n arguments to
     * f, with this bound to thisPtr. Example: f_limitArgs(null, g, 1) called with ('a', 'b') calls
     * g('a').
     */
    private static Object f_limitArgs(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        JS$jsutils fn;
        try
        {
            // Id 32 captures this activation, so it reads this call's thisPtr, f and n.
            fn = new JS$jsutils(activation, cx, 32);
            fn.scriptFunction = self.scriptFunction;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
        return fn;
    }

    private void init31(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Body of the limited function: takes arguments 0 up to n with slice and applies f to them.
     * Fewer than n arguments pass through unchanged, since slice stops at the end of the list.
     */
    private static Object limited(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Scriptable argsScope = ScriptRuntime.bind(cx, activation, "args");
            Object value = OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "Array"), "prototype", cx, activation), "slice", cx, activation), "call", cx, activation), ScriptRuntime.lastStoredScriptable(cx), new Object[] {
                ScriptRuntime.name(cx, activation, "arguments"), OptRuntime.zeroObj, ScriptRuntime.name(cx, activation, "n")
            }, cx, activation);
            ScriptRuntime.setName(argsScope, value, cx, activation, "args");
            value = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "f"), "apply", cx, activation), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, activation, "thisPtr"), ScriptRuntime.name(cx, activation, "args"), cx, activation);
            return value;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init32(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * parseDate(date): turns a date string into a millisecond timestamp. Strings matching the ISO
     * 8601 pattern are taken apart and rebuilt with Date.UTC, with any zone offset folded into the
     * minutes; other strings go to Date.parse, or yield NaN when Date.parse is missing. Example:
     * '2012-03-05T10:20+02:00' gives Date.UTC(2012, 2, 5, 10, -100, 0, 0), which is 08:20 UTC.
     */
    private static Object parseDate(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object date = args[0];
        Object timestamp = Undefined.instance;
        Object struct = timestamp;
        Object minutesOffset = timestamp;
        Object numericKeys = timestamp;
        Object i = timestamp;
        Object k = timestamp;
        // minutesOffset stays 0 when the string has no offset or ends in Z, so such times are read
        // as UTC.
        minutesOffset = OptRuntime.zeroObj;
        // Capture groups holding plain numbers: 1 year, 4 hour, 5 minute, 6 second, 7
        // milliseconds, 10 offset hours and 11 offset minutes; month (2) and day (3) are handled
        // separately because their defaults differ.
        numericKeys = OptRuntime.newArrayLiteral(new Object[] {
            OptRuntime.oneObj, index4, index5, index6, index7, index10, index11
        }, null, 0, cx, parentScope);
        // self.regExps[0] is this instance's RegExp object, set up by init33; exec returns null
        // when the string does not match, which sends control to Date.parse below.
        struct = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(self.regExps[0], "exec", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), date, cx, parentScope);
        if(ScriptRuntime.toBoolean(struct))
        {
            // Missing numeric groups become 0
            i = OptRuntime.zeroObj;
            do
            {
                // The loop ends when numericKeys[i] is undefined, right after its seventh entry,
                // since none of the entries is 0.
                k = ScriptRuntime.getObjectElem(numericKeys, i, cx, parentScope);
                if(!ScriptRuntime.toBoolean(k))
                    break;
                // Unary-plus conversion: an unmatched group is undefined and becomes NaN, which is
                // falsy and is replaced by 0 in the next step.
                Double number = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectElem(struct, k, cx, parentScope)));
                if(!ScriptRuntime.toBoolean(number))
                    number = OptRuntime.zeroObj;
                // Writing the numbers back matters: later steps add to struct[5] and struct[11],
                // which would concatenate as strings if left unconverted.
                ScriptRuntime.setObjectElem(struct, k, number, cx);
                i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0);
            } while(true);
            // Month defaults to January and becomes zero-based; day defaults to 1
            Double month = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectElem(struct, index2, cx, parentScope)));
            if(!ScriptRuntime.toBoolean(month))
                month = OptRuntime.oneObj;
            // Date.UTC counts months from 0, so '03' is stored as 2; a missing month or '00'
            // becomes 0, January.
            ScriptRuntime.setObjectElem(struct, index2, OptRuntime.wrapDouble(ScriptRuntime.toNumber(month) - ScriptRuntime.toNumber(OptRuntime.oneObj)), cx);
            // A missing day or '00' becomes 1, the first of the month.
            Double day = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectElem(struct, index3, cx, parentScope)));
            if(!ScriptRuntime.toBoolean(day))
                day = OptRuntime.oneObj;
            ScriptRuntime.setObjectElem(struct, index3, day, cx);
            // An offset applies only when the zone group is not Z and a sign was captured; when Z
            // matched, group 9 is undefined anyway.
            if(!ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(struct, index8, cx, parentScope), "Z") && !ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(struct, index9, cx, parentScope), ScriptRuntime.name(cx, parentScope, "undefined")))
            {
                // Offset in minutes is hours times 60 plus minutes, e.g. +05:30 gives 330.
                minutesOffset = ScriptRuntime.add(OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectElem(struct, index10, cx, parentScope)) * ScriptRuntime.toNumber(minutesPerHour)), ScriptRuntime.getObjectElem(struct, index11, cx, parentScope), cx);
                // A positive offset means local time runs ahead of UTC, so it is subtracted:
                // '+05:30' adds -330 minutes and '-03:00' adds 180.
                if(ScriptRuntime.shallowEq(ScriptRuntime.getObjectElem(struct, index9, cx, parentScope), "+"))
                    minutesOffset = OptRuntime.wrapDouble(-ScriptRuntime.toNumber(minutesOffset));
            }
            // Date.UTC normalizes out-of-range fields, so a minute value pushed below 0 or past 59
            // by the offset rolls over into the hour and day.
            timestamp = OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Date"), "UTC", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {
                ScriptRuntime.getObjectElem(struct, OptRuntime.oneObj, cx, parentScope), ScriptRuntime.getObjectElem(struct, index2, cx, parentScope), ScriptRuntime.getObjectElem(struct, index3, cx, parentScope), ScriptRuntime.getObjectElem(struct, index4, cx, parentScope), ScriptRuntime.add(ScriptRuntime.getObjectElem(struct, index5, cx, parentScope), minutesOffset, cx), ScriptRuntime.getObjectElem(struct, index6, cx, parentScope), ScriptRuntime.getObjectElem(struct, index7, cx, parentScope)
            }, cx, parentScope);
            return timestamp;
        }
        // Date.parse is checked for presence before the call; in standard JavaScript it returns
        // NaN for a string it cannot read.
        timestamp = ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Date"), "parse", cx, parentScope)) ? OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Date"), "parse", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), date, cx, parentScope) : ScriptRuntime.name(cx, parentScope, "NaN");
        return timestamp;
    }

    /**
     * Besides the usual setup, gives this parseDate instance its own RegExp object wrapping the
     * pattern that initRegExps prepares once for the class.
     */
    private void init33(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object regExpArray[] = new Object[1];
        RegExpProxy regExpProxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(regExpProxy, cx);
        regExpArray[0] = regExpProxy.wrapRegExp(cx, scope, isoDateRegExp);
        regExps = regExpArray;
    }

    /**
     * isFiniteNumber(n): true only for values of type number that are neither NaN nor infinite.
     * Example: 3.5 gives true, '3' gives false because its type is string, and 1/0 gives false.
     */
    private static Object isFiniteNumber(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 1)
            args = ScriptRuntime.padArguments(args, 1);
        Object n = args[0];
        return !ScriptRuntime.eq(ScriptRuntime.typeof(n), "number") ? Boolean.FALSE : !ScriptRuntime.toBoolean(OptRuntime.callName(new Object[] {
            n
        }, "isNaN", cx, parentScope)) && !ScriptRuntime.eq(n, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Number"), "POSITIVE_INFINITY", cx, parentScope)) && !ScriptRuntime.eq(n, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Number"), "NEGATIVE_INFINITY", cx, parentScope)) ? Boolean.TRUE : Boolean.FALSE;
    }

    private void init34(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * range(from, to): returns [from, from + 1, ..., to - 1]. Example: range(2, 5) builds an array
     * of length 3, then maps positions 0, 1 and 2 to 2, 3 and 4. When to equals from the result is
     * empty; a negative or fractional length makes the Array constructor throw a RangeError.
     */
    private static Object range(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, parentScope, args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // Array.apply(null, new Array(to - from)) yields a dense array that map can visit
            Callable applyFn = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "Array"), "apply", cx, activation);
            Scriptable applyThis = ScriptRuntime.lastStoredScriptable(cx);
            Object sparse = ScriptRuntime.newObject(ScriptRuntime.name(cx, activation, "Array"), cx, activation, new Object[] {
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx, activation, "to")) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, activation, "from")))
            });
            // Array.apply with null as this spreads the holes of the length-only array as
            // undefined arguments, giving an array whose elements exist and are therefore visited
            // by map.
            Object dense = OptRuntime.call2(applyFn, applyThis, null, sparse, cx, activation);
            Callable mapFn = ScriptRuntime.getPropFunctionAndThis(dense, "map", cx, activation);
            Scriptable mapThis = ScriptRuntime.lastStoredScriptable(cx);
            // Id 36 reads from out of this activation when map calls it.
            JS$jsutils fn = new JS$jsutils(activation, cx, 36);
            fn.scriptFunction = self.scriptFunction;
            Object result = OptRuntime.call1(mapFn, mapThis, fn, cx, activation);
            return result;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    private void init35(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * map callback for range: ignores the element x and returns its index y plus the enclosing
     * from, e.g. index 1 with from 2 gives 3.
     */
    private static Object rangeMap(JS$jsutils self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if(args.length < 2)
            args = ScriptRuntime.padArguments(args, 2);
        Object x = args[0];
        Object y = args[1];
        return ScriptRuntime.add(y, ScriptRuntime.name(cx, parentScope, "from"), cx);
    }

    private void init36(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    // Compiles the ISO 8601 date pattern once for all instances
    private static synchronized void initRegExps(RegExpProxy regExpProxy, Context cx)
    {
        // Synchronized, with a static flag, so concurrent first calls build the pattern only once;
        // later calls return at once.
        if(regExpInitDone)
            return;
        // Groups: 1 is a four-digit year or a signed six-digit year, 2 month, 3 day, then after T:
        // 4 hour, 5 minute, 6 second, 7 milliseconds, and 8 a literal Z or 9 the offset sign with
        // 10 offset hours and 11 offset minutes. Anchored at both ends, so any trailing text
        // prevents a match.
        isoDateRegExp = regExpProxy.compileRegExp(cx, "^(\\d{4}|[+\\-]\\d{6})(?:-(\\d{2})(?:-(\\d{2}))?)?(?:T(\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{3}))?)?(?:(Z)|([+\\-])(\\d{2})(?::(\\d{2}))?)?)?$", "");
        regExpInitDone = true;
    }

    /**
     * Selects which body call runs and which metadata the get methods report; 0 is the top-level
     * script.
     */
    private int functionId;
    /**
     * Link to the top-level script instance, set on each nested function right after it is
     * created; functions created inside other bodies copy their creator's link.
     */
    private JS$jsutils scriptFunction;
    /**
     * Per-instance RegExp objects, set only by init33, so only the parseDate instance has them.
     */
    private Object regExps[];
    /**
     * Guards the one-time setup in initRegExps; read and written only inside that synchronized
     * method.
     */
    private static boolean regExpInitDone;
    /**
     * Date pattern shared by all instances; each parseDate instance wraps it for its own scope.
     */
    private static Object isoDateRegExp;
    /**
     * Boxed integers used as capture-group keys and array indices in f_curry and parseDate; each
     * is named by its value, so index2 holds 2.
     */
    private static Integer index2 = new Integer(2);
    private static Integer index4 = new Integer(4);
    private static Integer index5 = new Integer(5);
    private static Integer index6 = new Integer(6);
    private static Integer index7 = new Integer(7);
    private static Integer index10 = new Integer(10);
    private static Integer index11 = new Integer(11);
    private static Integer index3 = new Integer(3);
    private static Integer index8 = new Integer(8);
    private static Integer index9 = new Integer(9);
    /**
     * Minutes per hour, used to turn an offset's hours into minutes.
     */
    private static Integer minutesPerHour = new Integer(60);
}
