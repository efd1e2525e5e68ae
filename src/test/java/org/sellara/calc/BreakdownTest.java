/*
 * Robolectric tests for the Breakdown activity that shows an entry worked out step by step. Most
 * tests reach it the way a user would: breakdownAfter presses keys on a fresh MainActivity through
 * MainActivityTest.press, takes the Intent that the = key started, and launches Breakdown with it.
 * The tests then read the input and output TextViews, the styling spans on the output, the two
 * banner views and the options menu. One test builds the Intent by hand to feed in an entry that
 * cannot be solved.
 */
package org.sellara.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BreakdownTest {
    /** Presses the keys on MainActivity and opens Breakdown with the intent that = sends. */
    private Breakdown breakdownAfter(String keys) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.press(main, keys);
        // Robolectric records the Intent that MainActivity started, and this takes it. If =
        // started nothing, this is null and the next line fails with a NullPointerException.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Breakdown.class.getName(), sent.getComponent().getClassName());
        // Passing the captured Intent gives Breakdown the same extras MainActivity put in it.
        return Robolectric.buildActivity(Breakdown.class, sent).setup().get();
    }

    private static String text(Breakdown breakdown, int id) {
        return ((TextView) breakdown.findViewById(id)).getText().toString();
    }

    @Test
    public void equalsOpensTheStepsWithTheirMenuAndBanners() {
        Breakdown breakdown = breakdownAfter("2+3*4=");
        // The echoed entry spaces out each operator, shows * as ×, and puts two spaces before "=
        // 14".
        assertEquals("2 + 3 × 4  = 14", text(breakdown, R.id.inputBreakdown));
        String out = text(breakdown, R.id.outputBreakdown);
        assertTrue(out, out.startsWith("Here is our problem:\n→ 2 + 3 × 4 =?\n"));
        assertTrue(out, out.contains("× and ÷ are calculated before + and -.\n3 × 4 = 12\n→ 2 + 12 = ?\n"));
        assertTrue(out, out.endsWith("2 + 12 = 14\n→ 14 \nThat's our answer!  14"));
        // AdView.loadAd sets the text "Ad", so these two checks expect both banners to have had an
        // ad loaded.
        assertEquals("Ad", text(breakdown, R.id.adView));
        assertEquals("Ad", text(breakdown, R.id.adView2));
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(breakdown, breakdown.findViewById(R.id.inputBreakdown)).getMenu();
        assertTrue(breakdown.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void innermostBracketIsExplainedFirst() {
        // The keys open two brackets, enter 1+2, close one, enter *3 and close the other, giving
        // ((1+2)*3) = 9; the inner sum must be explained before the product.
        String out = text(breakdownAfter("BB1+2B*3B="), R.id.outputBreakdown);
        assertTrue(out, out.contains("Solve all brackets. Innermost brackets are solved first!"));
        assertTrue(out, out.indexOf("1 + 2 = 3") < out.indexOf("3 × 3 = 9"));
    }

    @Test
    public void stepsAreLargeWhiteAndBoldWhereMarkedCommentsSmallYellow() {
        // 2^3^2 groups from the right, so 3 ^ 2 = 9 is worked first and leaves 2 ^ 9 = ?.
        TextView out = breakdownAfter("2^3^2=").findViewById(R.id.outputBreakdown);
        Spanned spans = (Spanned) out.getText();
        String text = spans.toString();
        assertTrue(text, text.contains("If powers or single number operators are stacked"));
        // Comment lines are yellow at size 12, result lines are white at size 20, and the next
        // problem line (2 ^ 9 = ?) is also bold.
        assertSpan(spans, text.indexOf("Here is our problem"), 0xFFFFFF00, 12, false);
        assertSpan(spans, text.indexOf("3 ^ 2 = 9"), 0xFFFFFFFF, 20, false);
        assertSpan(spans, text.indexOf("2 ^ 9 = ?"), 0xFFFFFFFF, 20, true);
    }

    /** Checks the spans that are drawn at the index: of overlapping ones, the last set wins. */
    private static void assertSpan(Spanned spans, int at, int color, int size, boolean bold) {
        // Each array holds the spans that cover the one character at the index. An empty array
        // makes the indexing below throw, which fails the test.
        ForegroundColorSpan[] colors = spans.getSpans(at, at + 1, ForegroundColorSpan.class);
        AbsoluteSizeSpan[] sizes = spans.getSpans(at, at + 1, AbsoluteSizeSpan.class);
        assertEquals(color, colors[colors.length - 1].getForegroundColor());
        assertEquals(size, sizes[sizes.length - 1].getSize());
        StyleSpan[] styles = spans.getSpans(at, at + 1, StyleSpan.class);
        // Text counts as bold only when exactly one StyleSpan covers it and that span is BOLD.
        assertEquals(bold, styles.length == 1 && styles[0].getStyle() == Typeface.BOLD);
    }

    @Test
    public void unsolvableEntryIsShownRaw() {
        // "2 + " ends in an operator, so it cannot be solved, and the output is expected to repeat
        // it unchanged.
        Intent intent = new Intent().putExtra("INPUT_DATA", "2 + ");
        // The explicit package and class name let Robolectric resolve the Intent to Breakdown.
        intent.setClassName("org.sellara.calc", Breakdown.class.getName());
        Breakdown breakdown = Robolectric.buildActivity(Breakdown.class, intent).setup().get();
        assertEquals("2 + ", text(breakdown, R.id.outputBreakdown));
    }
}
