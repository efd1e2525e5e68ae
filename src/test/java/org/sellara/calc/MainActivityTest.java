/*
 * Robolectric tests for MainActivity's keypad. Each test clicks buttons from a key string and
 * reads the entry line (textView1) or the result line (textView2). One activity is built before
 * each test, and every input or result call presses more keys on it. As a result, the assertions
 * within a test build on each other, and C clears the entry between calculations.
 */
package org.sellara.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Key of each character used in the key strings below; B is the bracket key, < backspace. */
    private static final String KEYS = "0123456789.B<=+-*/^rCApcstl";
    /**
     * IDS is parallel to KEYS, and both have 27 entries: r is square root, C reset, A Ans, p pi,
     * and c, s, t and l are cos, sin, tan and ln.
     */
    private static final int[] IDS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
            R.id.buttonPoint, R.id.buttonLB, R.id.buttonBackspace, R.id.buttonEqual, R.id.buttonPlus,
            R.id.buttonMinus, R.id.buttonMultiplication, R.id.buttonDivision, R.id.buttonExp,
            R.id.buttonSqrt, R.id.buttonReset, R.id.buttonAns, R.id.buttonPi, R.id.buttonCos,
            R.id.buttonSin, R.id.buttonTan, R.id.buttonLn};

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void press(Activity activity, String keys) {
        // A character missing from KEYS gives index -1 and throws ArrayIndexOutOfBoundsException.
        // The method is package-private and static so BreakdownTest can reuse it.
        for (char key : keys.toCharArray()) activity.findViewById(IDS[KEYS.indexOf(key)]).performClick();
    }

    private String input(String keys) {
        press(activity, keys);
        return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
    }

    private String result(String keys) {
        press(activity, keys);
        return ((TextView) activity.findViewById(R.id.textView2)).getText().toString();
    }

    @Test
    public void startShowsEveryKeyTheLinesAndTheMenu() {
        for (int id : IDS) assertEquals(false, ((Button) activity.findViewById(id)).getText().toString().isEmpty());
        assertSame(activity.findViewById(R.id.textView1),
                ((android.view.ViewGroup) activity.findViewById(R.id.scrollViewInputMain)).getChildAt(0));
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.textView1)).getMenu();
        assertEquals(true, activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertEquals(true, activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertEquals("=5", result("2+3="));
    }

    @Test
    public void digitsAndPointBuildOneNumber() {
        // While a number is being typed, the entry line shows it followed by three spaces.
        assertEquals("12.5   ", input("12.5"));
        assertEquals("=13.5", result("+1="));
    }

    @Test
    public void equalsFormatsAndWrapsTheEntry() {
        // The result is shown with comma thousands grouping, and the entry is wrapped in brackets.
        // The next operator therefore applies to the whole entry: (1000+234.5)*2 = 2469.
        assertEquals("=1,234.5", result("1000+234.5="));
        assertEquals("(1000+234.5)", input(""));
        assertEquals("=2,469", result("*2="));
    }

    @Test
    public void operatorsFollowTheirOrderAndGrouping() {
        // Powers before products before sums: 4^2 = 16, 3*16 = 48, and 2 + 48 = 50. Powers group
        // from the right, so 2^(3^2) = 512. Division and subtraction group from the left: (8/4)/2
        // = 1 and (10-3)-2 = 5.
        assertEquals("=50", result("2+3*4^2="));
        assertEquals("=512", result("C2^3^2="));
        assertEquals("=1", result("C8/4/2="));
        assertEquals("=5", result("C10-3-2="));
    }

    @Test
    public void minusIsASignOrAnOperator() {
        assertEquals("=-2", result("-5+3="));
        assertEquals("=-6", result("C3*-2="));
        assertEquals("=-1", result("CB-3+2B="));
        // Two presses of pi give e, so this is e - 1.
        assertEquals("=1.718281828459045", result("Cpp-1="));
    }

    @Test
    public void bracketKeyOpensOrClosesAndInnerBracketsGoFirst() {
        // Inside an open bracket, the bracket key closes it.
        assertEquals("((1+2)   ", input("BB1+2B"));
        assertEquals("=9", result("*3B="));
    }

    @Test
    public void functionsAndTheirSecondPress() {
        assertEquals("For ARCCOS press again!", result("c"));
        // The earlier single press of cos showed the hint, and this second press makes arccos, so
        // arccos(1) = 0.
        assertEquals("=0", result("c1="));
        // sin 1 × tan 1 × 0 + ln 1 + √1 = 0 + 0 + 1.
        assertEquals("=1", result("Cs1*t1*0+l1+r1="));
        assertEquals("=2.718281828459045", result("Cll1="));
        // The functions are not repeated here, so this is sin(cos(sin 0)) = sin 1, rounded.
        assertEquals("=0.841470984807897", result("Cscs0="));
    }

    @Test
    public void piAndOnSecondPressE() {
        assertEquals("For const. 'e' press again!", result("p"));
        assertEquals("=3.141592653589793", result("="));
        assertEquals("=2.718281828459045", result("Cpp="));
        // A number before pi multiplies it, giving 2π.
        assertEquals("=6.283185307179586", result("C2p="));
    }

    @Test
    public void backspaceDropsTheLastTokenOrResets() {
        // Backspace removes the whole last token: the "3" here, and the entire "12" below, which
        // leaves a blank entry that = reports as an error.
        assertEquals("12+   ", input("12+3<"));
        assertEquals("=16", result("4="));
        assertEquals("   ", input("C12<"));
        assertEquals("ERROR!", result("="));
    }

    @Test
    public void resetClearsTheEntryButKeepsAnswers() {
        press(activity, "2+3=C");
        // After reset the entry is empty, with no trailing spaces.
        assertEquals("", input(""));
        assertEquals("ANS #1 = 5", result("A"));
    }

    @Test
    public void ansStepsThroughTheHistory() {
        // Ans #1 is the most recent answer, and each further press steps one answer further back
        // until none are left.
        assertEquals("ANS #1 = 20", result("2+3=C4*5=CA"));
        assertEquals("ANS #2 = 5", result("A"));
        assertEquals("No further answers in memory.", result("A"));
        // The assertion expects the two further presses to enter 5, so adding 1 gives 6.
        assertEquals("=6", result("AA+1="));
        // Storing a hundred more answers must not stop a later calculation from working.
        for (int i = 0; i < 100; i++) press(activity, "C7=");
        assertEquals("=8", result("C8="));
    }

    @Test
    public void ansOfAThousandOrMoreEntersAsANumber() {
        // Ans shows the grouped form 1,234, but it enters the plain number, so adding 1 gives
        // 1,235.
        assertEquals("ANS #1 = 1,234", result("1000+234=CA"));
        assertEquals("=1,235", result("+1="));
    }

    @Test
    public void badEntryShowsError() {
        assertEquals("ERROR!", result("="));
        assertEquals("ERROR!", result("2+="));
    }
}
