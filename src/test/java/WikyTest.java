/*
 * Checks how wiky.process turns wiki markup into HTML. Each case compares the whole output, or
 * only its start and end for an external link.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WikyTest {

    /**
     * wiky.process on wikitext given as the inside of a JavaScript string literal.
     */
    private static String process(String wikitext) throws Exception {
        // The text is placed inside single quotes in script source, so tests escape quotes and
        // newlines with backslashes.
        return Scripts.run("import('wiky.*'); wiky.process('" + wikitext + "')");
    }

    @Test
    void headingIsBold() throws Exception {
        // Each output line ends with <br/> and a newline, and a heading becomes bold text.
        assertEquals("<b>Title</b><br/>\n", process("== Title =="));
    }

    @Test
    void boldAndItalic() throws Exception {
        assertEquals("<b>bold</b> and <i>italic</i><br/>\n", process("\\'\\'\\'bold\\'\\'\\' and \\'\\'italic\\'\\'"));
    }

    @Test
    void numberedListsAreOrderedAndBulletedListsNot() throws Exception {
        // One more # or * nests a list inside the item before it.
        assertEquals("<ol><li>a<ol><li>b</li></ol></li><li>c</li></ol>", process("# a\\n## b\\n# c"));
        assertEquals("<ul><li>a<ul><li>b</li></ul></li><li>c</li></ul>", process("* a\\n** b\\n* c"));
    }

    @Test
    void externalLinkShowsItsLabel() throws Exception {
        String html = process("[http://example.org Example]");
        // Only the start and end are checked, so the style value between them is free.
        assertTrue(html.startsWith("<a target='http://example.org' href='http://example.org' style="), html);
        assertTrue(html.endsWith("'>Example</a><br/>\n"), html);
    }

    @Test
    void wikilink() throws Exception {
        // The underscore in the page name shows as a space in both the target and the text.
        assertEquals("<a href=\"MEDIAWIKILINK:Main Page\">Main Page</a><br/>\n", process("[[Main_Page]]"));
    }

    @Test
    void fileLinkToAnImageIsAnImage() throws Exception {
        assertEquals(" <img class='inline-img' src='/ep/mwproxy/pic.png' alt=\"A picture\" /><br/>\n",
                process("[[File:pic.png|A picture]]"));
    }

    @Test
    void mediaLinkUrlIsEncodedOnce() throws Exception {
        // The space becomes %20 once, not %2520.
        assertEquals("<a href='/ep/mwproxy/a%20b.pdf'>Doc</a><br/>\n", process("[[Media:a b.pdf|Doc]]"));
    }

    @Test
    void sourceBlockGivesItsCodeLinesWithoutTheTags() throws Exception {
        // The source tags are dropped and the code lines are joined with <br/>.
        assertEquals("var x = 1;<br/>var y = 2;<br/><br/>\n", process("<source lang=\"js\">\\nvar x = 1;\\nvar y = 2;\\n</source>"));
    }
}
