import java.io.IOException;
import java.io.StringReader;

import org.mozilla.javascript.Context;

/**
 * Runs a script through the loader, as a user's script file runs, and gives its result as text.
 */
final class Scripts {

    private Scripts() {
    }

    static String run(String source) throws IOException {
        Context cx = Context.enter();
        try {
            return Context.toString(new Loader(cx).run(cx, new StringReader(source), "test.js"));
        } finally {
            Context.exit();
        }
    }
}
