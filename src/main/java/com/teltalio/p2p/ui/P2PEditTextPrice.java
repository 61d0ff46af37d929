/*
 * Restricts an EditText to money amounts. A key listener admits only digits and a decimal point,
 * and a text watcher installed by every constructor rewrites the text after each edit. The watcher
 * strips a redundant leading zero, drops a second decimal point and puts 0 before a leading dot.
 * It also cuts the fraction to two digits and removes the last typed character once the integer
 * part exceeds two digits.
 */
package com.teltalio.p2p.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框
 * 
 */
public class P2PEditTextPrice extends EditText {
    
    
    
    public P2PEditTextPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inti();
    }
    
    public P2PEditTextPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        inti();
    }
    
    public P2PEditTextPrice(Context context) {
        super(context);
        inti();
    }
    
    
    /**
     * Runs after super(), when field initializers have already run, so watcher is non-null here;
     * DigitsKeyListener(false, true) means no sign and a decimal point allowed.
     */
    private void inti(){
        addTextChangedListener(watcher);
        setKeyListener(new DigitsKeyListener(false,true));
    }
    
    TextWatcher watcher = new TextWatcher() {
        private boolean isChanged=false;
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }
        
        // Every change made to editText here fires this method again, so one correction per pass
        // is enough; e.g. ".5" gets "0" inserted and the rerun then sees "0.5".
        public void afterTextChanged(Editable editText) {
            int currentLocation=-1;
            String temp=editText.toString();
            int posDot = temp.indexOf(".");
           //去掉整数部分开头多余的0
           if(temp.length()>1 && temp.startsWith("0") && posDot != 1 ){
               // "05" becomes "5", while "0.5" is kept because its dot sits at index 1.
               editText.delete(0, 1);
               posDot = editText.toString().indexOf(".");
               temp=editText.toString();               
           }
           //没有小数点时，小数点位置视为末尾；否则删除多余的第二个小数点
            if(posDot<0 && temp.length()>0){
                    // With no dot, posDot marks the end of the text, so posDot > 2 below means
                    // three or more integer digits.
                    posDot=temp.length();
            }else{
                currentLocation=temp.indexOf(".", posDot+1);
                if (posDot >= 0 && temp.length() > posDot + 1 && currentLocation > posDot ){
                     editText.delete(currentLocation, currentLocation+1);
                     temp=editText.toString();
                 }
            }
            
            if(posDot == 0){
                //如果第一位是小数点  前面补上0
                editText.insert(0, "0");
            }else{
                //小数最多两位
                if (temp.length() - posDot - 1 > 2){          
                    // "1.234" has posDot 1 and three fraction digits, so index 4 is deleted,
                    // leaving "1.23".
                    editText.delete(posDot+3, posDot+4);
                }
                //整数部分超过两位时删除刚输入的字符
                if(posDot > 2){
                    // Removes the character just before the cursor, e.g. typing 3 after "12"
                    // leaves "12" again.
                    int position=getSelectionStart();
                    editText.delete(position-1, position);
                }
            }
         
       }
   };

}
