/*
 * Checks the helpers that import('jsutils.*') copies into the script's scope: object and array
 * helpers, sorting, function wrappers, adapters whose apply calls back into JavaScript, and ISO
 * date text. Each assertion runs one script through Scripts.run and compares the text of its last
 * expression, so several results are joined with spaces into one string.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JsutilsTest {

    private static String run(String source) throws Exception {
        return Scripts.run("import('jsutils.*'); " + source);
    }

    @Test
    void objects() throws Exception {
        // The callback returns false at b, which stops the walk after b is recorded, so c is never
        // seen.
        assertEquals("a,b", run("var seen = []; eachProperty({a: 1, b: 2, c: 3}, function (k) { seen.push(k); return k != 'b'; }); seen.join()"));
        // In extend the later object wins, so b becomes 3; o.p still reads 5 after an own property
        // is added.
        assertEquals("{\"a\":1,\"b\":3} 5 x,y 1,2", run("var o = object({p: 5}); o.own = 1;"
                + " JSON.stringify(extend({a: 1, b: 2}, {b: 3})) + ' ' + o.p + ' ' + keys({x: 1, y: 2}) + ' ' + values({x: 1, y: 2})"));
        // debug shows array elements with their indexes, and dictByProperty keeps the later of two
        // objects with id x.
        assertEquals("[a -> 1, b -> [0 -> 2]] {\"x\":{\"id\":\"x\",\"n\":2}}",
                run("debug({a: 1, b: [2]}) + ' ' + JSON.stringify(dictByProperty([{id: 'x', n: 1}, {id: 'x', n: 2}], 'id'))"));
    }

    @Test
    void arrays() throws Exception {
        // cmp('2', '10') gives 1, so strings compare as text; NaN compares as 0, and arrays of
        // lengths 2 and 1 merge to undefined.
        assertEquals("-1 1 0 {\"a\":true,\"b\":true} 11,22 undefined", run("cmp(1, 2) + ' ' + cmp('2', '10') + ' ' + cmp(NaN, 1) + ' '"
                + " + JSON.stringify(arrayToSet(['a', 'b', 'a'])) + ' ' + mergeArrays(function (a, b) { return a + b; }, [1, 2], [10, 20])"
                + " + ' ' + mergeArrays(function (a, b) { return a + b; }, [1, 2], [10])"));
        // '1' becomes a number and is dropped as a duplicate of 1; uniqueBy keeps the last object
        // for each k.
        assertEquals("number,number 1,2 [{\"k\":1,\"v\":2},{\"k\":2,\"v\":3}]", run("uniqueNumbers([1, '1', 2]).map(function (x) { return typeof x; })"
                + " + ' ' + uniqueStrings([1, '1', 2]) + ' ' + JSON.stringify(uniqueBy([{k: 1, v: 1}, {k: 1, v: 2}, {k: 2, v: 3}], 'k'))"));
        // range leaves out its end, and isFiniteNumber rejects a numeric string and Infinity.
        assertEquals("3,4,5 true false false", run("range(3, 6) + ' ' + isFiniteNumber(3) + ' ' + isFiniteNumber('3') + ' ' + isFiniteNumber(Infinity)"));
    }

    @Test
    void sorting() throws Exception {
        // With true the sort ignores case; without it capitals come first. reverseSortBy sorts a
        // in place, and the comma expression then reads a.
        assertEquals("A,b,C B,a,c C,b,A", run("function names(a) { return a.map(function (x) { return x.n; }).join(); }"
                + " var a = [{n: 'b'}, {n: 'C'}, {n: 'A'}]; var s = names(sortBy(a, 'n', true));"
                + " s + ' ' + names(sortBy([{n: 'c'}, {n: 'B'}, {n: 'a'}], 'n')) + ' ' + (reverseSortBy(a, 'n', true), names(a))"));
        // For dates, sortBy gives the latest first and reverseSortBy the earliest first.
        assertEquals("3000,2000,1000 1000,2000,3000", run("function times(a) { return a.map(function (x) { return x.t.getTime(); }).join(); }"
                + " var a = [{t: new Date(1000)}, {t: new Date(3000)}, {t: new Date(2000)}];"
                + " times(sortBy(a, 't')) + ' ' + (reverseSortBy(a, 't'), times(a))"));
    }

    @Test
    void functions() throws Exception {
        // this is {m: 10} and the first argument is fixed at 1, so 10 + 1 + 2 + 3 = 16; only one
        // of three arguments gets through.
        assertEquals("16 1", run("f_curry({m: 10}, function (a, b, c) { return this.m + a + b + c; }, 1)(2, 3)"
                + " + ' ' + f_limitArgs(null, function () { return arguments.length; }, 1)(1, 2, 3)"));
    }

    @Test
    void scalaFunctionsCallBackIntoJavaScript() throws Exception {
        assertEquals("42 hi 7", run("scalaF1(function (x) { return x * 2; }).apply(21) + ' ' + scalaF0(function () { return 'hi'; }).apply()"
                + " + ' ' + scalaFn(1, 7).apply(0)"));
    }

    @Test
    void isoDates() throws Exception {
        // All three offsets name one instant: 14:00 at +05:30 and 03:30 at -05:00 are both 08:30
        // UTC.
        assertEquals("true true true true", run("var t = Date.UTC(2010, 2, 5, 8, 30);"
                + " (parseDate('2010-03-05T08:30Z') == t) + ' ' + (parseDate('2010-03-05T14:00+05:30') == t) + ' '"
                + " + (parseDate('2010-03-05T03:30-05:00') == t) + ' ' + (parseDate(toISOString(new Date(t))) == t)"));
        // Text that is not a date gives NaN rather than an error.
        assertEquals("2010-03-05T08:30:00.000Z NaN", run("toISOString(new Date(Date.UTC(2010, 2, 5, 8, 30))) + ' ' + parseDate('no date')"));
    }
}
