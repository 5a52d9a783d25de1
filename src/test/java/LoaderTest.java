/*
 * Checks the loader's two global functions through Scripts.run: import of a module, import of all
 * its names, the error for an unknown module, and jimport of a Java class, a static field and an
 * object's method.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.RhinoException;

class LoaderTest {

    @Test
    void importBindsTheLastPartToTheModuleLoadedOnce() throws Exception {
        // The second import returns the same module scope, so first === dateutils; a plain import
        // binds only the last part of the name, leaving toISOString unbound.
        assertEquals("function true undefined", Scripts.run("import('static.js.dateutils'); var first = dateutils;"
                + " import('static.js.dateutils');"
                + " typeof dateutils.toISOString + ' ' + (first === dateutils) + ' ' + typeof toISOString"));
    }

    @Test
    void importStarCopiesTheModulesNames() throws Exception {
        assertEquals("function function", Scripts.run("import('dateutils.*'); typeof noon + ' ' + typeof dateFormat"));
    }

    @Test
    void missingModuleFailsNamingIt() {
        RhinoException error = assertThrows(RhinoException.class, () -> Scripts.run("import('no.such')"));
        assertTrue(error.getMessage().contains("no.such"), error.getMessage());
    }

    @Test
    void jimportBindsAClassAStaticFieldAndAnObjectsMethod() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped for a buffer so the printed text can be checked, and finally puts
        // it back for later tests.
        System.setOut(new PrintStream(printed, true));
        try {
            // jimport reads System.out after the swap and binds println to it, so println runs
            // with no receiver and writes to the buffer; reading 'a' gives its code 97.
            assertEquals("97 2147483647", Scripts.run("jimport('java.io.StringReader'); jimport('java.lang.Integer.MAX_VALUE');"
                    + " jimport('java.lang.System.out.println'); println('printed');"
                    + " new StringReader('a').read() + ' ' + MAX_VALUE"));
        } finally {
            System.setOut(out);
        }
        assertEquals("printed", printed.toString().trim());
    }
}
