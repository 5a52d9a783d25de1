/*
 * Runs the sqlbase script functions against an in-memory database, checking JSON tables and
 * string-array tables. Each run opens a new loader and so a new store, so data carries from one
 * step to the next only through the database.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlbaseTest {

    @BeforeAll
    static void inMemoryDatabase() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database for the life of the JVM, so each run sees
        // earlier rows; it is set before any store is made.
        System.setProperty("sqlbase.url", "jdbc:h2:mem:sqlbasetest;DB_CLOSE_DELAY=-1");
    }

    private static String run(String source) throws Exception {
        return Scripts.run("import('sqlbase.*'); " + source);
    }

    @Test
    void jsonTables() throws Exception {
        run("createJSONTable('things'); createJSONTable('things');"
                + " putJSON('things', 'b', {n: 1}); putJSON('things', 'a', 42); putJSON('things', 'c', 'text'); putJSON('things', 'd', null)");
        // A stored null comes back as null, but a key never put gives undefined.
        assertEquals("[42,{\"n\":1},\"text\",null] undefined", run("JSON.stringify(['a', 'b', 'c', 'd'].map(function (k) {"
                + " return getJSON('things', k); })) + ' ' + getJSON('things', 'never put')"));
        // Keys sort a, b, c, d; skipping 1 and taking 2 gives b and c.
        assertEquals("[{\"id\":\"b\",\"value\":{\"n\":1}},{\"id\":\"c\",\"value\":\"text\"}]", run("JSON.stringify(getAllJSON('things', 1, 2))"));
        assertEquals("a,c,d", run("deleteJSON('things', 'b'); getAllJSONKeys('things').join()"));
    }

    @Test
    void stringArrays() throws Exception {
        run("createStringArrayTable('lists'); putStringArrayElement('lists', 'k', 1, 'one');"
                + " putConsecutiveStringArrayElements('lists', 'k', '3', ['x', 'y', 'z']);"
                + " putDictStringArrayElements('lists', 'j', {25: 'c', 2: 'a', 10: 'b'})");
        // Index 2 was never put, so it reads undefined; the run given the start '3' fills 3 to 5.
        assertEquals("one,undefined,x,y,z", run("[1, 2, 3, 4, 5].map(function (n) { return String(getStringArrayElement('lists', 'k', n)); }).join()"));
        // Index 5 lies in the page 0 to 19, which holds 2 and 10; index 20 begins the next page,
        // which holds 25.
        assertEquals("{\"2\":\"a\",\"10\":\"b\"} {\"25\":\"c\"}", run("var first = {}, second = {};"
                + " getPageStringArrayElements('lists', 'j', 5, first); getPageStringArrayElements('lists', 'j', 20, second);"
                + " JSON.stringify(first) + ' ' + JSON.stringify(second)"));
        // Key k keeps its other elements after index 4 goes, so both keys remain.
        assertEquals("undefined j,k", run("deleteStringArrayElement('lists', 'k', 4);"
                + " getStringArrayElement('lists', 'k', 4) + ' ' + getStringArrayAllKeys('lists').join()"));
        assertEquals("k", run("clearStringArray('lists', 'j'); getStringArrayAllKeys('lists').join()"));
    }
}
