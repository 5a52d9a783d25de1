/*
 * Turns wiki-style markup text into an HTML string on the Rhino JavaScript runtime. One class
 * serves as the top-level script and as every function that script defines, and functionId tells
 * them apart. Running the script body declares a global trim function and fills a global wiky
 * object with one renderer per markup construct. wiky.process sorts lines into blocks and passes
 * line ranges to the block renderers, which send each piece of text through wiky.process_normal
 * for links and bold or italic markers. The renderers reach one another only through the global
 * wiky and through names in the enclosing scope, so some variables are shared across calls rather
 * than kept per call.
 */
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One class stands for the top-level script and all fourteen of its functions. functionId chooses
 * which body call runs and what name, arity and variable metadata the runtime sees. Id 0 is the
 * script itself and ids 1 to 14 follow the order of the switch in call.
 */
public class JS$wiky
    extends NativeFunction
    implements
        Script
{
    /**
     * Chooses the body, name and variable tables for this object. It is set once in a constructor
     * and never changed, so one instance always behaves as the same function.
     */
    private int functionId;
    /**
     * The top-level script object that created this function. Its creator sets it right after
     * construction, and processTable and processNormal pass their own value on to the helper
     * functions they create on each call.
     */
    private JS$wiky directCallParent;
    /**
     * RegExp objects wrapped for this function's scope by its init method. Each body reads them by
     * slot number, so the order the init method fills them in must match the indexes used in the
     * body. Otherwise a match silently tests the wrong pattern.
     */
    private Object[] regExps;
    /**
     * Becomes true once initRegExps has compiled every static pattern. Later constructions then
     * only wrap the compiled forms for their own scope.
     */
    private static boolean regExpInitDone;
    /**
     * Compiled patterns shared by all instances. The number after _re is the functionId whose init
     * method wraps the pattern, and the number after the underscore is its slot in that instance's
     * regExps.
     */
    private static Object _re1_0;
    /**
     * Line classifiers read by process: blank or rule lines, headings, source and highlight
     * blocks, indents, bullet and numbered lists, the table-of-contents marker and table bounds.
     */
    private static Object _re2_0;
    private static Object _re2_1;
    private static Object _re2_2;
    private static Object _re2_3;
    private static Object _re2_4;
    private static Object _re2_5;
    private static Object _re2_6;
    private static Object _re2_7;
    private static Object _re2_8;
    private static Object _re2_9;
    private static Object _re2_10;
    private static Object _re2_11;
    private static Object _re2_12;
    private static Object _re2_13;
    private static Object _re2_14;
    private static Object _re2_15;
    private static Object _re2_16;
    private static Object _re2_17;
    private static Object _re2_18;
    private static Object _re2_19;
    /**
     * Table line patterns read by processTable: header lines, row separators, the table end, cell
     * lines and the triple-quote bold markers.
     */
    private static Object _re3_0;
    private static Object _re3_1;
    private static Object _re3_2;
    private static Object _re3_3;
    private static Object _re3_4;
    private static Object _re3_5;
    private static Object _re3_6;
    /**
     * Leading-colon patterns used by processIndent.
     */
    private static Object _re5_0;
    private static Object _re5_1;
    /**
     * List marker patterns used by processBulletPoint.
     */
    private static Object _re6_0;
    private static Object _re6_1;
    private static Object _re6_2;
    private static Object _re6_3;
    /**
     * The one pattern processFile removes from its input.
     */
    private static Object _re8_0;
    /**
     * Host check and watch-address patterns used by processVideo.
     */
    private static Object _re10_0;
    private static Object _re10_1;
    /**
     * Underscore and triple-quote patterns used by processWikilink.
     */
    private static Object _re11_0;
    private static Object _re11_1;
    /**
     * Leading tab and leading whitespace patterns used by processCode.
     */
    private static Object _re12_0;
    private static Object _re12_1;
    private static Object _re12_2;
    private static Object _re12_3;
    /**
     * Bold, italic and tag-order patterns used by processNormal.
     */
    private static Object _re13_0;
    private static Object _re13_1;
    private static Object _re13_2;
    private static Object _re13_3;
    private static Object _re13_4;
    /**
     * Boxed 2. It is the length of the two-character closers ']]' and of the '[[' opener. It is
     * also the modulus that alternates opening and closing bold or italic tags, the divisor that
     * turns leading spaces into an indent level, and the skip past a list continuation marker and
     * the character after it.
     */
    private static Integer _k0 = new Integer(2);
    /**
     * Boxed 4. It is the index of the capture group that holds the video id in the watch-address
     * pattern.
     */
    private static Integer _k1 = new Integer(4);
    /**
     * Boxed 8. It is the distance from the start of a video link to the start of its content.
     */
    private static Integer _k2 = new Integer(8);

    /**
     * Creates one of the script's functions, bound to the given scope. The id picks an init
     * method, which registers the function with Rhino and wraps whatever patterns its body needs.
     * Id 1 and any id without its own case go to init1.
     */
    public JS$wiky(Scriptable scope, Context cx, int id)
    {
        functionId = id;
        switch (id) {
          default:
            init1(cx, scope);
            return;

          case 2:
            init2(cx, scope);
            return;

          case 3:
            init3(cx, scope);
            return;

          case 4:
            init4(cx, scope);
            return;

          case 5:
            init5(cx, scope);
            return;

          case 6:
            init6(cx, scope);
            return;

          case 7:
            init7(cx, scope);
            return;

          case 8:
            init8(cx, scope);
            return;

          case 9:
            init9(cx, scope);
            return;

          case 10:
            init10(cx, scope);
            return;

          case 11:
            init11(cx, scope);
            return;

          case 12:
            init12(cx, scope);
            return;

          case 13:
            init13(cx, scope);
            return;

          case 14:
            init14(cx, scope);
            return;

        }
    }

    /**
     * Creates the top-level script object. functionId 0 makes call run runScript. No scope is
     * attached and no patterns are wrapped at this point.
     */
    public JS$wiky()
    {
        functionId = 0;
    }

    /**
     * Runs the script body through Rhino's standalone entry point, passing the command-line
     * arguments on.
     */
    public static void main(String args[])
    {
        OptRuntime.main(new JS$wiky(), args);
    }

    /**
     * Script entry point: calls this object with the scope serving as both scope and this. args is
     * null, which only the top-level body tolerates because runScript never reads args; the
     * function bodies read args.length.
     */
    public final Object exec(Context cx, Scriptable scope)
    {
        return call(cx, scope, scope, null);
    }

    /**
     * Every invocation lands here. Without an active top-level call, Rhino's doTopCall first sets
     * one up and then calls back into this method. After that, functionId selects the body, and
     * this object is passed as self so the body can reach its own regExps and parent scope.
     */
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        // The default branch covers id 0, the script body. Each numbered case is the function
        // created with that id in runScript, processTable or processNormal.
        switch (functionId) {
          default:
            return runScript(this, cx, scope, thisObj, args);

          case 1:
            return trim(this, cx, scope, thisObj, args);

          case 2:
            return process(this, cx, scope, thisObj, args);

          case 3:
            return processTable(this, cx, scope, thisObj, args);

          case 4:
            return insertCell(this, cx, scope, thisObj, args);

          case 5:
            return processIndent(this, cx, scope, thisObj, args);

          case 6:
            return processBulletPoint(this, cx, scope, thisObj, args);

          case 7:
            return processUrl(this, cx, scope, thisObj, args);

          case 8:
            return processFile(this, cx, scope, thisObj, args);

          case 9:
            return processMedia(this, cx, scope, thisObj, args);

          case 10:
            return processVideo(this, cx, scope, thisObj, args);

          case 11:
            return processWikilink(this, cx, scope, thisObj, args);

          case 12:
            return processCode(this, cx, scope, thisObj, args);

          case 13:
            return processNormal(this, cx, scope, thisObj, args);

          case 14:
            return nextFileLink(this, cx, scope, thisObj, args);

        }
    }

    /**
     * Returns 0, Rhino's default language version.
     */
    public int getLanguageVersion()
    {
        return 0;
    }

    /**
     * Name reported to the runtime for each function. Only trim and the two helpers declared
     * inside other functions have names. The functions stored as properties of wiky report an
     * empty string.
     */
    public String getFunctionName()
    {
        switch (functionId) {
          default:
            return "";

          case 1:
            return "trim";

          case 2:
            return "";

          case 3:
            return "";

          case 4:
            return "_insertCell";

          case 5:
            return "";

          case 6:
            return "";

          case 7:
            return "";

          case 8:
            return "";

          case 9:
            return "";

          case 10:
            return "";

          case 11:
            return "";

          case 12:
            return "";

          case 13:
            return "";

          case 14:
            return "_nextFileLink";

        }
    }

    /**
     * Declared parameter count per function, for example 3 for the range renderers that take
     * lines, start and end. Bodies pad a shorter args array up to this count with undefined before
     * reading it.
     */
    public int getParamCount()
    {
        switch (functionId) {
          default:
            return 0;

          case 1:
            return 1;

          case 2:
            return 1;

          case 3:
            return 3;

          case 4:
            return 2;

          case 5:
            return 3;

          case 6:
            return 3;

          case 7:
            return 1;

          case 8:
            return 1;

          case 9:
            return 1;

          case 10:
            return 1;

          case 11:
            return 1;

          case 12:
            return 3;

          case 13:
            return 1;

          case 14:
            return 0;

        }
    }

    /**
     * Parameters plus locals per function. For processTable and processNormal, which run inside
     * activation objects, this count and getParamOrVarName decide which names the activation
     * declares, and so which names their nested helpers can see.
     */
    public int getParamAndVarCount()
    {
        switch (functionId) {
          default:
            return 2;

          case 1:
            return 1;

          case 2:
            return 9;

          case 3:
            return 19;

          case 4:
            return 2;

          case 5:
            return 9;

          case 6:
            return 9;

          case 7:
            return 2;

          case 8:
            return 5;

          case 9:
            return 2;

          case 10:
            return 1;

          case 11:
            return 1;

          case 12:
            return 6;

          case 13:
            return 11;

          case 14:
            return 5;

        }
    }

    /**
     * Parameter and local names by index, with the first getParamCount entries being parameters.
     * These names define the activation variables of processTable, such as html, columns and
     * _insertCell; insertCell's lookup of html resolves to them. The default branch gives the
     * index-0 name and also answers any index without its own case.
     */
    public String getParamOrVarName(int index)
    {
        switch (functionId) {
          default:
            switch (index) {
              default:
                return "wiky";

              case 1:
                return "trim";

            }

          case 1:
            switch (index) {
              default:
                return "str";

            }

          case 2:
            switch (index) {
              default:
                return "wikitext";

              case 1:
                return "html";

              case 2:
                return "lines";

              case 3:
                return "consecutiveNewlines";

              case 4:
                return "startMatch";

              case 5:
                return "endMatch";

              case 6:
                return "startLevel";

              case 7:
                return "endLevel";

              case 8:
                return "content";

            }

          case 3:
            switch (index) {
              default:
                return "lines";

              case 1:
                return "start";

              case 2:
                return "end";

              case 3:
                return "_insertCell";

              case 4:
                return "html";

              case 5:
                return "columns";

              case 6:
                return "rowId";

              case 7:
                return "colId";

              case 8:
                return "maxColId";

              case 9:
                return "cellContent";

              case 10:
                return "virtualHeader";

              case 11:
                return "realHeader";

              case 12:
                return "i";

              case 13:
                return "colMatch";

              case 14:
                return "colParts";

              case 15:
                return "colName";

              case 16:
                return "nextRowMatch";

              case 17:
                return "endTableMatch";

              case 18:
                return "cellMatch";

            }

          case 4:
            switch (index) {
              default:
                return "content";

              case 1:
                return "col";

            }

          case 5:
            switch (index) {
              default:
                return "lines";

              case 1:
                return "start";

              case 2:
                return "end";

              case 3:
                return "i";

              case 4:
                return "html";

              case 5:
                return "this_count";

              case 6:
                return "nested_end";

              case 7:
                return "j";

              case 8:
                return "nested_count";

            }

          case 6:
            switch (index) {
              default:
                return "lines";

              case 1:
                return "start";

              case 2:
                return "end";

              case 3:
                return "i";

              case 4:
                return "html";

              case 5:
                return "this_count";

              case 6:
                return "nested_end";

              case 7:
                return "j";

              case 8:
                return "nested_count";

            }

          case 7:
            switch (index) {
              default:
                return "txt";

              case 1:
                return "index";

            }

          case 8:
            switch (index) {
              default:
                return "txt";

              case 1:
                return "index";

              case 2:
                return "imgRe";

              case 3:
                return "imgMatch";

              case 4:
                return "proxiedUrl";

            }

          case 9:
            switch (index) {
              default:
                return "txt";

              case 1:
                return "index";

            }

          case 10:
            return "url";

          case 11:
            return "url";

          case 12:
            switch (index) {
              default:
                return "lines";

              case 1:
                return "start";

              case 2:
                return "end";

              case 3:
                return "html";

              case 4:
                return "i";

              case 5:
                return "s";

            }

          case 13:
            switch (index) {
              default:
                return "wikitext";

              case 1:
                return "_nextFileLink";

              case 2:
                return "nextLink";

              case 3:
                return "prefix";

              case 4:
                return "index";

              case 5:
                return "end_index";

              case 6:
                return "protocols";

              case 7:
                return "i";

              case 8:
                return "linkhtml";

              case 9:
                return "count_b";

              case 10:
                return "count_i";

            }

          case 14:
            switch (index) {
              default:
                return "fileMacros";

              case 1:
                return "i";

              case 2:
                return "prefix";

              case 3:
                return "index";

              case 4:
                return "endIndex";

            }

        }
    }

    /**
     * Reports every parameter and local of every function as not constant.
     */
    public boolean getParamOrVarConst(int index)
    {
        switch (functionId) {
          default:
            switch (index) {
              default:
                return false;
            }

          case 1:
            switch (index) {
              default:
                return false;
            }

          case 2:
            switch (index) {
              default:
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

          case 3:
            switch (index) {
              default:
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

              case 9:
                return false;

              case 10:
                return false;

              case 11:
                return false;

              case 12:
                return false;

              case 13:
                return false;

              case 14:
                return false;

              case 15:
                return false;

              case 16:
                return false;

              case 17:
                return false;

              case 18:
                return false;

            }

          case 4:
            switch (index) {
              default:
                return false;

              case 1:
                return false;

            }

          case 5:
            switch (index) {
              default:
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

          case 6:
            switch (index) {
              default:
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

          case 7:
            switch (index) {
              default:
                return false;

              case 1:
                return false;

            }

          case 8:
            switch (index) {
              default:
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

          case 9:
            switch (index) {
              default:
                return false;

              case 1:
                return false;

            }

          case 10:
            return false;

          case 11:
            return false;

          case 12:
            switch (index) {
              default:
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

          case 13:
            switch (index) {
              default:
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

              case 9:
                return false;

              case 10:
                return false;

            }

          case 14:
            switch (index) {
              default:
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

        }
    }

    /**
     * Body of the top-level script. It declares the global trim function, creates an empty global
     * wiky object and stores eleven renderer functions on it. wiky is looked up by name before
     * each store, and the renderers later reach their peers through that same global name, so
     * replacing wiky after this runs changes what they call.
     */
    private static Object runScript(JS$wiky script, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Prepares the scope for the script's top-level declarations before any function object is
        // bound.
        ScriptRuntime.initScript(script, thisObj, cx, scope, false);
        JS$wiky trimFn = new JS$wiky(scope, cx, 1);
        trimFn.directCallParent = script;
        // Type 1 declares trimFn as a function statement in scope, which creates the global name
        // trim that the renderers call by name.
        OptRuntime.initFunction(trimFn, 1, scope, cx);
        // Binds wiky to a fresh object literal with no properties. It has to exist before the
        // property stores below.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "wiky"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, scope), cx, scope, "wiky");
        Object wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky processFn = new JS$wiky(scope, cx, 2);
        processFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process", processFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky tableFn = new JS$wiky(scope, cx, 3);
        tableFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_table", tableFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        // Id 4 does not appear among these properties. insertCell is created inside each
        // processTable call instead, just as nextFileLink (id 14) is created inside each
        // processNormal call.
        JS$wiky indentFn = new JS$wiky(scope, cx, 5);
        indentFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_indent", indentFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky bulletPointFn = new JS$wiky(scope, cx, 6);
        bulletPointFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_bullet_point", bulletPointFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky urlFn = new JS$wiky(scope, cx, 7);
        urlFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_url", urlFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky fileFn = new JS$wiky(scope, cx, 8);
        fileFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_file", fileFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky mediaFn = new JS$wiky(scope, cx, 9);
        mediaFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_media", mediaFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky videoFn = new JS$wiky(scope, cx, 10);
        videoFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_video", videoFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky wikilinkFn = new JS$wiky(scope, cx, 11);
        wikilinkFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_wikilink", wikilinkFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        JS$wiky codeFn = new JS$wiky(scope, cx, 12);
        codeFn.directCallParent = script;
        ScriptRuntime.setObjectProp(wiky, "process_code", codeFn, cx);
        wiky = ScriptRuntime.name(cx, scope, "wiky");
        // process_normal is stored last, and the result of that store becomes the script's
        // completion value.
        JS$wiky normalFn = new JS$wiky(scope, cx, 13);
        normalFn.directCallParent = script;
        return ScriptRuntime.setObjectProp(wiky, "process_normal", normalFn, cx);
    }

    /**
     * Converts the argument with the global String function and removes leading and trailing
     * whitespace using regExps[0]. A missing argument is padded to undefined and so becomes the
     * text 'undefined', and null becomes 'null'. Names are resolved in the function's parent
     * scope, which here is the scope it was declared in.
     */
    private static Object trim(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object str = args[0];
        // The pattern's g flag lets one replace call strip both ends, so '  a b  ' becomes 'a b'
        // while the inner space stays.
        return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(OptRuntime.callName(new Object[] {
            str
        }, "String", cx, parentScope), "replace", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], "", cx, parentScope);
    }

    /**
     * Registers trim with Rhino, makes sure the static patterns are compiled, then wraps its one
     * pattern for this scope.
     */
    private final void init1(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[1];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re1_0);
        regExps = args;
    }

    /**
     * Renders a whole wiki text. It splits the text into lines and walks them with the shared
     * counter i. Each line is tested in a fixed order: blank, heading, source block, highlight
     * block, indent, bullet list, numbered list, table-of-contents marker, table. The first test
     * that matches decides the rendering, and plain text is the fallback. Block handlers move i to
     * the block's last or closing line and pass the range to a wiky renderer. Empty input still
     * gives one empty line, so the result is '<br/>\n'.
     */
    private static Object process(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object wikitext = args[0];
        Object html = Undefined.instance;
        Object lines = html;
        Object consecutiveNewlines = html;
        Object startMatch = html;
        Object endMatch = html;
        Object startLevel = html;
        Object endLevel = html;
        Object content = html;
        html = "";
        // Splits on \n only, so any \r stays at the end of its line. Patterns that end in \s*
        // before $ still accept such lines.
        lines = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(wikitext, "split", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], cx, parentScope);
        consecutiveNewlines = OptRuntime.zeroObj;
        // "i", "line" and "start" are not declared in the script, so they live in the enclosing scope
        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "i"), OptRuntime.zeroObj, cx, parentScope, "i");
        while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "i"),
                ScriptRuntime.getObjectProp(lines, "length", cx, parentScope))) {
            // Copies the current line into the enclosing-scope name line, which every test below
            // reads. process_code also writes this name, but nothing here reads it after that call
            // before the next pass reassigns it.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "line"),
                    ScriptRuntime.getObjectElem(lines, ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope),
                    cx, parentScope, "line");
            // Leaving this labeled block skips all remaining tests and goes straight to the shared
            // increment at the bottom of the loop.
            processLine: {
                // Lines that are empty, contain only whitespace, or contain only '----' count as
                // blank. So do lines containing a <br> or <br/> tag anywhere. Any other line
                // resets the counter to 0.
                if (!ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        parentScope, "line"), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], cx, parentScope))
                        && !ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        parentScope, "line"), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[2], cx, parentScope))) {
                    consecutiveNewlines = OptRuntime.zeroObj;
                } else {
                    // Example: three blank lines in a row set the counter to 1, 2 and 3. Only the
                    // first goes on to the tests below. It ends up in process_normal as an empty
                    // or unmatched line and yields '<br/>\n'.
                    consecutiveNewlines = OptRuntime.wrapDouble(ScriptRuntime.toNumber(consecutiveNewlines) + 1.0);
                    // only the first of several blank lines is kept
                    if (ScriptRuntime.cmp_LT(OptRuntime.oneObj, consecutiveNewlines)) {
                        break processLine;
                    }
                }
                // A heading needs '=' at both ends of the line, ignoring surrounding whitespace. A
                // line with only a leading '=' falls through to the later tests.
                Object headingStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        parentScope, "line"), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[3], cx, parentScope);
                Object headingEnd;
                if (headingStart != null && headingStart != Undefined.instance
                        && (headingEnd = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        parentScope, "line"), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[4], cx, parentScope)) != null
                        && headingEnd != Undefined.instance) {
                    // Group 0 of each match includes any surrounding whitespace, so the substring
                    // below removes that whitespace together with the '=' runs.
                    startMatch = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            parentScope, "line"), "match", cx, parentScope),
                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[5], cx, parentScope);
                    endMatch = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            parentScope, "line"), "match", cx, parentScope),
                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[6], cx, parentScope);
                    startLevel = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(endMatch, OptRuntime.oneObj,
                            cx, parentScope), "length", cx, parentScope);
                    endLevel = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(endMatch, OptRuntime.oneObj,
                            cx, parentScope), "length", cx, parentScope);
                    // Example: for '== Title ==' (length 11), both group-0 lengths are 2. content
                    // is substring(2, 9), which is ' Title ', and the output is '<b>Title</b>'
                    // followed by '<br/>\n'.
                    content = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            parentScope, "line"), "substring", cx, parentScope),
                            ScriptRuntime.lastStoredScriptable(cx),
                            ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(startMatch, OptRuntime.zeroObj,
                            cx, parentScope), "length", cx, parentScope),
                            OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                            parentScope, "line"), "length", cx, parentScope))
                            - ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(endMatch,
                            OptRuntime.zeroObj, cx, parentScope), "length", cx, parentScope))), cx,
                            parentScope);
                    // Headings are trimmed, but their text is not passed through process_normal,
                    // so links and quote markers inside a heading stay literal.
                    html = ScriptRuntime.add(html,
                            ScriptRuntime.add((Object) ScriptRuntime.add("<b>",
                            OptRuntime.callName(new Object[]{content}, "trim", cx, parentScope)), "</b>"), cx);
                    html = ScriptRuntime.add(html, "<br/>\n");
                } else {
                    // Opens a source block. The scan below starts at the opening line itself,
                    // which cannot match the closing pattern, and stops at the first line that
                    // begins with '</source>' with no leading whitespace. If no such line exists,
                    // i runs to lines.length, the renderer gets that as end, and the outer loop
                    // then stops.
                    Object sourceStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            parentScope, "line"), "match", cx, parentScope),
                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[7], cx, parentScope);
                    if (sourceStart != null && sourceStart != Undefined.instance) {
                        // start is stored in the enclosing scope so the renderer call below can
                        // read it back by name.
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "start"),
                                ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope, "start");
                        while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "i"),
                                ScriptRuntime.getObjectProp(lines, "length", cx, parentScope))) {
                            Object sourceEnd = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                                    ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope), "match",
                                    cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), self.regExps[8],
                                    cx, parentScope);
                            if (sourceEnd != null && sourceEnd != Undefined.instance) {
                                break;
                            }
                            // flag 2: i++
                            ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
                        }
                        html = ScriptRuntime.add(html,
                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                parentScope, "wiky"), "process_code", cx, parentScope),
                                ScriptRuntime.lastStoredScriptable(cx),
                                new Object[]{lines, ScriptRuntime.name(cx, parentScope, "start"),
                                ScriptRuntime.name(cx, parentScope, "i")}, cx, parentScope), cx);
                        html = ScriptRuntime.add(html, "<br/>\n");
                    } else {
                        // Syntax-highlight blocks are handled the same way, except that their
                        // closing line may be indented.
                        Object highlightStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                parentScope, "line"), "match", cx, parentScope),
                                ScriptRuntime.lastStoredScriptable(cx), self.regExps[9], cx, parentScope);
                        if (highlightStart != null && highlightStart != Undefined.instance) {
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "start"),
                                    ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope, "start");
                            while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "i"),
                                    ScriptRuntime.getObjectProp(lines, "length", cx, parentScope))) {
                                Object highlightEnd = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                                        ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope), "match",
                                        cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                                        self.regExps[10], cx, parentScope);
                                if (highlightEnd != null && highlightEnd != Undefined.instance) {
                                    break;
                                }
                                ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
                            }
                            html = ScriptRuntime.add(html,
                                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    parentScope, "wiky"), "process_code", cx, parentScope),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    new Object[]{lines, ScriptRuntime.name(cx, parentScope, "start"),
                                    ScriptRuntime.name(cx, parentScope, "i")}, cx, parentScope), cx);
                            html = ScriptRuntime.add(html, "<br/>\n");
                        } else {
                            // An indent block starts with ':'. The scan continues while lines
                            // begin with ':' and stops on the first line that does not, or at the
                            // end of the array.
                            Object indentStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    parentScope, "line"), "match", cx, parentScope),
                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[11], cx, parentScope);
                            if (indentStart != null && indentStart != Undefined.instance) {
                                ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "start"),
                                        ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope, "start");
                                while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "i"),
                                        ScriptRuntime.getObjectProp(lines, "length", cx, parentScope))) {
                                    Object indentLine = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                                            ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope),
                                            "match", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                                            self.regExps[12], cx, parentScope);
                                    if (indentLine == null || indentLine == Undefined.instance) {
                                        break;
                                    }
                                    ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
                                }
                                // flag 3: i--
                                ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 3);
                                // The decrement leaves i on the last ':' line, so the range passed
                                // is inclusive. The shared increment then resumes at the first
                                // line after the block. List and indent blocks add no '<br/>'.
                                html = ScriptRuntime.add(html,
                                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                        parentScope, "wiky"), "process_indent", cx, parentScope),
                                        ScriptRuntime.lastStoredScriptable(cx),
                                        new Object[]{lines, ScriptRuntime.name(cx, parentScope, "start"),
                                        ScriptRuntime.name(cx, parentScope, "i")}, cx, parentScope), cx);
                            } else {
                                // A bullet list starts with '*'. It continues over lines that
                                // start with one or more '*', or with two or more '#', optionally
                                // followed by ':', so a numbered sub-list can sit inside it.
                                Object bulletStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                        parentScope, "line"), "match", cx, parentScope),
                                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[13], cx,
                                        parentScope);
                                if (bulletStart != null && bulletStart != Undefined.instance) {
                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "start"),
                                            ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope,
                                            "start");
                                    while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "i"),
                                            ScriptRuntime.getObjectProp(lines, "length", cx, parentScope))) {
                                        Object bulletLine = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                                                ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope),
                                                "match", cx, parentScope),
                                                ScriptRuntime.lastStoredScriptable(cx), self.regExps[14], cx,
                                                parentScope);
                                        if (bulletLine == null || bulletLine == Undefined.instance) {
                                            break;
                                        }
                                        ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
                                    }
                                    ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 3);
                                    // Uses the same inclusive-range convention as the indent
                                    // block, with the decrement undoing the scan's last step.
                                    html = ScriptRuntime.add(html,
                                            OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                            parentScope, "wiky"), "process_bullet_point", cx, parentScope),
                                            ScriptRuntime.lastStoredScriptable(cx),
                                            new Object[]{lines, ScriptRuntime.name(cx, parentScope, "start"),
                                            ScriptRuntime.name(cx, parentScope, "i")}, cx, parentScope),
                                            cx);
                                } else {
                                    // A numbered list starts with '#' and continues over lines
                                    // that start with '#' or with two or more '*'. Both list kinds
                                    // go to process_bullet_point, which picks ol or ul from the
                                    // first character of the start line.
                                    Object numberedStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                            parentScope, "line"), "match", cx, parentScope),
                                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[15], cx,
                                            parentScope);
                                    if (numberedStart != null && numberedStart != Undefined.instance) {
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "start"),
                                                ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope,
                                                "start");
                                        while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope, "i"),
                                                ScriptRuntime.getObjectProp(lines, "length", cx, parentScope))) {
                                            Object numberedLine = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                                                    ScriptRuntime.name(cx, parentScope, "i"), cx, parentScope),
                                                    "match", cx, parentScope),
                                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[16], cx,
                                                    parentScope);
                                            if (numberedLine == null || numberedLine == Undefined.instance) {
                                                break;
                                            }
                                            ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
                                        }
                                        ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 3);
                                        html = ScriptRuntime.add(html,
                                                OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                parentScope, "wiky"), "process_bullet_point", cx, parentScope),
                                                ScriptRuntime.lastStoredScriptable(cx),
                                                new Object[]{lines, ScriptRuntime.name(cx, parentScope, "start"),
                                                ScriptRuntime.name(cx, parentScope, "i")}, cx, parentScope),
                                                cx);
                                    } else {
                                        // A line that is just the table-of-contents marker, apart
                                        // from whitespace, produces no output at all.
                                        Object noToc = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                parentScope, "line"), "match", cx, parentScope),
                                                ScriptRuntime.lastStoredScriptable(cx), self.regExps[17], cx,
                                                parentScope);
                                        if (noToc == null || noToc == Undefined.instance) {
                                            // A table opens on a line that starts with '{|', after
                                            // optional whitespace, and has a double quote
                                            // somewhere after it. A '{|' line with no quote falls
                                            // through to plain text.
                                            Object tableStart = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                    parentScope, "line"), "match", cx, parentScope),
                                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[18], cx,
                                                    parentScope);
                                            if (tableStart != null && tableStart != Undefined.instance) {
                                                ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "start"),
                                                        ScriptRuntime.name(cx, parentScope, "i"), cx,
                                                        parentScope, "start");
                                                while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, parentScope,
                                                        "i"),
                                                        ScriptRuntime.getObjectProp(lines, "length", cx,
                                                        parentScope))) {
                                                    // The closing line must begin with '|}' with no
                                                    // leading whitespace. i stops on that line, so
                                                    // process_table receives it as its inclusive end,
                                                    // and the shared increment then moves past it.
                                                    Object tableEnd = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                                                            ScriptRuntime.name(cx, parentScope, "i"), cx,
                                                            parentScope), "match", cx, parentScope),
                                                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[19],
                                                            cx, parentScope);
                                                    if (tableEnd != null && tableEnd != Undefined.instance) {
                                                        break;
                                                    }
                                                    ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
                                                }
                                                html = ScriptRuntime.add(html,
                                                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                        parentScope, "wiky"), "process_table", cx, parentScope),
                                                        ScriptRuntime.lastStoredScriptable(cx),
                                                        new Object[]{lines,
                                                        ScriptRuntime.name(cx, parentScope, "start"),
                                                        ScriptRuntime.name(cx, parentScope, "i")}, cx,
                                                        parentScope), cx);
                                            } else {
                                                // Any other line is inline text. It is rendered by
                                                // process_normal and followed by '<br/>\n'.
                                                html = ScriptRuntime.add(html,
                                                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                        parentScope, "wiky"), "process_normal", cx, parentScope),
                                                        ScriptRuntime.lastStoredScriptable(cx),
                                                        ScriptRuntime.name(cx, parentScope, "line"), cx,
                                                        parentScope), cx);
                                                html = ScriptRuntime.add(html, "<br/>\n");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The shared increment for every path, including skipped blank lines. The block
            // handlers rely on it to step past the last line they consumed.
            ScriptRuntime.nameIncrDecr(parentScope, "i", cx, 2);
        }
        return html;
    }

    /**
     * Wraps the twenty line classifiers for process, in the exact slot order its regExps indexes
     * expect.
     */
    private final void init2(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[20];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re2_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re2_1);
        args[2] = proxy.wrapRegExp(cx, scope, _re2_2);
        args[3] = proxy.wrapRegExp(cx, scope, _re2_3);
        args[4] = proxy.wrapRegExp(cx, scope, _re2_4);
        args[5] = proxy.wrapRegExp(cx, scope, _re2_5);
        args[6] = proxy.wrapRegExp(cx, scope, _re2_6);
        args[7] = proxy.wrapRegExp(cx, scope, _re2_7);
        args[8] = proxy.wrapRegExp(cx, scope, _re2_8);
        args[9] = proxy.wrapRegExp(cx, scope, _re2_9);
        args[10] = proxy.wrapRegExp(cx, scope, _re2_10);
        args[11] = proxy.wrapRegExp(cx, scope, _re2_11);
        args[12] = proxy.wrapRegExp(cx, scope, _re2_12);
        args[13] = proxy.wrapRegExp(cx, scope, _re2_13);
        args[14] = proxy.wrapRegExp(cx, scope, _re2_14);
        args[15] = proxy.wrapRegExp(cx, scope, _re2_15);
        args[16] = proxy.wrapRegExp(cx, scope, _re2_16);
        args[17] = proxy.wrapRegExp(cx, scope, _re2_17);
        args[18] = proxy.wrapRegExp(cx, scope, _re2_18);
        args[19] = proxy.wrapRegExp(cx, scope, _re2_19);
        regExps = args;
    }

    /**
     * Renders a table block starting from the line after start, which is the opening line, through
     * end inclusive. Pieces are collected in an html array. Lines beginning with '!' add column
     * names. Lines beginning with '|' start a new cell, and other non-empty lines extend the
     * pending cell. '|-' and '|}' close the current row. A cell is held back in cellContent and
     * emitted only when the next cell or the row end arrives. An empty line stops the scan early.
     * Returns the joined pieces wrapped in table tags.
     */
    private static Object processTable(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // Uses an activation object rather than Java locals because the nested _insertCell reads
        // html through its scope chain. The variable names come from getParamOrVarName.
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // A fresh _insertCell is made on every call and scoped to this activation, so its html
            // lookup reaches this call's array and no other.
            JS$wiky insertCell = new JS$wiky(activation, cx, 4);
            insertCell.directCallParent = self.directCallParent;
            // Type 1 binds _insertCell by name in the activation, which the by-name calls below
            // depend on.
            OptRuntime.initFunction(insertCell, 1, activation, cx);
            // Skips the '{|' line itself.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "start"),
                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "start"), OptRuntime.oneObj, cx),
                    cx, activation, "start");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "html"),
                    OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, activation), cx,
                    activation, "html");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "columns"),
                    OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, cx, activation), cx,
                    activation, "columns");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "rowId"), OptRuntime.zeroObj, cx,
                    activation, "rowId");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colId"), OptRuntime.zeroObj, cx,
                    activation, "colId");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "maxColId"), OptRuntime.zeroObj, cx,
                    activation, "maxColId");
            // cellContent is null until the first cell line. Both null and '' read as "no pending
            // cell".
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellContent"), null, cx, activation,
                    "cellContent");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "virtualHeader"), Boolean.FALSE, cx,
                    activation, "virtualHeader");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "realHeader"), Boolean.FALSE, cx,
                    activation, "realHeader");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "html"),
                    "push", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "<table>", cx,
                    activation);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "i"),
                    ScriptRuntime.name(cx, activation, "start"), cx, activation, "i");
            // end is inclusive. When process calls this, end is the '|}' line, so its row-close
            // handling runs before the loop ends.
            while (ScriptRuntime.cmp_LE(ScriptRuntime.name(cx, activation, "i"),
                    ScriptRuntime.name(cx, activation, "end"))) {
                // An empty line is falsy and leads to the early exit at the bottom of the loop. So
                // does an index past the array, which reads as undefined.
                if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "lines"),
                        ScriptRuntime.name(cx, activation, "i"), cx, activation))) {
                    // Header line: '!' followed by optional spaces. Group 1 holds the rest of the
                    // line.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colMatch"),
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                            activation, "lines"), ScriptRuntime.name(cx, activation, "i"), cx, activation),
                            "match", cx, activation), ScriptRuntime.lastStoredScriptable(cx), self.regExps[0],
                            cx, activation), cx, activation, "colMatch");
                    if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "colMatch"))) {
                        // Both row and table ends take the same row-closing path below; they are
                        // only told apart so that cell lines can be recognised afterwards.
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "nextRowMatch"),
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                activation, "lines"), ScriptRuntime.name(cx, activation, "i"), cx, activation),
                                "match", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                                self.regExps[1], cx, activation), cx, activation, "nextRowMatch");
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "endTableMatch"),
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                activation, "lines"), ScriptRuntime.name(cx, activation, "i"), cx, activation),
                                "match", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                                self.regExps[2], cx, activation), cx, activation, "endTableMatch");
                        // Example, in a row after the first '|-' with no column headers: '| a'
                        // pushes '<tr>' and stores 'a'. '| b' emits 'a' at column 0 and stores
                        // 'b'. '|-' then emits 'b' at column 1 and pushes '</tr>'.
                        if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "nextRowMatch"))
                                && !ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "endTableMatch"))) {
                            // Cell line: '|' followed by optional spaces. Group 1 becomes the new
                            // pending content.
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellMatch"),
                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                    activation, "lines"), ScriptRuntime.name(cx, activation, "i"), cx,
                                    activation), "match", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[4], cx, activation),
                                    cx, activation, "cellMatch");
                            if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "cellMatch"))) {
                                // continuation line of the current cell
                                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellContent"),
                                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "cellContent"),
                                        ScriptRuntime.add("\n",
                                        ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "lines"),
                                        ScriptRuntime.name(cx, activation, "i"), cx, activation)), cx),
                                        cx, activation, "cellContent");
                            } else {
                                // The first cell line of a row opens it. colId counts the cells
                                // seen so far in the current row.
                                if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "colId"),
                                        OptRuntime.zeroObj)) {
                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                            activation, "html"), "push", cx, activation),
                                            ScriptRuntime.lastStoredScriptable(cx), "<tr>", cx, activation);
                                }
                                if (ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "cellContent"))) {
                                    // In row 1, pending content wrapped in triple quotes marks the
                                    // table as having a bold first row. Once set, virtualHeader
                                    // stays true until this call returns.
                                    if (ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "rowId"),
                                            OptRuntime.oneObj)
                                            && ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                            activation, "cellContent"), "match", cx, activation),
                                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[5], cx,
                                            activation))) {
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "virtualHeader"),
                                                Boolean.TRUE, cx, activation, "virtualHeader");
                                    }
                                    // Outside the bold-first-row case, the pending cell is emitted
                                    // as-is with its zero-based column, colId - 1.
                                    if (!ScriptRuntime.eq(ScriptRuntime.name(cx, activation, "rowId"),
                                            OptRuntime.oneObj) || !ScriptRuntime.toBoolean(ScriptRuntime.name(cx,
                                            activation, "virtualHeader"))) {
                                        OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, activation,
                                                "cellContent"),
                                                OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx,
                                                activation, "colId")) - ScriptRuntime.toNumber(OptRuntime.oneObj)),
                                                Boolean.FALSE}, "_insertCell", cx, activation);
                                    } else {
                                        // A bold first-row cell is emitted with every triple quote
                                        // removed and then trimmed, so "'''Name'''" becomes
                                        // 'Name'. Its pending content is then cleared.
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colName"),
                                                OptRuntime.callName(new Object[]{OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                                activation, "cellContent"), "replace", cx, activation),
                                                ScriptRuntime.lastStoredScriptable(cx), self.regExps[6], "", cx,
                                                activation)}, "trim", cx, activation), cx, activation,
                                                "colName");
                                        OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, activation,
                                                "colName"),
                                                OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx,
                                                activation, "colId")) - ScriptRuntime.toNumber(OptRuntime.oneObj)),
                                                Boolean.TRUE}, "_insertCell", cx, activation);
                                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellContent"),
                                                null, cx, activation, "cellContent");
                                    }
                                }
                                // The new cell's text is held back until the next cell or the row
                                // end decides how to emit it.
                                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellContent"),
                                        ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "cellMatch"),
                                        OptRuntime.oneObj, cx, activation), cx, activation, "cellContent");
                                ScriptRuntime.nameIncrDecr(activation, "colId", cx, 2);
                            }
                        } else {
                            // end of a row or of the table
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "maxColId"),
                                    ScriptRuntime.name(cx, activation, "colId"), cx, activation, "maxColId");
                            // Row or table end. The pending last cell is emitted plainly when
                            // there are no column headers and rowId is above 0, or when headers
                            // exist and rowId is above 1. Otherwise it is emitted only as a
                            // bold-first-row cell, with triple quotes removed, and only if
                            // virtualHeader is set and content is pending. If not, it stays in
                            // cellContent.
                            finishRow: {
                                // Breaking out of insertLastCell falls through to the plain
                                // insertion after this block. Breaking out of finishRow skips that
                                // insertion.
                                insertLastCell: {
                                    if (!ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                            activation, "columns"), "length", cx, activation))) {
                                        Object rowId = ScriptRuntime.name(cx, activation, "rowId");
                                        if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, rowId)) {
                                            break insertLastCell;
                                        }
                                    }
                                    if (ScriptRuntime.toBoolean(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                            activation, "columns"), "length", cx, activation))) {
                                        Object rowId = ScriptRuntime.name(cx, activation, "rowId");
                                        if (ScriptRuntime.cmp_LT(OptRuntime.oneObj, rowId)) {
                                            break insertLastCell;
                                        }
                                    }
                                    if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation,
                                            "virtualHeader")) || !ScriptRuntime.toBoolean(ScriptRuntime.name(cx,
                                            activation, "cellContent"))) {
                                        break finishRow;
                                    }
                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colName"),
                                            OptRuntime.callName(new Object[]{OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                            activation, "cellContent"), "replace", cx, activation),
                                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[3], "", cx,
                                            activation)}, "trim", cx, activation), cx, activation, "colName");
                                    OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, activation, "colName"),
                                            OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx,
                                            activation, "colId")) - ScriptRuntime.toNumber(OptRuntime.oneObj)),
                                            Boolean.TRUE}, "_insertCell", cx, activation);
                                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellContent"), null,
                                            cx, activation, "cellContent");
                                    break finishRow;
                                }
                                OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, activation, "cellContent"),
                                        OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx,
                                        activation, "colId")) - ScriptRuntime.toNumber(OptRuntime.oneObj)),
                                        Boolean.TRUE}, "_insertCell", cx, activation);
                                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "cellContent"), null,
                                        cx, activation, "cellContent");
                            }
                            // Every row or table end pushes '</tr>', resets the column count and
                            // advances the row counter, whether or not a cell was emitted.
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "html"), "push", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), "</tr>", cx, activation);
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colId"), OptRuntime.zeroObj,
                                    cx, activation, "colId");
                            ScriptRuntime.nameIncrDecr(activation, "rowId", cx, 2);
                        }
                    } else {
                        // column header line: the name is the last "|" separated part
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colParts"),
                                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                activation, "colMatch"), OptRuntime.oneObj, cx, activation), "split", cx,
                                activation), ScriptRuntime.lastStoredScriptable(cx), "|", cx, activation),
                                cx, activation, "colParts");
                        // Example: '! x | Name' gives group 1 'x | Name', which splits into 'x '
                        // and ' Name', so the column name is 'Name'. A header line without '|'
                        // uses its whole remainder.
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "colName"),
                                OptRuntime.callName(new Object[]{ScriptRuntime.getObjectElem(ScriptRuntime.name(cx,
                                activation, "colParts"),
                                OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                                activation, "colParts"), "length", cx, activation))
                                - ScriptRuntime.toNumber(OptRuntime.oneObj)), cx, activation)}, "trim", cx,
                                activation), cx, activation, "colName");
                        // columns only records names. Whether it is empty decides which row number
                        // counts as the first data row in the row-end handling.
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                                "columns"), "push", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                                ScriptRuntime.name(cx, activation, "colName"), cx, activation);
                    }
                    // Advance and keep scanning. Every non-empty line takes this path.
                    ScriptRuntime.nameIncrDecr(activation, "i", cx, 2);
                    continue;
                }
                // Empty line: a pending cell is emitted and the row closed, then the scan ends
                // even if lines before end remain unread.
                if (ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "cellContent"))) {
                    OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, activation, "cellContent"),
                            OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx, activation,
                            "colId")) - ScriptRuntime.toNumber(OptRuntime.oneObj))}, "_insertCell", cx, activation);
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                            "html"), "push", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "</tr>",
                            cx, activation);
                }
                break;
            }
            // Runs after the inclusive end is passed and also after an early stop.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "html"),
                    "push", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "</table>", cx,
                    activation);
            // Joins the pieces with no separator.
            return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "html"),
                    "join", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "", cx, activation);
        }
        finally
        {
            // Always leaves the activation, even when a nested call throws, so the context's stack
            // of activations stays balanced.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Wraps seven table patterns. Slots 3 and 6 hold the same global triple-quote pattern, used at
     * the row end and at a cell change respectively.
     */
    private final void init3(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[7];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re3_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re3_1);
        args[2] = proxy.wrapRegExp(cx, scope, _re3_2);
        args[3] = proxy.wrapRegExp(cx, scope, _re3_3);
        args[4] = proxy.wrapRegExp(cx, scope, _re3_4);
        args[5] = proxy.wrapRegExp(cx, scope, _re3_5);
        args[6] = proxy.wrapRegExp(cx, scope, _re3_6);
        regExps = args;
    }

    /**
     * Pushes one td element onto html, which resolves to the array in the enclosing processTable
     * activation. It returns undefined, so its only output is that push. processTable calls it by
     * name after creating it in that activation.
     */
    private static Object insertCell(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object content = args[0];
        Object col = args[1];
        // Cell text gets full inline processing, so links and bold or italic markers inside cells
        // are rendered.
        content = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "wiky"),
                "process_normal", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), content, cx,
                parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "html"), "push",
                cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                ScriptRuntime.add((Object) ScriptRuntime.add("<td>", content), "</td>"), cx, parentScope);
        return Undefined.instance;
    }

    /**
     * Registers _insertCell with Rhino; it needs no patterns.
     */
    private final void init4(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Renders an inclusive range of ':'-indented lines. Each line becomes its own ul with class
     * list-indentN, where N is its colon count, and its text is passed through process_normal.
     * Deeper lines that follow are rendered by a recursive call placed inside the current item,
     * after which the loop resumes beyond them. Every line in the range must start with ':';
     * otherwise the match returns null and reading its group throws.
     */
    private static Object processIndent(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object lines = args[0];
        Object start = args[1];
        Object end = args[2];
        Object i = Undefined.instance;
        Object html = i;
        Object this_count = i;
        Object nested_end = i;
        Object j = i;
        Object nested_count = i;
        i = start;
        html = "";
        for (i = start; ScriptRuntime.cmp_LE(i, end); i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0)) {
            this_count = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                    i, cx, parentScope), "match", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], cx, parentScope), OptRuntime.oneObj,
                    cx, parentScope), "length", cx, parentScope);
            // The class is the prefix followed directly by the count, for example list-indent2.
            html = ScriptRuntime.add(html,
                    ScriptRuntime.add((Object) ScriptRuntime.add("<ul class='list-indent", this_count), "'>"), cx);
            html = ScriptRuntime.add(html, "<li>");
            // substring(this_count) removes exactly the colons, and process_normal trims whatever
            // whitespace follows them.
            html = ScriptRuntime.add(html,
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                    "wiky"), "process_normal", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines, i, cx,
                    parentScope), "substring", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                    this_count, cx, parentScope), cx, parentScope), cx);
            nested_end = i;
            // following lines indented deeper than this one are rendered as a nested list
            for (j = ScriptRuntime.add(i, OptRuntime.oneObj, cx); ScriptRuntime.cmp_LE(j, end); j = OptRuntime.wrapDouble(ScriptRuntime.toNumber(j)
                    + 1.0)) {
                nested_count = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                        j, cx, parentScope), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], cx, parentScope),
                        OptRuntime.oneObj, cx, parentScope), "length", cx, parentScope);
                if (ScriptRuntime.cmp_LE(nested_count, this_count)) {
                    break;
                }
                nested_end = j;
            }
            // Applies only when at least one deeper line follows. i is then set to the last of
            // those lines, and the for-step moves past it.
            if (ScriptRuntime.cmp_LT(i, nested_end)) {
                html = ScriptRuntime.add(html,
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                        "wiky"), "process_indent", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                        new Object[]{lines, ScriptRuntime.add(i, OptRuntime.oneObj, cx), nested_end}, cx,
                        parentScope), cx);
                i = nested_end;
            }
            html = ScriptRuntime.add(html, "</li></ul>");
        }
        return html;
    }

    /**
     * Wraps two identical colon patterns: one measures the current line and one measures the lines
     * scanned ahead.
     */
    private final void init5(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[2];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re5_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re5_1);
        regExps = args;
    }

    /**
     * Renders an inclusive range of list lines as one ul or ol. Each item emits the text after its
     * markers, then makes three scans of the lines that follow. The first takes continuation lines
     * ending their marker run with ':'. The second takes deeper items and renders them as a
     * recursive nested list. The third takes continuation lines after that nested list. Every line
     * in the range must start with '*', '#' or '|', or reading the match group throws.
     */
    private static Object processBulletPoint(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object lines = args[0];
        Object start = args[1];
        Object end = args[2];
        Object i = Undefined.instance;
        Object html = i;
        Object this_count = i;
        Object nested_end = i;
        Object j = i;
        Object nested_count = i;
        i = start;
        // This amounts to testing whether lines[start] begins with '*': '*' gives ul and anything
        // else gives ol. The closing tag at the end repeats the same test, so the two tags always
        // agree.
        html = ScriptRuntime.toBoolean(!ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                start, cx, parentScope), "charAt", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope), "*")
                ? Boolean.FALSE : Boolean.TRUE) ? "<ul>" : "<ol>";
        for (i = start; ScriptRuntime.cmp_LE(i, end); i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0)) {
            html = ScriptRuntime.add(html, "<li>");
            // this_count is the length of the marker run, for example 2 for '** item'. The
            // character class also counts '|' as a marker.
            this_count = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                    i, cx, parentScope), "match", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], cx, parentScope), OptRuntime.oneObj,
                    cx, parentScope), "length", cx, parentScope);
            // The text after the markers still holds its leading space, which process_normal
            // trims.
            html = ScriptRuntime.add(html,
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                    "wiky"), "process_normal", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines, i, cx,
                    parentScope), "substring", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                    this_count, cx, parentScope), cx, parentScope), cx);
            nested_end = i;
            // continuation lines ("*:" style) belong to the current item
            for (j = ScriptRuntime.add(i, OptRuntime.oneObj, cx); ScriptRuntime.cmp_LE(j, end); j = OptRuntime.wrapDouble(ScriptRuntime.toNumber(j)
                    + 1.0)) {
                nested_count = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                        j, cx, parentScope), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], cx, parentScope),
                        OptRuntime.oneObj, cx, parentScope), "length", cx, parentScope);
                // Example: after '* item' (count 1), '*: more' has count 1 and ':' at position 1,
                // so it is appended as '<br/>more' via substring(1 + 2). '** sub' has no ':' at
                // position 2, so it ends this scan.
                if (ScriptRuntime.cmp_LT(nested_count, this_count)
                        || !ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                        j, cx, parentScope), "charAt", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), nested_count, cx, parentScope), ":")) {
                    break;
                }
                html = ScriptRuntime.add(html,
                        ScriptRuntime.add("<br/>",
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                        "wiky"), "process_normal", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines, j,
                        cx, parentScope), "substring", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(nested_count, _k0, cx),
                        cx, parentScope), cx, parentScope)), cx);
                nested_end = j;
            }
            // i moves to the last continuation line, so the nested scan below starts after it.
            i = nested_end;
            nested_end = i;
            for (j = ScriptRuntime.add(i, OptRuntime.oneObj, cx); ScriptRuntime.cmp_LE(j, end); j = OptRuntime.wrapDouble(ScriptRuntime.toNumber(j)
                    + 1.0)) {
                nested_count = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                        j, cx, parentScope), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[2], cx, parentScope),
                        OptRuntime.oneObj, cx, parentScope), "length", cx, parentScope);
                // A line at the same or a shallower depth ends the nested run. A deeper run is
                // rendered as a list of its own inside this item.
                if (ScriptRuntime.cmp_LE(nested_count, this_count)) {
                    break;
                }
                nested_end = j;
            }
            if (ScriptRuntime.cmp_LT(i, nested_end)) {
                html = ScriptRuntime.add(html,
                        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                        "wiky"), "process_bullet_point", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx),
                        new Object[]{lines, ScriptRuntime.add(i, OptRuntime.oneObj, cx), nested_end}, cx,
                        parentScope), cx);
                i = nested_end;
            }
            nested_end = i;
            for (j = ScriptRuntime.add(i, OptRuntime.oneObj, cx); ScriptRuntime.cmp_LE(j, end); j = OptRuntime.wrapDouble(ScriptRuntime.toNumber(j)
                    + 1.0)) {
                nested_count = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                        j, cx, parentScope), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[3], cx, parentScope),
                        OptRuntime.oneObj, cx, parentScope), "length", cx, parentScope);
                // Continuation lines after the nested list are appended with no '<br/>' before
                // them.
                if (ScriptRuntime.cmp_LT(nested_count, this_count)
                        || !ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                        j, cx, parentScope), "charAt", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), nested_count, cx, parentScope), ":")) {
                    break;
                }
                html = ScriptRuntime.add(html,
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                        "wiky"), "process_normal", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines, j,
                        cx, parentScope), "substring", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(nested_count, _k0, cx),
                        cx, parentScope), cx, parentScope), cx);
                nested_end = j;
            }
            // The for-step then moves past everything this item consumed.
            i = nested_end;
            html = ScriptRuntime.add(html, "</li>");
        }
        html = ScriptRuntime.add(html,
                ScriptRuntime.toBoolean(!ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(lines,
                start, cx, parentScope), "charAt", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, cx, parentScope), "*")
                ? Boolean.FALSE : Boolean.TRUE) ? "</ul>" : "</ol>", cx);
        return html;
    }

    /**
     * Wraps the marker patterns. Slots 1 to 3 are the same pattern, one for each look-ahead scan.
     */
    private final void init6(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[4];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re6_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re6_1);
        args[2] = proxy.wrapRegExp(cx, scope, _re6_2);
        args[3] = proxy.wrapRegExp(cx, scope, _re6_3);
        regExps = args;
    }

    /**
     * Builds an external link from the text between '[' and ']'. The first space splits the text
     * into address and label, so 'U L' gives url 'U' and label 'L'. url and label are written to
     * the enclosing scope rather than kept local. The address goes unchanged into both target and
     * href. A style adds an inline data-URI background image at the right edge with 13px of right
     * padding.
     */
    private static Object processUrl(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object txt = args[0];
        Object index = Undefined.instance;
        index = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(txt, "indexOf", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), " ", cx, parentScope);
        String link;
        // -1 means there is no space. Index 0, a leading space, still takes this branch and gives
        // an empty url.
        if (!ScriptRuntime.eq(index, OptRuntime.minusOneObj)) {
            // "url label" form
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "url"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(txt, "substring", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, index, cx, parentScope),
                    cx, parentScope, "url");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "label"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(txt, "substring", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(index, OptRuntime.oneObj, cx),
                    cx, parentScope), cx, parentScope, "label");
            link = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add("<a target='",
                    ScriptRuntime.name(cx, parentScope, "url")), "' href='"),
                    ScriptRuntime.name(cx, parentScope, "url"), cx),
                    "' style='background: url(\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAFZJREFUeF59z4EJADEIQ1F36k7u5E7ZKXeUQPACJ3wK7UNokVxVk9kHnQH7bY9hbDyDhNXgjpRLqFlo4M2GgfyJHhjq8V4agfrgPQX3JtJQGbofmCHgA/nAKks+JAjFAAAAAElFTkSuQmCC\") no-repeat scroll right center transparent;padding-right: 13px;'>"),
                    ScriptRuntime.name(cx, parentScope, "label"), cx), "</a>");
        } else {
            // Without a label the anchor has no text, only its attributes and styling.
            link = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add("<a target='", txt),
                    "' href='"), txt, cx),
                    "' style='background: url(\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAFZJREFUeF59z4EJADEIQ1F36k7u5E7ZKXeUQPACJ3wK7UNokVxVk9kHnQH7bY9hbDyDhNXgjpRLqFlo4M2GgfyJHhjq8V4agfrgPQX3JtJQGbofmCHgA/nAKks+JAjFAAAAAElFTkSuQmCC\") no-repeat scroll right center transparent;padding-right: 13px;'></a>");
        }
        return link;
    }

    /**
     * Registers process_url; it uses plain strings and no patterns.
     */
    private final void init7(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Turns the content of a file or image link into an img element or a link, both pointing at a
     * fixed proxy path followed by the encodeURI form of the address. url and label are written to
     * the enclosing scope.
     */
    private static Object processFile(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object txt = args[0];
        Object index = Undefined.instance;
        Object imgRe = index;
        Object imgMatch = index;
        Object proxiedUrl = index;
        index = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(txt, "indexOf", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), "|", cx, parentScope);
        // Removes only the first U+200E character, because the pattern has no g flag. This value
        // of url stands only when the text has no '|'.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "url"),
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(txt, "replace", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], "", cx, parentScope), cx,
                parentScope, "url");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "label"), "", cx, parentScope, "label");
        // With a '|', url becomes the lowercased text before it, taken from the original txt, and
        // label becomes the text after it. Example: 'Photo.PNG|Caption' gives 'photo.png' and
        // 'Caption'.
        if (ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, index)) {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "url"),
                    OptRuntime.callProp0(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(txt, "substring",
                    cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, index,
                    cx, parentScope), "toLowerCase", cx, parentScope), cx, parentScope, "url");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "label"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(txt, "substring", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(index, OptRuntime.oneObj, cx),
                    cx, parentScope), cx, parentScope, "label");
        }
        // A fresh RegExp on each call: one or more non-space characters, any one character, then
        // png, jpg, jpeg or gif at the end. The match is case-sensitive and only the '|' branch
        // lowercases, so a bare 'A.PNG' is not treated as an image.
        imgRe = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "RegExp"), cx, parentScope,
                new Object[]{"^[^\\s]+.(png|jpg|jpeg|gif)$"});
        imgMatch = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "url"),
                "match", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), imgRe, cx,
                parentScope);
        String result;
        // A non-image becomes a link whose text is the label, or the url when the label is empty.
        if (!ScriptRuntime.toBoolean(imgMatch)) {
            proxiedUrl = ScriptRuntime.add("/ep/mwproxy/",
                    OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, parentScope, "url")}, "encodeURI",
                    cx, parentScope));
            String linkStart = ScriptRuntime.add((Object) ScriptRuntime.add("<a href='", proxiedUrl), "'>");
            Object linkText = ScriptRuntime.name(cx, parentScope, "label");
            if (!ScriptRuntime.toBoolean(linkText)) {
                linkText = ScriptRuntime.name(cx, parentScope, "url");
            }
            result = ScriptRuntime.add(ScriptRuntime.add(linkStart, linkText, cx), "</a>");
        } else {
            // An image becomes an img with class inline-img and the label as its alt text. The
            // leading space is part of the output.
            proxiedUrl = ScriptRuntime.add("/ep/mwproxy/",
                    OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, parentScope, "url")}, "encodeURI",
                    cx, parentScope));
            result = ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add(" <img class='inline-img' src='",
                    proxiedUrl), "' alt=\""), ScriptRuntime.name(cx, parentScope, "label"), cx), "\" />");
        }
        return result;
    }

    /**
     * Wraps the single pattern that removes U+200E.
     */
    private final void init8(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[1];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re8_0);
        regExps = args;
    }

    /**
     * Turns the content of a media link into a link through the same proxy path as processFile,
     * but never into an image. The url is the whole text, or the lowercased part before '|' when
     * one is present, and the label is the part after it. url, label and proxiedUrl are all
     * written to the enclosing scope. The link text is the label, or the url when the label is
     * empty.
     */
    private static Object processMedia(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object txt = args[0];
        Object index = Undefined.instance;
        index = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(txt, "indexOf", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), "|", cx, parentScope);
        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "url"), txt, cx, parentScope, "url");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "label"), "", cx, parentScope, "label");
        // indexOf returns -1 when there is no '|'. Any index from 0 up takes this branch, so a
        // leading '|' gives an empty url.
        if (ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, index)) {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "url"),
                    OptRuntime.callProp0(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(txt, "substring",
                    cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj, index,
                    cx, parentScope), "toLowerCase", cx, parentScope), cx, parentScope, "url");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "label"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(txt, "substring", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(index, OptRuntime.oneObj, cx),
                    cx, parentScope), cx, parentScope, "label");
        }
        ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "proxiedUrl"),
                ScriptRuntime.add("/ep/mwproxy/",
                OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, parentScope, "url")}, "encodeURI",
                cx, parentScope)), cx, parentScope, "proxiedUrl");
        String linkStart = ScriptRuntime.add((Object) ScriptRuntime.add("<a href='",
                ScriptRuntime.name(cx, parentScope, "proxiedUrl")), "'>");
        Object linkText = ScriptRuntime.name(cx, parentScope, "label");
        if (!ScriptRuntime.toBoolean(linkText)) {
            linkText = ScriptRuntime.name(cx, parentScope, "url");
        }
        return ScriptRuntime.add(ScriptRuntime.add(linkStart, linkText, cx), "</a>");
    }

    /**
     * Registers process_media; no patterns are needed.
     */
    private final void init9(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Embeds a video link's content as an iframe of fixed size. Text that does not start with an
     * optional http or https scheme, an optional www prefix, the youtube.com host and '/' produces
     * a bold error message instead. A watch-style address is rewritten into an embed address built
     * from its v parameter. Any other address on that host becomes the iframe source unchanged.
     */
    private static Object processVideo(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object url = args[0];
        Object youtubeMatch = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(url, "match", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], cx, parentScope);
        String html;
        if (youtubeMatch == null || youtubeMatch == Undefined.instance) {
            html = ScriptRuntime.add((Object) ScriptRuntime.add("<b>", url), " is an invalid YouTube URL</b>");
        } else {
            // The match is stored in the enclosing-scope name result and read back from there.
            // Example: an address ending in 'watch?v=ID&t=1' gives group 4 'ID', because [^&]+
            // stops at the first '&'.
            Object watchMatch = ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "result"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(url, "match", cx, parentScope),
                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], cx, parentScope), cx,
                    parentScope, "result");
            if (watchMatch != null && watchMatch != Undefined.instance) {
                // group 4 holds the video id of a watch URL
                url = ScriptRuntime.add("http://www.youtube.com/embed/",
                        ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, parentScope, "result"), _k1, cx,
                        parentScope));
            }
            // The iframe is always 480 by 390 with no frame border.
            html = ScriptRuntime.add((Object) ScriptRuntime.add("<iframe width=\"480\" height=\"390\" src=\"", url),
                    "\" frameborder=\"0\" allowfullscreen></iframe>");
        }
        return html;
    }

    /**
     * Wraps the host check and the watch-address pattern, in that order.
     */
    private final void init10(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[2];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re10_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re10_1);
        regExps = args;
    }

    /**
     * Turns the content of a [[...]] link into an anchor. Its href is a fixed scheme prefix
     * followed by the page name, and the same name is the link text. Underscores become spaces,
     * every triple quote is removed, and everything from the first '|' on is dropped. Example:
     * 'Main_Page|Home' gives 'Main Page' for both href and text.
     */
    private static Object processWikilink(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object url = args[0];
        // The g flag replaces every underscore, not just the first.
        url = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(url, "replace", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], " ", cx, parentScope);
        url = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(url, "replace", cx, parentScope),
                ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], "", cx, parentScope);
        // split always returns at least one element, so element 0 exists even when there is no
        // '|'.
        url = ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(url, "split", cx,
                parentScope), ScriptRuntime.lastStoredScriptable(cx), "|", cx, parentScope),
                OptRuntime.zeroObj, cx, parentScope);
        return ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add("<a href=\"MEDIAWIKILINK:",
                url), "\">"), url, cx), "</a>");
    }

    /**
     * Wraps the global underscore and triple-quote patterns.
     */
    private final void init11(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[2];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re11_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re11_1);
        regExps = args;
    }

    /**
     * Renders the lines strictly between start and end, which are the opening and closing tag
     * lines of a code block. Each line is trimmed, and its leading indentation becomes a level:
     * the number of leading tabs, or else the number of leading whitespace characters divided by
     * 2. Level-0 lines end with '<br/>'. Indented lines are wrapped in a ul with class
     * list-indentN and an li. The text gets no inline processing.
     */
    private static Object processCode(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        if (args.length < 3) {
            args = ScriptRuntime.padArguments(args, 3);
        }
        Object lines = args[0];
        Object start = args[1];
        Object end = args[2];
        Object html = Undefined.instance;
        Object i = html;
        Object indent = html;
        html = "";
        start = OptRuntime.wrapDouble(ScriptRuntime.toNumber(start) + 1.0);
        for (i = start; ScriptRuntime.cmp_LE(i,
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(end) - ScriptRuntime.toNumber(OptRuntime.oneObj))); i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i)
                + 1.0)) {
            // line is written to the enclosing scope. process also uses that name but reassigns it
            // before its next read.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, parentScope, "line"),
                    ScriptRuntime.getObjectElem(lines, i, cx, parentScope), cx, parentScope, "line");
            indent = OptRuntime.zeroObj;
            // indentation: one level per tab, or one level per two whitespace characters
            if (!ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                    parentScope, "line"), "match", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx),
                    self.regExps[0], cx, parentScope))) {
                if (ScriptRuntime.toBoolean(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        parentScope, "line"), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[2], cx, parentScope))) {
                    // Leading whitespace counts two characters per level, so four spaces give
                    // level 2.
                    indent = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            parentScope, "line"), "match", cx, parentScope),
                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[3], cx, parentScope),
                            OptRuntime.oneObj, cx, parentScope), "length", cx, parentScope))
                            / ScriptRuntime.toNumber(_k0));
                }
            } else {
                // A line starting with a tab counts only its leading tabs, so two tabs give level
                // 2 even if spaces follow.
                indent = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        parentScope, "line"), "match", cx, parentScope),
                        ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], cx, parentScope),
                        OptRuntime.oneObj, cx, parentScope), "length", cx, parentScope);
            }
            // Any positive level, fractional ones included, wraps the line in a list item.
            if (ScriptRuntime.cmp_LT(OptRuntime.zeroObj, indent)) {
                html = ScriptRuntime.add(html,
                        ScriptRuntime.add((Object) ScriptRuntime.add("<ul class='list-indent", indent), "'>"), cx);
                html = ScriptRuntime.add(html, "<li>");
            }
            html = ScriptRuntime.add(html,
                    OptRuntime.callName(new Object[]{ScriptRuntime.getObjectElem(lines, i, cx, parentScope)},
                    "trim", cx, parentScope), cx);
            if (!ScriptRuntime.cmp_LT(OptRuntime.zeroObj, indent)) {
                html = ScriptRuntime.add(html, "<br/>");
            } else {
                html = ScriptRuntime.add(html, "</li></ul>");
            }
        }
        return html;
    }

    /**
     * Wraps the tab and whitespace patterns. Slots 0 and 1 are identical, as are slots 2 and 3;
     * one of each pair tests the line and the other measures it.
     */
    private final void init12(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[4];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re12_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re12_1);
        args[2] = proxy.wrapRegExp(cx, scope, _re12_2);
        args[3] = proxy.wrapRegExp(cx, scope, _re12_3);
        regExps = args;
    }

    /**
     * Applies inline markup to one piece of text in a fixed order: file and image links, media
     * links, video links, bracketed http, ftp and news links, internal [[...]] links, and finally
     * bold and italic markers. Each stage cuts a link out of wikitext, splices in a renderer's
     * HTML, and searches again. The work happens in an activation so the nested _nextFileLink can
     * read the current wikitext by name. The only return sits in the italic stage, which every
     * path reaches.
     */
    private static Object processNormal(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // Created on each call in this activation, so its lookup of wikitext sees the value
            // being rewritten here.
            JS$wiky nextFileLink = new JS$wiky(activation, cx, 14);
            nextFileLink.directCallParent = self.directCallParent;
            OptRuntime.initFunction(nextFileLink, 1, activation, cx);
            // Trimming first makes every later stage work on a string. A missing argument becomes
            // the text 'undefined'.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                    OptRuntime.callName(new Object[]{ScriptRuntime.name(cx, activation, "wikitext")}, "trim",
                    cx, activation), cx, activation, "wikitext");
            // [[File:...]] / [[Image:...]] links
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "nextLink"),
                    OptRuntime.callName0("_nextFileLink", cx, activation), cx, activation, "nextLink");
            // Each pass replaces the link that was found, then searches the rewritten text from
            // the start. Example: for 'a[[File:x.png]]b' the positions are startIndex 1,
            // contentStart 8, contentEnd 13 and endIndex 15, so the result is 'a' +
            // process_file('x.png') + 'b'.
            while (ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "nextLink"))) {
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                        ScriptRuntime.add(ScriptRuntime.add(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        activation, "wikitext"), "substring", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj,
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "nextLink"), "startIndex",
                        cx, activation), cx, activation),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wiky"), "process_file", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "nextLink"), "contentStart",
                        cx, activation),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "nextLink"), "contentEnd",
                        cx, activation), cx, activation), cx, activation), cx),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "nextLink"), "endIndex",
                        cx, activation), cx, activation), cx), cx, activation, "wikitext");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "nextLink"),
                        OptRuntime.callName0("_nextFileLink", cx, activation), cx, activation, "nextLink");
            }
            // [[Media:...]] links
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "prefix"), "[[Media:", cx, activation,
                    "prefix");
            // The search for the closing ']]' starts after the prefix, so the brackets of the
            // prefix itself cannot match.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.name(cx, activation, "prefix"), cx, activation), cx, activation,
                    "index");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]]",
                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "prefix"), "length", cx,
                    activation), cx), cx, activation), cx, activation, "end_index");
            // Stops as soon as either the prefix or a closing ']]' after it is missing.
            while (true) {
                Object mediaIndex = ScriptRuntime.name(cx, activation, "index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, mediaIndex)) {
                    break;
                }
                Object mediaEndIndex = ScriptRuntime.name(cx, activation, "end_index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, mediaEndIndex)) {
                    break;
                }
                // The content between the prefix and ']]' goes to process_media, and end_index + 2
                // skips the closing brackets.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                        ScriptRuntime.add(ScriptRuntime.add(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        activation, "wikitext"), "substring", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj,
                        ScriptRuntime.name(cx, activation, "index"), cx, activation),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wiky"), "process_media", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "prefix"), "length",
                        cx, activation), cx), ScriptRuntime.name(cx, activation, "end_index"), cx,
                        activation), cx, activation), cx),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "end_index"), _k0, cx), cx,
                        activation), cx), cx, activation, "wikitext");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.name(cx, activation, "prefix"), cx, activation), cx, activation,
                        "index");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]]",
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"),
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "prefix"), "length",
                        cx, activation), cx), cx, activation), cx, activation, "end_index");
            }
            // [[Video:...]] links; 8 is the length of "[[Video:"
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                    "[[Video:", cx, activation), cx, activation, "index");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]]",
                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), _k2, cx), cx,
                    activation), cx, activation, "end_index");
            // The same splice loop as for media links, using process_video and the fixed prefix
            // offset.
            while (true) {
                Object videoIndex = ScriptRuntime.name(cx, activation, "index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, videoIndex)) {
                    break;
                }
                Object videoEndIndex = ScriptRuntime.name(cx, activation, "end_index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, videoEndIndex)) {
                    break;
                }
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                        ScriptRuntime.add(ScriptRuntime.add(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        activation, "wikitext"), "substring", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj,
                        ScriptRuntime.name(cx, activation, "index"), cx, activation),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wiky"), "process_video", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), _k2, cx),
                        ScriptRuntime.name(cx, activation, "end_index"), cx, activation), cx, activation),
                        cx),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "end_index"), _k0, cx), cx,
                        activation), cx), cx, activation, "wikitext");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        "[[Video:", cx, activation), cx, activation, "index");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]]",
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), _k2, cx), cx,
                        activation), cx, activation, "end_index");
            }
            // external links such as [http://... label]
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "protocols"),
                    OptRuntime.newArrayLiteral(new Object[]{"http", "ftp", "news"}, null, 0, cx, activation),
                    cx, activation, "protocols");
            // Protocols are handled one after another. Each keeps going until it has no complete
            // bracketed link left.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "i"), OptRuntime.zeroObj, cx, activation,
                    "i");
            while (ScriptRuntime.cmp_LT(ScriptRuntime.name(cx, activation, "i"),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "protocols"), "length", cx,
                    activation))) {
                // Looks for '[' immediately followed by the protocol and '://'. The closing search
                // looks for a single ']'.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add((Object) ScriptRuntime.add("[",
                        ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "protocols"),
                        ScriptRuntime.name(cx, activation, "i"), cx, activation)), "://"), cx,
                        activation), cx, activation, "index");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]",
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), OptRuntime.oneObj, cx),
                        cx, activation), cx, activation, "end_index");
                while (true) {
                    Object urlIndex = ScriptRuntime.name(cx, activation, "index");
                    if (ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, urlIndex)) {
                        Object urlEndIndex = ScriptRuntime.name(cx, activation, "end_index");
                        if (ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, urlEndIndex)) {
                            // Replaces everything from '[' through ']' with process_url applied to
                            // the text between them.
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                                    ScriptRuntime.add(ScriptRuntime.add(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "substring", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj,
                                    ScriptRuntime.name(cx, activation, "index"), cx, activation),
                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wiky"), "process_url", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "substring", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"),
                                    OptRuntime.oneObj, cx), ScriptRuntime.name(cx, activation, "end_index"),
                                    cx, activation), cx, activation), cx),
                                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "substring", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "end_index"),
                                    OptRuntime.oneObj, cx), cx, activation), cx), cx, activation,
                                    "wikitext");
                            // The next search starts at the old end_index + 1 within the rewritten
                            // text, not at the beginning.
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "indexOf", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx),
                                    ScriptRuntime.add((Object) ScriptRuntime.add("[",
                                    ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, activation, "protocols"),
                                    ScriptRuntime.name(cx, activation, "i"), cx, activation)), "://"),
                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "end_index"),
                                    OptRuntime.oneObj, cx), cx, activation), cx, activation, "index");
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "indexOf", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), "]",
                                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"),
                                    OptRuntime.oneObj, cx), cx, activation), cx, activation, "end_index");
                            continue;
                        }
                    }
                    // Reached when either position is -1: move on to the next protocol.
                    ScriptRuntime.nameIncrDecr(activation, "i", cx, 2);
                    break;
                }
            }
            // internal wiki links [[...]]
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "[[",
                    cx, activation), cx, activation, "index");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]]",
                    ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), OptRuntime.oneObj, cx),
                    cx, activation), cx, activation, "end_index");
            // An internal link runs from '[[' to the next ']]' after it. The content from index +
            // 2 goes to process_wikilink.
            while (true) {
                Object linkIndex = ScriptRuntime.name(cx, activation, "index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, linkIndex)) {
                    break;
                }
                Object linkEndIndex = ScriptRuntime.name(cx, activation, "end_index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, linkEndIndex)) {
                    break;
                }
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "linkhtml"),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wiky"), "process_wikilink", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), _k0, cx),
                        ScriptRuntime.name(cx, activation, "end_index"), cx, activation), cx, activation),
                        cx, activation, "linkhtml");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                        ScriptRuntime.add(ScriptRuntime.add(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                        activation, "wikitext"), "substring", cx, activation),
                        ScriptRuntime.lastStoredScriptable(cx), OptRuntime.zeroObj,
                        ScriptRuntime.name(cx, activation, "index"), cx, activation),
                        ScriptRuntime.name(cx, activation, "linkhtml"), cx),
                        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "substring", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "end_index"), _k0, cx), cx,
                        activation), cx), cx, activation, "wikitext");
                // As with external links, the next search starts at the old end_index + 1 within
                // the rewritten text.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "[[",
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "end_index"), OptRuntime.oneObj,
                        cx), cx, activation), cx, activation, "index");
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "end_index"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "]]",
                        ScriptRuntime.add(ScriptRuntime.name(cx, activation, "index"), OptRuntime.oneObj, cx),
                        cx, activation), cx, activation, "end_index");
            }
            // bold ''' and italic '' markers alternate between opening and closing tags
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "count_b"), OptRuntime.zeroObj, cx,
                    activation, "count_b");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                    "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx), "'''",
                    cx, activation), cx, activation, "index");
            // Each pass replaces the first remaining triple quote (the pattern has no g flag) with
            // <b> when count_b is even and </b> when it is odd. The next search starts at the same
            // index, where the replaced marker used to be. Example: "'''a''' b" becomes '<b>a</b>
            // b'.
            while (true) {
                Object boldIndex = ScriptRuntime.name(cx, activation, "index");
                if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, boldIndex)) {
                    // Bold markers are used up; two-quote italic markers are then handled the same
                    // way.
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "count_i"), OptRuntime.zeroObj,
                            cx, activation, "count_i");
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            activation, "wikitext"), "indexOf", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx), "''", cx, activation), cx,
                            activation, "index");
                    while (true) {
                        Object italicIndex = ScriptRuntime.name(cx, activation, "index");
                        if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, italicIndex)) {
                            // Finally swaps every '</b></i>' for '</i></b>'. Example: five quotes,
                            // x, five quotes. The bold stage gives <b>''x</b>'', the italic stage
                            // gives <b><i>x</b></i>, and the swap gives <b><i>x</i></b>.
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "replace", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[4], "</i></b>", cx,
                                    activation), cx, activation, "wikitext");
                            return ScriptRuntime.name(cx, activation, "wikitext");
                        }
                        // An odd count_i means an italic span is open, so this marker closes it.
                        if (!ScriptRuntime.eq(OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx,
                                activation, "count_i")) % ScriptRuntime.toNumber(_k0)), OptRuntime.zeroObj)) {
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "replace", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[3], "</i>", cx,
                                    activation), cx, activation, "wikitext");
                        } else {
                            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                                    OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                    activation, "wikitext"), "replace", cx, activation),
                                    ScriptRuntime.lastStoredScriptable(cx), self.regExps[2], "<i>", cx,
                                    activation), cx, activation, "wikitext");
                        }
                        ScriptRuntime.nameIncrDecr(activation, "count_i", cx, 2);
                        ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                                activation, "wikitext"), "indexOf", cx, activation),
                                ScriptRuntime.lastStoredScriptable(cx), "''",
                                ScriptRuntime.name(cx, activation, "index"), cx, activation), cx,
                                activation, "index");
                    }
                }
                // An odd count_b means a bold span is open, so this marker closes it.
                if (!ScriptRuntime.eq(OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.name(cx,
                        activation, "count_b")) % ScriptRuntime.toNumber(_k0)), OptRuntime.zeroObj)) {
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            activation, "wikitext"), "replace", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], "</b>", cx, activation),
                            cx, activation, "wikitext");
                } else {
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "wikitext"),
                            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                            activation, "wikitext"), "replace", cx, activation),
                            ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], "<b>", cx, activation),
                            cx, activation, "wikitext");
                }
                ScriptRuntime.nameIncrDecr(activation, "count_b", cx, 2);
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "index"),
                        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation,
                        "wikitext"), "indexOf", cx, activation), ScriptRuntime.lastStoredScriptable(cx),
                        "'''", ScriptRuntime.name(cx, activation, "index"), cx, activation), cx,
                        activation, "index");
            }
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Wraps the bold, italic and tag-swap patterns. Slots 0 and 1 are identical, as are slots 2
     * and 3; one of each pair opens and the other closes.
     */
    private final void init13(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object args[] = new Object[5];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        args[0] = proxy.wrapRegExp(cx, scope, _re13_0);
        args[1] = proxy.wrapRegExp(cx, scope, _re13_1);
        args[2] = proxy.wrapRegExp(cx, scope, _re13_2);
        args[3] = proxy.wrapRegExp(cx, scope, _re13_3);
        args[4] = proxy.wrapRegExp(cx, scope, _re13_4);
        regExps = args;
    }

    /**
     * Finds the next complete file link in the wikitext of the enclosing processNormal activation.
     * It tries '[[File:', then '[[Image:', then '[[image:', looking only at the first occurrence
     * of each. It returns startIndex (the first '['), contentStart and contentEnd (the bounds of
     * the text between prefix and ']]') and endIndex (just past ']]'). An earlier '[[Image:' link
     * is therefore returned only after every '[[File:' link is gone.
     */
    private static Object nextFileLink(JS$wiky self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        Object fileMacros = Undefined.instance;
        Object i = fileMacros;
        Object prefix = fileMacros;
        Object index = fileMacros;
        Object endIndex = fileMacros;
        // The prefix order decides priority, not where each prefix appears in the text.
        fileMacros = OptRuntime.newArrayLiteral(new Object[]{"File", "Image", "image"}, null, 0, cx, parentScope);
        i = OptRuntime.zeroObj;
        while (ScriptRuntime.cmp_LT(i, ScriptRuntime.getObjectProp(fileMacros, "length", cx, parentScope))) {
            prefix = ScriptRuntime.add((Object) ScriptRuntime.add("[[",
                    ScriptRuntime.getObjectElem(fileMacros, i, cx, parentScope)), ":");
            index = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                    "wikitext"), "indexOf", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), prefix,
                    cx, parentScope);
            // Not found: try the next prefix.
            if (!ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, index)) {
                i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0);
                continue;
            }
            endIndex = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope,
                    "wikitext"), "indexOf", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "]]",
                    ScriptRuntime.add(index, ScriptRuntime.getObjectProp(prefix, "length", cx, parentScope),
                    cx), cx, parentScope);
            // A prefix with no ']]' after it is passed over in favour of the next prefix; it does
            // not end the search.
            if (ScriptRuntime.cmp_LT(OptRuntime.minusOneObj, endIndex)) {
                // The flag array holds one 0 per property, so each property is a plain value
                // rather than a getter or setter.
                return ScriptRuntime.newObjectLiteral(new Object[]{"startIndex", "contentEnd", "contentStart",
                        "endIndex"},
                        new Object[]{index, endIndex,
                        ScriptRuntime.add(index, ScriptRuntime.getObjectProp(prefix, "length", cx, parentScope),
                        cx), ScriptRuntime.add(endIndex, _k0, cx)}, new int[]{0, 0, 0, 0}, cx,
                        parentScope);
            }
            i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0);
        }
        // null ends the file-link loop in processNormal.
        return null;
    }

    /**
     * Registers _nextFileLink; it searches with plain strings only.
     */
    private final void init14(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * Compiles every pattern once for the whole class, holding the class lock so that concurrent
     * first constructions cannot both compile. Later calls return at once. Each init method that
     * wraps patterns calls this first, so the static fields are set before any of them is read.
     */
    private static synchronized void initRegExps(RegExpProxy proxy, Context cx)
    {
        if (regExpInitDone) {
            return;
        }
        // The flag string holds the JavaScript flags. 'g' appears only where a replace must hit
        // every occurrence, and the non-g patterns act only on the first match.
        _re1_0 = proxy.compileRegExp(cx, "^\\s+|\\s+$", "g");
        _re2_0 = proxy.compileRegExp(cx, "\\n", "");
        _re2_1 = proxy.compileRegExp(cx, "^\\s*(----)?\\s*$", "");
        _re2_2 = proxy.compileRegExp(cx, "\\s*<br\\/?>\\s*", "");
        _re2_3 = proxy.compileRegExp(cx, "^\\s*=", "");
        _re2_4 = proxy.compileRegExp(cx, "=\\s*$", "");
        _re2_5 = proxy.compileRegExp(cx, "^\\s*(=+)", "");
        _re2_6 = proxy.compileRegExp(cx, "(=+)\\s*$", "");
        _re2_7 = proxy.compileRegExp(cx, "^\\s*<source ", "");
        _re2_8 = proxy.compileRegExp(cx, "^<\\/source>\\s*", "");
        _re2_9 = proxy.compileRegExp(cx, "^\\s*<syntaxhighlight", "");
        _re2_10 = proxy.compileRegExp(cx, "^\\s*<\\/syntaxhighlight>\\s*", "");
        _re2_11 = proxy.compileRegExp(cx, "^:+", "");
        _re2_12 = proxy.compileRegExp(cx, "^\\:+", "");
        _re2_13 = proxy.compileRegExp(cx, "^(\\*+)", "");
        _re2_14 = proxy.compileRegExp(cx, "^(\\*+|\\#\\#+)\\:?", "");
        _re2_15 = proxy.compileRegExp(cx, "^(\\#+)", "");
        _re2_16 = proxy.compileRegExp(cx, "^(\\#+|\\*\\*+)\\:?", "");
        _re2_17 = proxy.compileRegExp(cx, "^\\s*__NOTOC__\\s*$", "");
        _re2_18 = proxy.compileRegExp(cx, "^\\s*\\{\\|.*\"", "");
        _re2_19 = proxy.compileRegExp(cx, "^\\|\\}", "");
        _re3_0 = proxy.compileRegExp(cx, "^\\!\\s*(.*)", "");
        _re3_1 = proxy.compileRegExp(cx, "^\\|-", "");
        _re3_2 = proxy.compileRegExp(cx, "^\\s*\\|\\}", "");
        _re3_3 = proxy.compileRegExp(cx, "'''", "g");
        _re3_4 = proxy.compileRegExp(cx, "^\\|\\s*(.*)", "");
        _re3_5 = proxy.compileRegExp(cx, "\\s*'''.*'''\\s*", "");
        _re3_6 = proxy.compileRegExp(cx, "'''", "g");
        _re5_0 = proxy.compileRegExp(cx, "^(\\:+)", "");
        _re5_1 = proxy.compileRegExp(cx, "^(\\:+)", "");
        _re6_0 = proxy.compileRegExp(cx, "^([\\*|\\#]+)\\s*", "");
        _re6_1 = proxy.compileRegExp(cx, "^([\\*|\\#]+)\\:?", "");
        _re6_2 = proxy.compileRegExp(cx, "^([\\*|\\#]+)\\:?", "");
        _re6_3 = proxy.compileRegExp(cx, "^([\\*|\\#]+)\\:?", "");
        _re8_0 = proxy.compileRegExp(cx, "\\u200e", "");
        _re10_0 = proxy.compileRegExp(cx, "^(https?:\\/\\/)?(www.)?youtube.com\\/", "");
        _re10_1 = proxy.compileRegExp(cx, "^(https?:\\/\\/)?(www.)?youtube.com\\/watch\\?(.*)v=([^&]+)", "");
        _re11_0 = proxy.compileRegExp(cx, "_", "g");
        _re11_1 = proxy.compileRegExp(cx, "'''", "g");
        _re12_0 = proxy.compileRegExp(cx, "^(\\t+).*", "");
        _re12_1 = proxy.compileRegExp(cx, "^(\\t+).*", "");
        _re12_2 = proxy.compileRegExp(cx, "^(\\s+).*", "");
        _re12_3 = proxy.compileRegExp(cx, "^(\\s+).*", "");
        _re13_0 = proxy.compileRegExp(cx, "'''", "");
        _re13_1 = proxy.compileRegExp(cx, "'''", "");
        _re13_2 = proxy.compileRegExp(cx, "''", "");
        _re13_3 = proxy.compileRegExp(cx, "''", "");
        _re13_4 = proxy.compileRegExp(cx, "<\\/b><\\/i>", "g");
        // Set only after every pattern has compiled, so a failure part-way leaves the flag false
        // and the next call compiles again.
        regExpInitDone = true;
    }
}
