/*
 * Tests the date helpers that import('dateutils.*') copies into the script's scope, so the script
 * can call them without a prefix. Each test runs one script through Scripts.run and compares the
 * text of its last value.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.RhinoException;

class DateutilsTest {

    private static String run(String source) throws Exception {
        return Scripts.run("import('dateutils.*'); " + source);
    }

    @Test
    void noonIsMiddayOfTheSameDay() throws Exception {
        // JavaScript months count from 0. noon keeps the day and sets the time to hour 12, minute
        // 0.
        assertEquals("2010,2,5,12,0", run("var n = noon(new Date(2010, 2, 5, 8, 30));"
                + " [n.getFullYear(), n.getMonth(), n.getDate(), n.getHours(), n.getMinutes()].join()"));
    }

    @Test
    void nextMonthRollsDecemberIntoTheNextYear() throws Exception {
        // Month 11 is the last month, so its next month is month 0 of the following year.
        assertEquals("2010,3,5 2011,0,15", run("function f(d) { return [d.getFullYear(), d.getMonth(), d.getDate()].join(); }"
                + " f(nextMonth(new Date(2010, 2, 5))) + ' ' + f(nextMonth(new Date(2010, 11, 15)))"));
    }

    @Test
    void dateFormatFollowsThePattern() throws Exception {
        assertEquals("2010-03-05 08:30", run("dateFormat(new Date(2010, 2, 5, 8, 30), 'yyyy-MM-dd HH:mm')"));
    }

    @Test
    void dateParseReadsThePatternAndFailsOnOtherText() throws Exception {
        assertEquals("true", run("dateParse('2010-03-05 08:30', 'yyyy-MM-dd HH:mm').getTime() == new Date(2010, 2, 5, 8, 30).getTime()"));
        // Text that does not fit the pattern must raise a script error whose message contains
        // Unparseable date.
        RhinoException error = assertThrows(RhinoException.class, () -> run("dateParse('March', 'yyyy-MM-dd')"));
        assertTrue(error.getMessage().contains("Unparseable date"), error.getMessage());
    }

    @Test
    void addSecondsToDateAddsMilliseconds() throws Exception {
        // Seconds become milliseconds: 1000 + 90 × 1000 = 91000.
        assertEquals("91000", run("addSecondsToDate(new Date(1000), 90).getTime()"));
    }

    @Test
    void shortNamesAreTheFirstThreeLetters() throws Exception {
        assertEquals("Jan,Feb,Mar,Apr,May,Jun,Jul,Aug,Sep,Oct,Nov,Dec Sun,Mon,Tue,Wed,Thu,Fri,Sat",
                run("shortMonths.join() + ' ' + shortDays.join()"));
    }
}
