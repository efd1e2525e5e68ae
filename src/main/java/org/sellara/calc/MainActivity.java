/*
 * Implements a button calculator screen that records each key press twice: as a space-separated
 * token string (inputData) that is later evaluated, and as a display string (inputTextString)
 * shown in the input view. onClick handles every key. Digits go straight into the token string
 * through addDigit, while operators, brackets, equals, ANS and backspace go through processOp,
 * which pads tokens with spaces. On equals, parseToList splits and reduces the token string by
 * resolving brackets recursively, then powers and functions, then products and quotients, then
 * sums and differences, each step computed by calcAtomic. The result is shown, passed to the
 * Breakdown screen and pushed onto a 100-entry answer history, and the expression is wrapped in
 * brackets so further keys continue from it. Most decisions read lastButtonString, the previous
 * key, which every branch updates directly or through processOp or reset.
 */
package org.sellara.calc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {
	Button but0, but1, but2, but3, but4, but5, but6, but7, but8, but9, butPoint, butLB, butBackspace, butEqual;
	Button butPlus, butMinus, butMulti, butDiv, butExp, butSqrt;
	Button butReset, butAns, butPi, butCos, butSin, butTan, butLn;
	
	double num1, num2; 
	double pi = Math.PI, expE = Math.exp(1);
	HorizontalScrollView scrollview1;
	/**
	 * input shows the expression being typed; result shows hints, answers and error text.
	 */
	TextView input, result;
	/**
	 * inputData holds the evaluable tokens separated by spaces, for example "12 × ( 3 + 4 ) ", and
	 * is what equals splits and what backspace trims.
	 */
	String outString, inputData = "";
	int digit, thisOperator, lastOperator;
	int pastDecimal = 0;
	int lastButtonId = -1;
	/**
	 * lastButtonString is the key pressed just before, held back from inputTextString until the
	 * next key so that a second press of cos, sin, tan, ln or π can replace it.
	 */
	String lastButtonString = "", inputTextString = "";
	/**
	 * answers keeps results newest first at index 0, stored as unformatted number strings.
	 */
	String[] answers = new String[100];
	/**
	 * numberOfAnsClicks indexes the answer the ANS key is offering, and numberOfAns counts filled
	 * history slots, capped at answers.length.
	 */
	int numberOfAnsClicks = 0, numberOfAns = 0;
	double ans = 0.0;
	boolean num2isNeg = false;
	public final static String EXTRA_MESSAGE = "com.sellara.calc.MESSAGE";
	/**
	 * Opens the Breakdown screen, handing it the current token string under the key "INPUT_DATA".
	 */
	public void breakDown(){
	    Intent intent = new Intent(this, Breakdown.class);
	    intent.putExtra("INPUT_DATA", inputData);
	    startActivity(intent);
	}
    /**
     * Returns every piece of input state to empty, and also serves as the fallback when backspace
     * has too few tokens left, so it needs scrollview1, input and result already found.
     */
    private void reset() {
		digit = 0; isDigit = false; isOperator = true; thisOperator = 0; lastOperator = 0;
		pastDecimal = 0; inputData = ""; num1 = 0.0; num2 = 0.0;
		num2isNeg = false; num1 = 0.0;
		input.setText(""); result.setText("");
		lastButtonId = -1;
		lastButtonString = "";
		inputTextString = "";
		// Resizes the input scroll view back to wrap its content once the text is cleared.
		ActionMenuView.LayoutParams layout = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT, ActionMenuView.LayoutParams.WRAP_CONTENT);
		scrollview1.setLayoutParams(layout);
	}
    boolean isDigit = false, isOperator = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		but0 = (Button) findViewById(R.id.button0);
		but1 = (Button) findViewById(R.id.button1);
		but2 = (Button) findViewById(R.id.button2);
		but3 = (Button) findViewById(R.id.button3);
		but4 = (Button) findViewById(R.id.button4);
		but5 = (Button) findViewById(R.id.button5);
		but6 = (Button) findViewById(R.id.button6);
		but7 = (Button) findViewById(R.id.button7);
		but8 = (Button) findViewById(R.id.button8);
		but9 = (Button) findViewById(R.id.button9);
		butPoint = (Button) findViewById(R.id.buttonPoint);
		butLB = (Button) findViewById(R.id.buttonLB);
		butBackspace = (Button) findViewById(R.id.buttonBackspace);
		
		butPlus = (Button) findViewById(R.id.buttonPlus);
		butMinus = (Button) findViewById(R.id.buttonMinus);
		butMulti = (Button) findViewById(R.id.buttonMultiplication);
		butDiv = (Button) findViewById(R.id.buttonDivision);
		butSqrt = (Button) findViewById(R.id.buttonSqrt);
		butExp = (Button) findViewById(R.id.buttonExp);
		
		butReset = (Button) findViewById(R.id.buttonReset);
		butAns = (Button) findViewById(R.id.buttonAns);
		butEqual = (Button) findViewById(R.id.buttonEqual);
		butPi = (Button) findViewById(R.id.buttonPi);
		butCos = (Button) findViewById(R.id.buttonCos);
		butSin = (Button) findViewById(R.id.buttonSin);
		butTan = (Button) findViewById(R.id.buttonTan);
		butLn = (Button) findViewById(R.id.buttonLn);
		
		scrollview1 = (HorizontalScrollView) findViewById(R.id.scrollViewInputMain);
		input = (TextView) findViewById(R.id.textView1);
		result = (TextView) findViewById(R.id.textView2);
		// Every key shares this activity as its listener, so onClick tells keys apart by view id.
		try {
			but0.setOnClickListener(this);
			but1.setOnClickListener(this);
			but2.setOnClickListener(this);
			but3.setOnClickListener(this);
			but4.setOnClickListener(this);
			but5.setOnClickListener(this);
			but6.setOnClickListener(this);
			but7.setOnClickListener(this);
			but8.setOnClickListener(this);
			but9.setOnClickListener(this);				
			butPoint.setOnClickListener(this);
			butLB.setOnClickListener(this);
			butBackspace.setOnClickListener(this);
			
			butSqrt.setOnClickListener(this);
			butExp.setOnClickListener(this);
			butPlus.setOnClickListener(this);
			butMinus.setOnClickListener(this);
			butMulti.setOnClickListener(this);
			butDiv.setOnClickListener(this);
		
			butReset.setOnClickListener(this);
			butAns.setOnClickListener(this);
			butEqual.setOnClickListener(this);			
			butPi.setOnClickListener(this);	
			butCos.setOnClickListener(this);
			butSin.setOnClickListener(this);
			butTan.setOnClickListener(this);
			butLn.setOnClickListener(this);			
		
			// reset runs last because it writes to the views found above; any exception during
			// wiring is swallowed.
			reset();
		} catch (Exception e) {}
	}
	
	/** Calculates the entry from the list of space-separated tokens
	 * @param parsedIn String[] numbers, operators, functions and brackets
	 * @return result
	 */
	public double parseToList(String[] parsedIn){
		boolean verbose = false;
		// arrayLength is the logical length of parsedIn: removeElements shifts tokens left without
		// shrinking the array, so only indices below arrayLength are live.
		int arrayLength = parsedIn.length;
		
		// Find inner first most inner brackets, make that a new list.
		// Perform Exponents, squares, trig functions
		// Perform multiplications/divisions
		// Perform additions/subtractions
		int ctr = 0;
		// Passes repeat while more than one token remains, at most four, and the value returned is
		// whatever ends up in the first token.
		while ( (ctr< 4) && (arrayLength > 1) ){
			ctr++;
			for (int i = 0; i<arrayLength; i++){
				if (verbose) {
					for (int k = 0; k<parsedIn.length; k++){
						outString += (parsedIn[k] + ",");						
					}
					outString += "  o=()" + " a=" + arrayLength; 
				}
				// Step 1: bracketed objects
				if (parsedIn[i].equals("(")){
					int bracketBegin = i, bracketEnd = 0, countBrackets = 1;
					// countBrackets rises on each nested "(" and falls on each ")", so the ")"
					// that brings it to zero is the partner of the "(" at bracketBegin; an
					// unmatched "(" is left in place and later fails to parse.
					for (int j=i+1; j<arrayLength; j++){
						if (parsedIn[j].equals("(")) countBrackets++;
						if (parsedIn[j].equals(")")) countBrackets--;
						if (countBrackets == 0){
							bracketEnd = j;
							j = arrayLength;
							if (verbose) {
								outString += "()=" + bracketBegin + "," + bracketEnd; outString += "\n"; 
							}
							String[] inBracket = new String[bracketEnd-bracketBegin-1];
							// Set to the inside of the brackets, up until the end of the brackets
							int count = 0;
							for (int l=bracketBegin+1; l<bracketEnd; l++){
								inBracket[count] = parsedIn[l];
								count++;
							}
							// Processes the INSIDE of the brackets
							double calcInBracket = parseToList(inBracket);
							// Removes the brackets objects; replaces with just the calculated result...
							parsedIn[bracketBegin] = ""+calcInBracket;
							// Drops the tokens from bracketBegin+1 through the closing bracket,
							// e.g. "( 2 + 3 ) × 4" becomes "5.0 × 4".
							parsedIn = removeElements(parsedIn,bracketBegin+1,bracketEnd+1);
							arrayLength = arrayLength - (bracketEnd - bracketBegin); 
							bracketEnd = 0; bracketBegin = bracketEnd; 
							if (verbose) {
								for (int k = 0; k<inBracket.length; k++){
									outString += (inBracket[k] + ",");						
								}
								outString += " ! o=()" + " a=" + arrayLength; outString += "\n" + parsedIn[0]; 
							}
						}
					}
				}
			}
			final String[] functionList = {
					"^",
					"something",
					"√",
					"cos",
					"sin",
					"tan",
					"acos",
					"asin",
					"atan",
					"ln",
					"exp",
					"×",
					"/",
					"+",
					"-",
			};
			// Step 2: Exponents, square roots, trig functions etc 
			for (int i = arrayLength - 1; i>=0; i--){
				if (parsedIn[i].equals("^")) { 
					String[] subList = new String[3];
					subList[0] = parsedIn[i-1]; subList[1] = parsedIn[i]; subList[2] = parsedIn[i+1];
					parsedIn[i-1] = "" + calcAtomic(subList);
					parsedIn = removeElements(parsedIn,i,i+2);
					// After replacing the base at i-1 and removing two tokens, i steps back to
					// that result so the function check below and the next pass see it.
					arrayLength = arrayLength - 2; i = i-1;
				}
				// A function consumes the token to its right; right to left, "cos sin 0" evaluates
				// sin first and then cos of that.
				if (parsedIn[i].equals("√")||parsedIn[i].equals("cos")||parsedIn[i].equals("sin")||
						parsedIn[i].equals("tan")||parsedIn[i].equals("acos")||parsedIn[i].equals("asin")||
						parsedIn[i].equals("atan")||parsedIn[i].equals("exp")||parsedIn[i].equals("ln")){ 
					String[] subList = new String[2];
					subList[0] = parsedIn[i]; subList[1] = parsedIn[i+1]; 
					parsedIn[i] = "" + calcAtomic(subList);
					parsedIn = removeElements(parsedIn,i+1,i+2);
					arrayLength = arrayLength - 1;
				}
			}
			// Step 3: Multiplications/divisions
			for (int i = 0; i<arrayLength; i++){
				if ((parsedIn[i].equals("×")||parsedIn[i].equals("/"))) {
					String[] subList = new String[3];
					subList[0] = parsedIn[i-1]; subList[1] = parsedIn[i]; subList[2] = parsedIn[i+1];
					parsedIn[i-1] = "" + calcAtomic(subList);
					parsedIn = removeElements(parsedIn,i,i+2);
					arrayLength = arrayLength - 2;
					// Stepping back two, with the loop's i++, revisits the combined result, giving
					// left-to-right order: "8 / 2 / 2" is (8/2)/2 = 2.
					i = i - 2;
				}
			}
			// Step 4: Additions/subtractions 
			for (int i = 0; i<arrayLength; i++){
				if ((parsedIn[i].equals("+")||parsedIn[i].equals("-"))) {
					String[] subList = new String[3];
					subList[0] = parsedIn[i-1]; subList[1] = parsedIn[i]; subList[2] = parsedIn[i+1];
					parsedIn[i-1] = "" + calcAtomic(subList);
					parsedIn = removeElements(parsedIn,i,i+2);
					arrayLength = arrayLength - 2;
					i = i - 2;
				}
			}
		}		
		return Double.parseDouble(parsedIn[0]);
	}
	
	/**
	 * Shifts the elements from endRemoval onward left by (endRemoval - beginRemoval) slots and
	 * returns the same array; the tail keeps stale copies, which callers ignore by reducing
	 * arrayLength.
	 */
	private String[] removeElements(String[] arr, int beginRemoval, int endRemoval) {
		int diff = endRemoval - beginRemoval;
		for (int i=beginRemoval; i<arr.length-diff; i++) {
			arr[i] = arr[i+diff];
		}
		return arr;
	}
	
    /**
     * Two tokens mean function then argument; three mean left operand, operator, right operand. An
     * unmatched name returns 0.0, and a token that is not a number throws NumberFormatException to
     * the caller.
     */
    private double calcAtomic(String[] in){
    	if (in.length == 2){ // UNARY OPS
    		double num1 = Double.parseDouble(in[1]);
    		if (in[0].equals("√"))
    			return Math.sqrt(num1);
    		else if (in[0].equals("cos"))
    			return Math.cos(num1);
    		else if (in[0].equals("sin"))
    			return Math.sin(num1);
    		else if (in[0].equals("tan"))
    			return Math.tan(num1);
    		else if (in[0].equals("acos"))
    			return Math.acos(num1);
    		else if (in[0].equals("asin"))
    			return Math.asin(num1);
    		else if (in[0].equals("atan"))
    			return Math.atan(num1);
    		else if (in[0].equals("ln"))
    			return Math.log(num1);
    		else if (in[0].equals("exp"))
    			return Math.exp(num1);
    		 
    	} else if (in.length == 3){ // BINARY OPS
    		// Double arithmetic gives Infinity for division by zero rather than throwing.
    		double num1 = Double.parseDouble(in[0]), num2 = Double.parseDouble(in[2]);
    		if (in[1].equals("+")) return (num1 + num2);
    		else if (in[1].equals("-")) return (num1 - num2);
    		else if (in[1].equals("×")) return (num1 * num2);
    		else if (in[1].equals("/")) return (num1 / num2);
    		else if (in[1].equals("^")) return (Math.pow(num1,num2)); 
    	} else {
    		result.setText("ERR: not a one OR two number atomic operation?!");
    	}
    	return 0.0;
    }
    
	@Override
	public void onClick(View v) {
		int currentButtonId = v.getId();
		// The held-back previous key joins the display here, except when the same function or π
		// key is pressed again (it is being swapped for its second meaning), or after equals, ANS
		// or backspace, which rebuild the display themselves.
		if (!((lastButtonId == currentButtonId) && ( (lastButtonString.equals("cos ")) ||  (lastButtonString.equals("sin ")) ||  (lastButtonString.equals("tan ")) ||  (lastButtonString.equals("ln ")) ||  (lastButtonString.equals("π")) )) && !lastButtonString.equals("=") && !lastButtonString.equals("ANS") && !lastButtonString.equals("ANS_ERR") && !lastButtonString.equals("BACK_NUM") && !lastButtonString.equals("BACK_OP"))
			inputTextString += lastButtonString; // Show what user just pressed in the input string, add to display box
		result.setText("");
		// After ANS, a different key commits the answer being offered into both display and token
		// string before that key is handled, and the offer counter then returns to zero.
		if (lastButtonString.equals("ANS")){
			if (lastButtonId != currentButtonId){
				if (numberOfAnsClicks < numberOfAns) {
					inputTextString += rndl(answers[numberOfAnsClicks]);
					processOp(101);
				} else result.setText("No further answers in memory."); numberOfAnsClicks = 0;				
			} else {
				// Pressing ANS again moves the offer one answer older.
				if (numberOfAnsClicks < numberOfAns) {
					numberOfAnsClicks++; 
				} else result.setText("No further answers in memory.");
			}
		}
		switch (currentButtonId){
		case R.id.buttonReset:
			reset();
			break;
		case R.id.buttonAns:
			lastButtonString = "ANS";
			// Shows the offered answer formatted; past the last stored answer it shows an error
			// and wraps back to the newest.
			if (numberOfAnsClicks < numberOfAns) {
				result.setText("ANS #" + (numberOfAnsClicks+1) + " = " + rndl(answers[numberOfAnsClicks]) );
			} else {
				lastButtonString = "ANS_ERR";
				result.setText("No further answers in memory."); numberOfAnsClicks = 0;
			}
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonEqual:
			processOp(100); // EQUALS
			lastButtonString = "=";
			break;
		case R.id.buttonCos:
			// A second consecutive press drops the just-added "cos" token and puts "acos" in its
			// place; sin, tan and ln below work the same way with their inverse or exp.
			if (! (lastButtonString.equals("cos ")) ) {
				lastButtonString = "cos ";
				inputData += "cos ";
				result.setText("For ARCCOS press again!");
			} else {
				// BACKSPACE & replace the cos with acos, add to display
				inputData = removeOps(inputData, 1);
				lastButtonString = "acos ";
				inputData += "acos ";
			}
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonSin:
			if (! (lastButtonString.equals("sin ")) ) {
				lastButtonString = "sin ";
				inputData += "sin ";
				result.setText("For ARCSIN press again!");
			} else {
				inputData = removeOps(inputData, 1);
				lastButtonString = "asin ";
				inputData += "asin ";
			}
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonTan:
			if (! (lastButtonString.equals("tan ")) ) {
				lastButtonString = "tan ";
				inputData += "tan ";
				result.setText("For ARCTAN press again!");
			} else {
				inputData = removeOps(inputData, 1);
				lastButtonString = "atan ";
				inputData += "atan ";
			}
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonLn:
			if (! (lastButtonString.equals("ln ")) ) {
				lastButtonString = "ln ";
				inputData += "ln ";
				result.setText("For EXP press again!");
			} else {
				inputData = removeOps(inputData, 1);
				lastButtonString = "exp ";
				inputData += "exp ";
			}
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonLB:
			// After a value (digit, point, π or e, ANS, =, ")" or a backspace that left a number) this
			// key closes a bracket, and otherwise it opens one.
			if ( (lastButtonString == "BACK_NUM") || (lastButtonString == "π") || (lastButtonString == "e") ||
					(lastButtonString == "ANS") || (lastButtonString == "=") || 
					(lastButtonString == ")") || (lastButtonString == "0") || (lastButtonString == "1") ||
					(lastButtonString == "2") || (lastButtonString == "3") || (lastButtonString == "4") || 
					(lastButtonString == "5") || (lastButtonString == "6") || (lastButtonString == "7") || 
					(lastButtonString == "8") || (lastButtonString == "9") || (lastButtonString == ".")) {
				processOp(8);
				lastButtonString = ")";
				input.setText(inputTextString+lastButtonString+"   ");
			} else {
				processOp(7);
				lastButtonString = "(";
				input.setText(inputTextString+lastButtonString+"   ");
			}
			break;
		case R.id.buttonPi:
			if ( (! lastButtonString.equals("π") )) {
				// Right after a digit π multiplies it, so "2π" is 2 × π.
				if (isNumeric(lastButtonString)) processOp(3);
				lastButtonString = "π";
				// π and e go into the token string as their full decimal values so that they
				// parse; the display shows the symbol.
				inputData += pi + " ";
				result.setText("For const. 'e' press again!");
			} else {
				inputData = removeOps(inputData, 1);
				lastButtonString = "e";
				inputData += expE + " ";
			}
			input.setText(inputTextString+lastButtonString+"   ");
			break;			
			// Ops
		case R.id.buttonExp:
			processOp(6);
			lastButtonString = "^";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonSqrt:
			lastButtonString = "√";
			inputData += "√ ";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button7:
			// Digits append with no space, so consecutive digit keys build one number token.
			digit = 7;
			addDigit(digit);
			lastButtonString = "7";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button8:
			digit = 8;
			addDigit(digit);
			lastButtonString = "8";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button9:
			digit = 9;
			addDigit(digit);
			lastButtonString = "9";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonMultiplication:
			processOp(3);
			lastButtonString = "×";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button4:
			digit = 4;
			addDigit(digit);
			lastButtonString = "4";
			input.setText(inputTextString+lastButtonString+"   ");
			break;	
		case R.id.button5:
			digit = 5;
			addDigit(digit);
			lastButtonString = "5";
			input.setText(inputTextString+lastButtonString+"   ");
			break;		
		case R.id.button6:
			digit = 6;
			addDigit(digit);
			lastButtonString = "6";
			input.setText(inputTextString+lastButtonString+"   ");
			break;	
		case R.id.buttonDivision:
			processOp(4);
			lastButtonString = "/";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button1:
			digit = 1;
			addDigit(digit);
			lastButtonString = "1";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button2:
			digit = 2;
			addDigit(digit);
			lastButtonString = "2";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button3:
			digit = 3;
			addDigit(digit);
			lastButtonString = "3";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonPlus:
			processOp(1);
			lastButtonString = "+";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.button0:
			digit = 0;
			addDigit(digit);
			lastButtonString = "0";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonPoint:
			// The value 10 tells addDigit to append a decimal point instead of a digit.
			digit = 10;
			addDigit(digit);
			lastButtonString = ".";
			input.setText(inputTextString+lastButtonString+"   ");
			break;
		case R.id.buttonBackspace: 
			processOp(102); // Backspace
			input.setText(inputTextString+"   ");
			break;
		// After a value minus is the binary operator; otherwise "-" is glued to the next number as
		// its sign, e.g. "3 × -5" gives the token "-5".
		case R.id.buttonMinus:
			if ( (lastButtonString == "BACK_NUM") || (lastButtonString == "π") || (lastButtonString == "e") ||
					(lastButtonString == "ANS") || (lastButtonString == "=") || 
					(lastButtonString == ")") || (lastButtonString == "0") || (lastButtonString == "1") ||
					(lastButtonString == "2") || (lastButtonString == "3") || (lastButtonString == "4") || 
					(lastButtonString == "5") || (lastButtonString == "6") || (lastButtonString == "7") || 
					(lastButtonString == "8") || (lastButtonString == "9") || (lastButtonString == ".")) {
				processOp(2); 
			} else inputData += "-";
			lastButtonString = "-";
			input.setText(inputTextString+lastButtonString+"   ");
		break;
		}	
		lastButtonId = currentButtonId;
		// Scrolls to the far right so the latest input stays visible.
		scrollview1.scrollTo(scrollview1.getChildAt(0).getWidth(), 0);
	}
	/**
	 * Rebuilds the string without its last numRemove tokens, each kept token followed by one
	 * space: "2 × cos " with 1 becomes "2 × ".
	 */
	private String removeOps(String input, int numRemove) {
		String []arr = input.split("[ ]+");
		String s = "";
		for (int i=0; i<arr.length-numRemove; i++){
			s += arr[i];
			s += " ";
		}
		return s;
	}
	/**
	 * Clears isOperator and appends the digit, or "." for the value 10.
	 */
	private void addDigit(int value) {
		isOperator = false;
		if (value != 10) {
			inputData += digit;
		} else inputData += ".";
	}
	private void processOp(int op){
		int len = inputData.length();
		// The leading space ends a number being typed; repeated spaces are harmless because every
		// split uses "[ ]+".
		if (len > 0) {
			inputData += " ";
		}
		isOperator = true;
		thisOperator = op;
		// Input data, processing: 1 = plus, 2 = minus, 3 = multiply, 4 = divide,
		// 5 = sqrt, 6 = exp, 7 = (, 8 = ), 100 = equals, 101 = ans, 102 = backspace
		switch (op){
		case 1:
			inputData += "+ ";		
			break;
		case 2:
			inputData += "- ";
			break;
		case 3:
			inputData += "× "; 
			break;
		case 4:
			inputData += "/ "; 
			break;
		case 5:
			inputData += "^ 0.5 ";
			isOperator = false;
			break;
		case 6:
			inputData += "^ ";
			break;
		case 7: // LB
			inputData += "( "; 
			break;
		case 8: // RB
			inputData += ") "; 
			break;
		}
		lastOperator = op;
		// Equals evaluates the whole token string; any exception from parsing or evaluation leaves
		// the state as it was and shows ERROR.
		if (op == 100){ // EQUALS
			try {
				String[] parsedInputData = inputData.split("[ ]+");
				double res = parseToList(parsedInputData);
				// Breakdown receives the expression before the brackets below are added.
				breakDown();
				inputTextString = "(" + inputTextString + ")";
				lastButtonString = "=";
				input.setText(inputTextString);
				result.setText("=" + rndl(""+res));
				// surround the input data with brackets
				inputData = "( " + inputData + ") ";
				ans = res;
				// Shifts the history down one place so the newest answer sits at index 0. Answers
				// are stored unformatted, so that ANS enters a number that parses; rndl formats them for show.
				// Once the history is full, the oldest answer drops out.
				for (int i=Math.min(numberOfAns, answers.length - 1); i>0; i--){
					answers[i] = answers[i-1];
				}
				answers[0] = "" + res;
				// The count stops at 100; at that point the shift above has already overwritten
				// the oldest entry.
				if (numberOfAns < answers.length) numberOfAns++;			
			} catch (Exception e) {
				result.setText("ERROR!");
			}
		}
		if (op == 101){ // ANS
			// Reads the answer the ANS key was offering; onClick resets the offer counter only
			// after this call.
			String ans = answers[numberOfAnsClicks];
			inputData += ans + " ";
		}
		if (op == 102){ // BACKSPACE
			try {
				// Breakdown string into components of each space
				String[] inputSplit = inputData.split("[ ]+");
				inputData = ""; inputTextString = "";
				// Keeps every token but the last, so backspace removes a whole number at once: "12
				// + 345" becomes "12 + ". The display is rebuilt from the tokens, spacing only
				// function names, so π then shows as its decimal value.
				for (int i=0; i<inputSplit.length - 1; i++){
					inputData += inputSplit[i] + " ";
					if ((inputSplit[i].equals("cos")) || 
							(inputSplit[i].equals("sin")) || 
							(inputSplit[i].equals("tan")) || 
							(inputSplit[i].equals("acos")) ||
							(inputSplit[i].equals("asin")) ||
							(inputSplit[i].equals("atan")) ||
							(inputSplit[i].equals("exp")) || 
							(inputSplit[i].equals("ln"))		) {
						inputTextString += inputSplit[i] + " ";
					} else {
						inputTextString += inputSplit[i];
					}
				}
				// Checks whether the 2nd last element in the inputSplit[] is a number or ")" (to set
				// what the previous button was)
				if (isNumeric(inputSplit[inputSplit.length - 2]) || inputSplit[inputSplit.length - 2].equals(")"))
					lastButtonString = "BACK_NUM"; else lastButtonString = "BACK_OP";
			} catch (Exception e) {
				reset(); // String is empty or single position, reset whole program
			}
		}	
		// All digits are reset to zero
		digit = 0; isDigit = false; isOperator = true; pastDecimal = 0;
		num2 = 0.0; num2isNeg = false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Formats with grouping and up to 15 fraction digits in the default locale, so 0.1 + 0.2,
	 * stored as 0.30000000000000004, shows as "0.3" and 1234.5 as "1,234.5".
	 */
	private String rndl(String number) {
		DecimalFormat dfl = new DecimalFormat("#,###.###############");
		return dfl.format(Double.parseDouble(number));
	}
	/**
	 * True exactly when Double.parseDouble accepts the text; used to tell number tokens from
	 * operators and brackets.
	 */
	public static boolean isNumeric(String text) {
		boolean parsed = false;
		try {
			Double.parseDouble(text);
			parsed = true;
		} catch (NumberFormatException nfe) { parsed = false; }
		return parsed;
	}
}
