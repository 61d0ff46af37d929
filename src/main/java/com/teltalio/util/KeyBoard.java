/*
 * An on-screen keypad built from TextView keys inside a vertical LinearLayout. The constructor
 * calls init, which sizes keyWordViews to rows × columns (4 × 3 by default) and then runs the
 * generateView and setContent hooks so subclasses can build and label the grid. Every key press
 * goes to onClick, which dispatches on the view id to del, ok, dot or inputNumber. Except for OK,
 * dealInputText then reports the buffer `number` to the KeyBoradListener. onTouch recolours keys
 * for pressed feedback and reset empties the buffer state.
 */
package com.teltalio.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyBoard extends LinearLayout implements View.OnClickListener,View.OnTouchListener{

	/**
	 * Callbacks: onKeyBoardClick after each non-OK key, with input and result both holding the
	 * whole buffer; ok with the last reported result; cancel on delete when the buffer is empty.
	 */
	public interface KeyBoradListener{
		public void onKeyBoardClick(String input, String result);
		public void ok(Object result);
		public void cancel();
		/** A key was dropped because the input is at its longest (setMaxlength). */
		public default void showToast() {
		}
	}
	
	/**
	 * Special-key ids sit far above 0–11, the grid-cell ids PasswdKeyBoard gives digit keys, so
	 * onClick can treat every other id as a digit key.
	 */
	protected static final int ID_DEL = 0x00FFF001;
	protected static final int ID_OK = 0x00FFF002;
	protected static final int ID_MINUS = 0x00FFF004;
	protected static final int ID_PLUS = 0x00FFF003;
	protected static final int ID_MULTI = 0x00FFF005;
	protected static final int ID_DOT = 0x00FFF006;
	protected final int COLOR_V_LINE = Color.rgb(202,204,203);
	protected final int COLOR_H_LINE = Color.rgb(230,230,230);
	protected final int SIZE_V_LINE = 3;
	protected final int SIZE_H_LINE = 2;
	protected final int COLOR_KEYBACK_NORMAL = Color.rgb(243,243,243);
	protected final int COLOR_KEYBACK_PRESSED = Color.rgb(201,201,201);
	protected final int COLOR_DEL_NORMAL = Color.rgb(229,104,104);
	protected final int COLOR_DEL_PRESSED = Color.rgb(201,205,208);
	protected final int COLOR_OK_NORMAL = Color.rgb(104,208,121);
	protected final int COLOR_OK_PRESSED = Color.rgb(201,205,208);
	protected final int COLOR_KEY_NORMAL = Color.BLACK;
	protected final int COLOR_KEY_PRESSED = Color.WHITE;
	
	protected KeyBoradListener listener;
	/**
	 * One slot per grid cell, indexed row * columns + column; generateView must fill every slot
	 * because setContent reads them all.
	 */
	protected View[] keyWordViews = null;
	/**
	 * The typed characters, the only input state; inputString and resultString are copies taken
	 * after each key.
	 */
	protected StringBuilder number = new StringBuilder();
	protected String inputString = "";
	protected String resultString = "";
	
	/**
	 * Integer.MAX_VALUE leaves input length effectively unlimited until setMaxlength is called.
	 */
	private int maxlength = Integer.MAX_VALUE;
	
	public KeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public KeyBoard(Context context) {
		super(context);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init(){
		// The array must exist before generateView fills it. Because init runs inside the
		// constructor, subclass overrides of these hooks run before the subclass's own field
		// initializers.
		keyWordViews = new View[getRowCounts() * getColumnCounts() ];
		setOrientation(LinearLayout.VERTICAL);
		generateView();
		setContent();
	}
	
	public void setListener(KeyBoradListener listener) {
		this.listener = listener;
	}
	
	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}
	
	/**
	 * Replaces the buffer and clears both copies, so a later ok() passes "" until a key is
	 * pressed. The listener is not called and the key labels are not changed.
	 */
	public void reset(){
		inputString = "";
		resultString = "";
		number = new StringBuilder() ;
	}
	
	protected void setContent(){
		
	}
	
	protected void generateView(){
		
	}
	
	protected int getRowCounts(){
		return 4;
	}
	
	protected int getColumnCounts(){
		return 3;
	}
	
	protected TextView getTextView(int id){
		// Weight 1 with FILL_PARENT gives each key an equal share of its row; the key registers
		// both this click listener and this touch listener.
		TextView tv = new TextView(getContext());
		tv.setId(id);
		tv.setGravity(Gravity.CENTER);
		LayoutParams mTextViewParams  = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mTextViewParams.weight = 1;
		mTextViewParams.setMargins(4, 4, 4, 4);
		tv.setLayoutParams(mTextViewParams);
		tv.setTextSize(18);
		tv.setTextColor(COLOR_KEY_NORMAL);
		tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
		tv.getPaint().setFakeBoldText(true);
		tv.setOnClickListener(this);
		tv.setOnTouchListener(this);
		return tv;
	}
	
	protected View getHLine(){
		// A divider 2 pixels wide and as tall as its parent.
		View line = new View(getContext());
		LinearLayout.LayoutParams mViewParams  = new LinearLayout.LayoutParams(
				SIZE_H_LINE, LayoutParams.FILL_PARENT);
		line.setBackgroundColor(COLOR_H_LINE);
		line.setLayoutParams(mViewParams);
		return line;
	}
	
	protected View getVLine(){
		// A divider 3 pixels tall and as wide as its parent.
		View line =new View(getContext());
		LinearLayout.LayoutParams mViewParams  = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, SIZE_V_LINE);
		line.setBackgroundColor(COLOR_V_LINE);
		line.setLayoutParams(mViewParams);
		return line;
	}
	
	protected void setDeleteTextView(TextView tv){
		// Uses the pressed text colour (white) as the normal label colour so the text stands out
		// on the coloured background.
		tv.setTextColor(COLOR_KEY_PRESSED);
		tv.setBackgroundColor(COLOR_DEL_NORMAL);
		tv.setText("删除");
	}
	
	protected void setConfirmTextView(TextView tv){
		tv.setTextColor(COLOR_KEY_PRESSED);
		tv.setBackgroundColor(COLOR_OK_NORMAL);
		tv.setText("确定");
	}
	
	protected void setDotTextView(TextView tv){
		tv.setTextColor(COLOR_KEY_NORMAL);
		tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
		tv.setText("*");
	}

	protected void setPlusTextView(TextView tv){
		tv.setTextColor(COLOR_KEY_NORMAL);
		tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
		tv.setText("+");
	}
	
	protected void setMultiTextView(TextView tv){
		tv.setTextColor(COLOR_KEY_NORMAL);
		tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
		tv.setText("X");
	}
	
	protected void setKeyTextView(TextView tv,String key) {
		tv.setText(key);
		tv.setTextColor(COLOR_KEY_NORMAL);
		tv.setBackgroundColor(COLOR_KEYBACK_NORMAL);
	}
	
	private void setKeyState(TextView tv, boolean isPressed){
		// Delete and OK keys swap only their background colour; every other key also swaps its
		// text colour between black and white.
		int id = tv.getId();
		switch (id) {
		case ID_DEL:
			tv.setBackgroundColor(isPressed ? COLOR_DEL_PRESSED : COLOR_DEL_NORMAL);
			break;

		case ID_OK:
			tv.setBackgroundColor(isPressed ? COLOR_OK_PRESSED : COLOR_OK_NORMAL);
			break;

		default:
			tv.setBackgroundColor(isPressed ? COLOR_KEYBACK_PRESSED : COLOR_KEYBACK_NORMAL);
			tv.setTextColor(isPressed ? COLOR_KEY_PRESSED : COLOR_KEY_NORMAL);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// OK returns straight away, so the listener gets ok() without an extra onKeyBoardClick.
		// Delete, minus (which changes nothing) and the other keys fall through to dealInputText.
		switch (id) {

		case ID_DEL:
			del();
			break;

		case ID_OK:
			ok();
			return;

		case ID_MINUS:
			break;
			
		case ID_PLUS:
			plus();
			break;

		case ID_MULTI:
			multi();
			break;
			
		case ID_DOT:
			dot();
			break;

		default:
			// The key's own label is the typed text, so any view whose id matches no case must be
			// a TextView.
			String input = ((TextView) view).getText().toString();
			inputNumber(input);
			break;
		}
		dealInputText();
	}
	
	protected void dealInputText(){
		// Both copies are set to the buffer; resultString is what ok() later hands out, so it
		// reflects the last non-OK key press or reset.
		if (number != null){
			inputString = number.toString();
			resultString = number.toString();
			if(listener != null){
				listener.onKeyBoardClick(inputString, resultString);
			}
		}
	}
	
	protected void showInputText(){
		
	}
	
	protected void del() {
		// With characters present, the last one is removed. On an empty buffer the listener's
		// cancel is called instead, and onClick still reports the empty buffer afterwards.
		if(number.length() > 0) {
			number = number.deleteCharAt(number.length() - 1);
		} else if(listener != null){
			listener.cancel();
		}
	}

	/**
	 * 确定输入
	 */
	protected void ok() {
		
		if(listener != null){
			// Passes resultString rather than the buffer; the two match because every other key
			// press syncs them.
			listener.ok(resultString);
		}
		
	}
	
	protected void dot(){
		final String num = number.toString();
		// An empty buffer becomes "0." and a second dot is ignored: "12" becomes "12.", and "12."
		// stays as it is.
		if(num.length() == 0){
			number.append("0.");
		} else if (!num.contains(".")) {
			number.append(".");
		}
	}

	protected void addCommand(String command) {
		
	}
	
	protected void plus(){
		
	}
	
	protected void multi(){
		
	}
	
	/**
	 * 输入数字
	 * 
	 * @param num
	 */
	protected void inputNumber(String num) {
		if (num.equals("0")){
			
		}
		// With maxlength 6, a seventh digit is dropped and the listener told.
		if(number.length() != maxlength) {
			number.append(num);
		} else if(listener != null) {
			listener.showToast();
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		// Keys show the pressed look on every event except ACTION_UP, ACTION_CANCEL and
		// ACTION_OUTSIDE. Returning false lets the click listener still fire.
		setKeyState((TextView) arg0, action == MotionEvent.ACTION_OUTSIDE || 
				action == MotionEvent.ACTION_CANCEL ||
				action == MotionEvent.ACTION_UP? false : true);
		return false;
	}

}
