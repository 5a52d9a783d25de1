/*
 * Runs script snippets that import the yuicompressor module and checks the exact strings that
 * compressJS and compressCSS return, or the error message they throw.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class YuicompressorTest {

    private static String run(String source) throws Exception {
        return Scripts.run("import('yuicompressor'); " + source);
    }

    @Test
    void compressJSShortensLocalNames() throws Exception {
        // Parameters and locals get short names, but the function name add is kept.
        assertEquals("function add(c,a){var b=c+a;return b;}",
                run("yuicompressor.compressJS('function add(first, second) {\\n  var total = first + second;\\n  return total;\\n}')"));
    }

    @Test
    void compressJSSyntaxErrorThrowsWithLineAndColumn() throws Exception {
        assertEquals("yuicompressor.compressJS error: 2:9:syntax error",
                run("try { yuicompressor.compressJS('var a;\\nvar x = ;'); } catch (e) { e.message }"));
    }

    @Test
    void compressCSS() throws Exception {
        // 0px becomes 0, and whitespace and the final semicolon are dropped.
        assertEquals("a{color:red;margin:0}", run("yuicompressor.compressCSS('a {\\n  color: red;\\n  margin: 0px;\\n}\\n')"));
    }
}
