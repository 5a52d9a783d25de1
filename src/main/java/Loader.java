import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.BoundFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The program's start. Builds one top-level scope holding the global functions import and jimport
 * that the modules call, and runs each JavaScript file named on the command line in that scope.
 */
public class Loader {

    private final ScriptableObject topScope;

    /**
     * Each module's scope by module name, so a module body runs once however often it is imported.
     */
    private final Map<String, Scriptable> modules = new HashMap<String, Scriptable>();

    public Loader(Context cx) {
        // Strings returned by Java methods reach scripts as JavaScript strings.
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        topScope = cx.initStandardObjects();
        topScope.defineProperty("import", new BaseFunction() {
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return importModule(cx, scope, ScriptRuntime.toString(args[0]));
            }
        }, ScriptableObject.DONTENUM);
        topScope.defineProperty("jimport", new BaseFunction() {
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return importJava(cx, scope, ScriptRuntime.toString(args[0]));
            }
        }, ScriptableObject.DONTENUM);
    }

    public static void main(String[] args) throws IOException {
        Context cx = Context.enter();
        try {
            Loader loader = new Loader(cx);
            for (String file : args) {
                Reader source = new FileReader(file);
                try {
                    loader.run(cx, source, file);
                } finally {
                    source.close();
                }
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Runs a script in the top-level scope and returns its result.
     */
    public Object run(Context cx, Reader source, String name) throws IOException {
        return cx.evaluateReader(topScope, source, name, 1, null);
    }

    /**
     * import("a.b") binds b to the scope of module a.b; import("a.*") copies every name module a
     * defines. Both bind in the caller's scope.
     */
    private Object importModule(Context cx, Scriptable scope, String name) {
        boolean all = name.endsWith(".*");
        String moduleName = all ? name.substring(0, name.length() - 2) : name;
        Scriptable module = load(cx, moduleName);
        if (all) {
            for (Object id : module.getIds()) {
                scope.put((String) id, scope, module.get((String) id, module));
            }
        } else {
            scope.put(moduleName.substring(moduleName.lastIndexOf('.') + 1), scope, module);
        }
        return module;
    }

    /**
     * Module a.b is class JS$a$b. Its body runs in a scope of its own whose prototype is the
     * top-level scope.
     */
    private Scriptable load(Context cx, String name) {
        Scriptable module = modules.get(name);
        if (module == null) {
            Script script;
            try {
                script = (Script) Class.forName("JS$" + name.replace('.', '$')).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw ScriptRuntime.constructError("Error", "module not found: " + name);
            }
            module = cx.newObject(topScope);
            module.setPrototype(topScope);
            module.setParentScope(null);
            modules.put(name, module);
            script.exec(cx, module);
        }
        return module;
    }

    /**
     * Binds the last part of a Java name in the caller's scope: a class, a static field, or a
     * method of an object, which is bound to that object so that it can be called by itself.
     */
    private Object importJava(Context cx, Scriptable scope, String name) {
        Object owner = null;
        Object value = topScope.get("Packages", topScope);
        for (String part : name.split("\\.")) {
            owner = value;
            value = ScriptableObject.getProperty((Scriptable) owner, part);
        }
        if (value instanceof Function && owner instanceof NativeJavaObject && !(owner instanceof NativeJavaClass)) {
            value = new BoundFunction(cx, topScope, (Function) value, (Scriptable) owner, ScriptRuntime.emptyArgs);
        }
        scope.put(name.substring(name.lastIndexOf('.') + 1), scope, value);
        return value;
    }
}
