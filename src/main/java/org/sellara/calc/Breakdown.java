/*
 * Shows a step-by-step worked solution for a space-separated arithmetic expression passed in the
 * launching intent. onCreate seeds the text buffer breakOut with an intro, then parseToList
 * evaluates the tokens. While it works, parseToList appends each bracket, order-of-operations tip
 * and partial result to breakOut, and calls itself for bracket contents. breakOut uses '@' to
 * split pieces; a piece with COMMENT is shown as a small yellow tip, any other piece in large
 * white text, and BOLD_FACE makes a piece bold. The buffer, bracket depth, bracket count and
 * indent are fields, so every recursive call writes into the same shared state.
 */
package org.sellara.calc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class Breakdown extends ActionBarActivity {
    String outString = "";
    /**
     * Marked-up explanation text built up across onCreate and every recursive parseToList call;
     * '@' ends a piece, and a piece's COMMENT or BOLD_FACE marker chooses its style.
     */
    String breakOut = "";
    /**
     * Starts at -1 so the outermost bracket, raised to 0 before its recursion, gets no indent, and
     * each nested level adds one indentStep.
     */
    int bracketDepth = -1;
    /**
     * Counts every "(" met in any call and is never reset, so the "Solve all brackets" tip is
     * written only once per activity.
     */
    int bracketCount = 0;
    /**
     * Prefix for step lines, shared with recursive calls; it is rebuilt from bracketDepth after
     * each recursion returns.
     */
    String indent = "";
    String indentStep = "     ";
    /**
     * Formats the intermediate step values with grouping and at most three decimals, e.g.
     * 1234.56789 becomes "1,234.568" and 2.0 becomes "2".
     */
    DecimalFormat df = new DecimalFormat("#,###.###");
    /**
     * Formats the final answer with up to fifteen decimals, e.g. 1/3 becomes "0.333333333333333".
     */
    DecimalFormat dfl = new DecimalFormat("#,###.###############");
    /**
     * Throws NumberFormatException for a non-numeric token, so callers check isNumeric first or
     * pass only values already known to be numbers.
     */
    private String rnd(String n){
        return df.format(Double.parseDouble(n));
    }
    private String rndl(String n){
        return dfl.format(Double.parseDouble(n));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakdown);

        Intent intent = getIntent();
        // The expression must have its tokens separated by spaces, e.g. "( 2 + 3 ) × 4", because
        // the evaluator compares whole tokens.
        String inputData = intent.getStringExtra("INPUT_DATA");
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdView adView2 = (AdView) this.findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);


        // Capture the layout's TextViews
        TextView tvIn = (TextView) findViewById(R.id.inputBreakdown);
        TextView tvOut = (TextView) findViewById(R.id.outputBreakdown);
        // Each intro piece starts or ends with '@' so the split below puts comment text and the
        // bold problem line in separate pieces.
        breakOut += "@COMMENTHere is our problem:\n@";
        breakOut += "→ @BOLD_FACE" + inputData + "=?\n@" ;
        breakOut += "@COMMENTLet's break it all down.\nAre there any brackets? ";
        if (inputData.contains("(")){
            breakOut += "Yes. \n";
        }
        else {
            breakOut += "No. \n";
        }

        // Runs of spaces count as one separator; the array is changed in place by parseToList.
        String[] parsedInputData = inputData.split("[ ]+");

        try {
            // Fills breakOut with the steps as a side effect, so breakOut is only split after this
            // call returns.
            double resultAnswer = parseToList(parsedInputData); //math
            tvIn.setTextSize(20);
            tvIn.setText(inputData + " = " + rndl("" + resultAnswer));
            String breakOutSpan = breakOut;
            // Because the buffer starts with '@', the first piece is an empty string, which ends
            // up as a zero-length white span.
            String[] breakOutArray = breakOutSpan.split("[@]+");
            Boolean isComment = false;
            int colorText = 0xFFFFFFFF;
            int colorComment = 0xFFFFFF00;

            try {
                for (int i = 0; i < breakOutArray.length; i++) {
                    // Pieces without COMMENT are step lines and expressions, set in white at 20
                    // dp; comment pieces have the marker stripped and are set in yellow at 12 dp.
                    if (!breakOutArray[i].contains("COMMENT")) {
                        tvOut.setTextSize(12);
                        appendColoredSizedText(tvOut, breakOutArray[i],
                                colorText, 20);
                        isComment = true;
                    } else {
                        appendColoredSizedText(tvOut, breakOutArray[i].replace("COMMENT", ""),
                                colorComment, 12);
                        isComment = false;
                    }
                }
                // The closing line and answer are added after the loop so they always come last,
                // with the answer at 26 dp so it stands out.
                appendColoredSizedText(tvOut, ("That's our answer!"),
                        colorComment, 12);
                appendColoredSizedText(tvOut, ("  " + rndl("" + resultAnswer)),
                        colorText, 26);
            } catch (Exception e){}
        }
        catch(Exception e){
            // Reached when evaluation throws, e.g. when the first slot is not a number or an
            // operand index falls outside the array; only the raw input is shown.
            tvOut.setText(inputData);

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.breakdown, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();
        // The settings item consumes the click and does nothing else.
        if (id == R.id.action_settings){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends one colored piece and, if it contains BOLD_FACE, removes the marker and bolds the
     * whole piece.
     */
    public static void appendColoredText(TextView tv, String text, int color){
        Boolean bold = false;
        if (text.contains("BOLD_FACE")){
            text = text.replace("BOLD_FACE", "");
            bold = true;
        }
        // The span range is measured before and after the append so only the newly added text is
        // styled.
        int start = tv.getText().length();
        tv.append(text);
        int end = tv.getText().length();
        // The cast relies on append having left the view's text spannable.
        Spannable spannableText = (Spannable) tv.getText();
        spannableText.setSpan(new ForegroundColorSpan(color), start, end, 0);
        if (bold) {
            spannableText.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }
    }

    /**
     * Same as appendColoredText, but also sets a text size in dp (the true argument) on the
     * appended range.
     */
    public static void appendColoredSizedText(TextView tv, String text, int color, int size){
        Boolean bold = false;
        if (text.contains("BOLD_FACE")){
            text = text.replace("BOLD_FACE", "");
            bold = true;
        }
        int start = tv.getText().length();
        tv.append(text);
        int end = tv.getText().length();
        Spannable spannableText = (Spannable) tv.getText();
        spannableText.setSpan(new ForegroundColorSpan(color), start, end, 0);
        // Each later append adds its own size span, which takes the place of this one for the new
        // text.
        spannableText.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (bold) {
            spannableText.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }
    }

    /**
     * Reduces the token array to one value and returns it. Each pass handles brackets first, by
     * recursion, then powers and one-number operators from right to left, then × and / from left
     * to right, then + and - from left to right. Tokens are removed by shifting left inside the
     * same array, so only the first arrayLength entries are meaningful and the rest are stale
     * copies.
     */
    public double parseToList(String[] parsedIn) {
        //solve brackets recursively, then operators by priority,
        //recording every step in breakOut

        int steps = 0; //step counter
        boolean verbose = false;
        int arrayLength = parsedIn.length;
        int j = 0;
        int totalNumBrackets = 0;

        //solve brackets

int ctr = 0; // limit on the number of passes
            String highestOpp = ""; //keep track of order of operation & comments
        // Passes repeat until one token is left, with ten passes at most.
        while (ctr < 10 && arrayLength > 1) {
            ctr++;
            for (int i = 0; i < arrayLength; i++) { //solve all brackets
                int bracketBegin = 0;
                int bracketEnd = 0;
                int countBrackets = 0;
                if (verbose) {
                    for (int k = 0; k < parsedIn.length; k++) {
                        outString += parsedIn[k] + ",";

                    }

                    outString += "  o=() a=" + arrayLength;
                }
                // Counting starts at 1 for this "(", goes up for each inner "(" and down for each
                // ")", so the match is where it falls back to 0.
                if (parsedIn[i].equals("(")) {
                    bracketBegin = i;
                    countBrackets++;
                    bracketCount++;
                    if (bracketCount == 1) {
                        breakOut += "@COMMENTSolve all brackets. Innermost brackets are solved first!\n@";
                    }
                    for (j = bracketBegin + 1; j < arrayLength; j++) {
                        if (parsedIn[j].equals("(")) countBrackets++; //keep track of inner brackets
                        if (parsedIn[j].equals(")")) {
                            countBrackets--;
                            totalNumBrackets++;
                        }
                        // For "( 2 + 3 ) × 4" the count reaches 0 at j = 4, so bracketEnd is 4,
                        // and setting j to arrayLength ends the search.
                        if (countBrackets == 0) {
                            bracketEnd = j; //end of this bracket
                            j = arrayLength; //end loop after finding
                            indent = "";
                            // Raising the depth before recursing makes the nested calls indent
                            // their steps one level deeper.
                            bracketDepth++;
                            for (int l = 0; l < bracketDepth; l++) {
                                indent += indentStep;
                            }
                            breakOut += indent + "@COMMENT Solve bracket@ (\n";
                            indent += indentStep;
                            if (verbose) {
                                outString += "()=" + bracketBegin + "," + bracketEnd;
                                outString += "\n";
                            }

                            // Holds only the tokens between the brackets, e.g. {2, +, 3}, so the
                            // recursive call works on its own copy.
                            String[] inBracket = new String[bracketEnd - bracketBegin - 1]; //save and recurse, this is a break-down operation
                            int count = 0;
                            for (int l = bracketBegin + 1; l < bracketEnd; l++) {
                                //copy the bracket contents
                                inBracket[count] = parsedIn[l];
                                count++;
                            }
                            // The result is stored as a string, e.g. "5.0", so it can sit in the
                            // token array with the other tokens.
                            String res = "" + parseToList(inBracket);
                            indent = "";
                            for (int l = 0; l < bracketDepth; l++) {

                                indent += indentStep;
                            }
                            breakOut += indent + ")\n";
                            breakOut += "@COMMENTThat was the result of this bracket!\n@";


                            bracketDepth--;
                            steps++;

                            // The "(" slot receives the value; removeElements then shifts the tail
                            // left by bracketEnd - bracketBegin. For the example it moves "×" and
                            // "4" into slots 1 and 2, and arrayLength drops from 7 to 3.
                            parsedIn[bracketBegin] = res;
                            //remove necessary elements from the input string array
                            parsedIn = removeElements(parsedIn, bracketBegin+1, bracketEnd+1);
                            arrayLength = arrayLength - (bracketEnd - bracketBegin);
                            bracketEnd = 0; //reset brackets
                            bracketBegin = bracketEnd;
                            if (verbose) {
                                for (int k = 0; k < inBracket.length; k++) {
                                    outString += inBracket[k] + ",";
                                }

                                outString += " ! o=() a=" + arrayLength;
                                outString += "\n" + parsedIn[0];
                            }

                            // Writes the shortened expression as a bold line; "= ?" marks that
                            // more work is left, and a trailing '@' closes the piece when only the
                            // result remains.
                            breakOut += indent + "→ @BOLD_FACE";
                            for (int l = 0; l < arrayLength; l++) {
                                if (isNumeric(parsedIn[l])) {
                                    breakOut += rnd(parsedIn[l]) + " ";
                                } else {
                                    breakOut += parsedIn[l] + " ";
                                }
                            }
                            if (arrayLength > 1) {
                                breakOut += "= ?\n";
                            } else {
                                breakOut += "\n@";
                            }

                        }
                    }
                }
            }


            String[] operList = {"^", "something", "√","cos","sin","tan","acos","asin", "atan", "ln", "exp", "×","/","+","-"};
            // order of operation

            for (int i = arrayLength - 1; i >= 0; i--) {
                // Scanning from the right makes stacked powers right-associative: for 2 ^ 3 ^ 2,
                // slot 3 gives 3 ^ 2 = 9 first, then slot 1 gives 2 ^ 9 = 512.
                if (parsedIn[i].equals("^")) {
                    String orderTip = "";
                    // The first power in a call gets the priority tip and records "^"; a second
                    // power or one-number operator gets the right-to-left tip and records "^^";
                    // any later one gets no tip.
                    if (highestOpp.contains("##") || highestOpp.contains("^^")){
                        //unary ops and powers right associate regardless of where it was defined
                        orderTip = "";
                    } else if (highestOpp.contains("^") || highestOpp.contains("#")) {
                        orderTip = "@COMMENTIf powers or single number operators are stacked they are calculated right-to-left: 2^3^3 = 2^(3^2)!\n";
                        orderTip += "@";
                        highestOpp += "^^";
                    } else {
                        if (bracketCount == 0) {
                            orderTip = "@COMMENTPowers (^) go before × and ÷.\n";
                        } else {
                            orderTip = "@COMMENTPowers (^) go before × and ÷.\n";
                        }
                        orderTip += "@";
                        highestOpp += "^";
                    }
                    breakOut += orderTip;


                    // The operands are the neighbors on each side; the result goes into the left
                    // operand's slot.
                    String[] subList = //args
                             {parsedIn[i - 1], parsedIn[i], parsedIn[i + 1]};
                    parsedIn[i - 1] = ""+calcAtomic(subList);
                    breakOut += indent + rnd(subList[0]) + " "  + subList[1] + " " + rnd(subList[2]) + " = " + rnd(parsedIn[i-1]) + "\n";

                    //array shifting - delete superfluous elements
                    parsedIn = removeElements(parsedIn, i, i+2);
                    // The operator and right operand are gone, so the logical length shrinks by
                    // two.
                    arrayLength = arrayLength -2;

                    breakOut += indent + "→ @BOLD_FACE";
                    for (int l=0; l<arrayLength; l++ ){
                        if (isNumeric(parsedIn[l])){
                            breakOut += (rnd(parsedIn[l]) + " ");
                        } else{
                            breakOut += (parsedIn[l] + " ");
                        }
                    }
                    if (arrayLength > 1){
                        breakOut += "= ?\n";
                    } else
                        breakOut += "\n@";
                    // Steps onto the result slot, so the loop's own decrement moves on to the
                    // token before the left operand.
                    i--;
                }

                // One-number operators take the token to their right. Scanning right to left
                // solves nested ones innermost first, e.g. sin cos 0 gives cos 0 = 1 before sin 1.
                if (parsedIn[i].equals("√") ||
                        parsedIn[i].equals("cos") ||
                        parsedIn[i].equals("sin") ||
                        parsedIn[i].equals("tan") ||
                        parsedIn[i].equals("acos") ||
                        parsedIn[i].equals("asin") ||
                        parsedIn[i].equals("atan") ||
                        parsedIn[i].equals("exp") ||
                        parsedIn[i].equals("ln")
                ) {
                    String orderTip = "";

                    if (highestOpp.contains("##") || highestOpp.contains("^^")){
                    //unary ops and powers right associate regardless of where it was defined
                        orderTip = "";
                } else if (highestOpp.contains("#") || highestOpp.contains("^")) {
                        orderTip = "@COMMENTIf there are nested one number operators or powers they are solved right-to-left.\n";
                        orderTip += "@";
                        highestOpp += "##";
                } else {
                        orderTip = "@COMMENTOperators that take just one number (like here: " + parsedIn[i] + ") have the same priority as powers and are solved before × and ÷.\n";
                        orderTip += "@";
                        highestOpp += "#";
                    }
                breakOut += orderTip;

                // A two-element list tells calcAtomic to apply a one-number operator; the result
                // replaces the operator token.
                String[] subList = //args
                        new String[] {parsedIn[i], parsedIn[i + 1]};
                parsedIn[i] = ""+calcAtomic(subList);
                    breakOut += indent + subList[0] + " " + rnd(subList[1]) + " = " + rnd(parsedIn[i]) + "\n";

                // Only the operand is removed, a shift of one.
                parsedIn = removeElements(parsedIn, i+1, i+2);
                arrayLength = arrayLength -1;

                breakOut += indent + "→ @BOLD_FACE";
                for (int l=0; l<arrayLength; l++ ) {
                    if (isNumeric(parsedIn[l])) {
                        breakOut += (rnd(parsedIn[l])+ " ");
                    } else {
                        breakOut += (parsedIn[l]+ " ");
                    }
                }
                if (arrayLength > 1){
                    breakOut += "= ?\n";
                } else
                    breakOut += "\n@";

            }
            }
            // The tip state is cleared so the × and ÷ tips do not depend on what the power stage
            // recorded.
            highestOpp = "";
            for (int i = 0; i < arrayLength; i++) {
                // Scans left to right, so 6 / 2 × 3 gives 3 × 3 = 9, not 6 / 6.
                if (parsedIn[i].equals("×") ||
                        parsedIn[i].equals("/")) {
                    String orderTip = "";
                    // Exact comparisons give the priority tip for the first × or /, the
                    // left-to-right tip for the second, and none after that.
                    if (!highestOpp.equals("^^")){
                        if (!highestOpp.equals("^") ){
                            orderTip = "@COMMENT× and ÷ are calculated before + and -.\n";
                            orderTip += "@";
                            highestOpp = "^";
                        } else {
                            orderTip = "@COMMENT× and ÷ are solved in left-to-right order.\n";
                            orderTip += "@";
                            highestOpp = "^^";
                        }
                    }
                    breakOut += orderTip;

                    String[] subList = //args
                             {parsedIn[i - 1], parsedIn[i], parsedIn[i + 1]};
                    parsedIn[i - 1] = ""+calcAtomic(subList);
                    breakOut += indent + rnd(subList[0]) + " "  + subList[1] + " " + rnd(subList[2]) + " = " + rnd(parsedIn[i-1]) + "\n";

                    //array shifting - delete superfluous elements
                    parsedIn = removeElements(parsedIn, i, i+2);
                    arrayLength = arrayLength -2;

                    breakOut += indent + "→ @BOLD_FACE";
                    for (int l=0; l<arrayLength; l++ ){
                        if (isNumeric(parsedIn[l])){
                            breakOut += (rnd(parsedIn[l]) + " ");
                        } else{
                            breakOut += (parsedIn[l] + " ");
                        }
                    }
                    if (arrayLength > 1){
                        breakOut += "= ?\n";
                    } else
                        breakOut += "\n@";

                    // After the shift the result sits at i - 1; going back two lets the loop's
                    // increment land on it, so the next operator is at the next index.
                    i -= 2;
                }
            }
            // Addition and subtraction use the same three-stage tip logic and index stepping as
            // the × and ÷ stage.
            highestOpp = "";
            for (int i = 0; i < arrayLength; i++) {
                if (parsedIn[i].equals("+") ||
                        parsedIn[i].equals("-")) {
                    String orderTip = "";
                    if (!highestOpp.equals("^^")){
                        if (!highestOpp.equals("^") ){
                            orderTip = "@COMMENT+ and - are calculated after we solved everything else.\n";
                            orderTip += "@";
                            highestOpp = "^";
                        } else {
                            orderTip = "@COMMENT+ and - are solved in left-to-right order.\n";
                            orderTip += "@";
                            highestOpp = "^^";
                        }
                    }
                    breakOut  += orderTip;

                    String[] subList = //args
                             {parsedIn[i - 1], parsedIn[i], parsedIn[i + 1]};
                    parsedIn[i - 1] = ""+calcAtomic(subList);
                    breakOut += indent + rnd(subList[0]) + " "  + subList[1] + " " + rnd(subList[2]) + " = " + rnd(parsedIn[i-1]) + "\n";

                    //array shifting - delete superfluous elements
                    parsedIn = removeElements(parsedIn, i, i+2);
                    arrayLength = arrayLength -2;

                    breakOut += indent + "→ @BOLD_FACE";
                    for (int l=0; l<arrayLength; l++ ){
                        if (isNumeric(parsedIn[l])){
                            breakOut += (rnd(parsedIn[l]) + " ");
                        } else{
                            breakOut += (parsedIn[l] + " ");
                        }
                    }
                    if (arrayLength > 1){
                        breakOut += "= ?\n";
                    } else
                        breakOut += "\n@";

                    i -= 2;
                }
            }
        }



        // The first slot is taken as the answer; if it holds an operator, the
        // NumberFormatException goes back to onCreate.
        return Double.parseDouble(parsedIn[0]);
    }

    /**
     * Reports whether Double.parseDouble accepts the string, so values such as "NaN" and
     * "Infinity" also count as numeric.
     */
    public static boolean isNumeric(String str)
    {
        boolean result = false;
        try
        {
            Double.parseDouble(str);
            result = true;
        } catch (NumberFormatException e) {result = false;}
        return result;
    }

    /**
     * Moves every element from endRemoval onward left by endRemoval - beginRemoval and returns the
     * same array, unshrunk. The last entries keep stale copies, which the callers ignore by
     * tracking arrayLength.
     */
    private String[] removeElements(String[] arr, int beginRemoval, int endRemoval){

        int diff = endRemoval-beginRemoval;
        for (int i = beginRemoval; i<arr.length - diff; i++){
            arr[i] = arr[i + diff];
        }
        return arr;
    }

    /**
     * A two-element input means operator then operand; a three-element input means operand,
     * operator, operand. The trig functions use radians and ln is the natural log.
     */
    private double calcAtomic(String[] in){
        if (in.length == 2) {
            double num1 = Double.parseDouble(in[1]);
            if (in[0].equals("√")) {

                return Math.sqrt(num1);
            } else if (in[0].equals("cos")) {
                return Math.cos(num1);
            } else if (in[0].equals("sin")) {
                return Math.sin(num1);
            } else if (in[0].equals("tan")) {
                return Math.tan(num1);
            } else if (in[0].equals("acos")) {
                return Math.acos(num1);
            } else if (in[0].equals("asin")) {
                return Math.asin(num1);
            } else if (in[0].equals("atan")) {
                return Math.atan(num1);
            } else if (in[0].equals("ln")) {
                return Math.log(num1);
            } else if (in[0].equals("exp")) {
                return Math.exp(num1);
            }
        } else if (in.length == 3){
            // Division is done in double, so dividing by zero gives Infinity or NaN instead of
            // throwing.
            double num1 = Double.parseDouble(in[0]);
            double num2 = Double.parseDouble(in[2]);
            if (in[1].equals("+")) {
                return num1 + num2;
            } else if (in[1].equals("-")) {
                return num1 - num2;
            } else if (in[1].equals("×")) {
                return num1 * num2;
            } else if (in[1].equals("/")) {
                return num1 / num2;
            } else if (in[1].equals("^")) {
                return Math.pow(num1, num2);
            }
        }
        // Reached for an unknown operator or another input length, which gives 0.
        return 0;

    }

}
