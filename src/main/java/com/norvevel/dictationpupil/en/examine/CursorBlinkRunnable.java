/*
 * Redraws the spell fragment's input text with a trailing '|' cursor whose colour toggles on each
 * run, which makes the cursor blink.
 */
package com.norvevel.dictationpupil.en.examine;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

class CursorBlinkRunnable implements Runnable {
    final CursorBlinkTask task;

    CursorBlinkRunnable(CursorBlinkTask task) {
        this.task = task;
    }

    public void run() {
        // Strips every '|' first, so the text never holds more than one cursor character across
        // runs.
        String txt = task.fragment.inputText.getText().toString().replaceAll("\\|","")+"|";
        SpannableString spannableStr = new SpannableString(txt);
        int length = spannableStr.length();
        if(task.fragment.cursorBlinkOn){
        	// The cursor is shown in light gray on this tick, and the flag flips so the next tick
        	// hides it.
        	spannableStr.setSpan(new ForegroundColorSpan(Color.LTGRAY), length-1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	task.fragment.cursorBlinkOn = false;
        }else{
        	task.fragment.cursorBlinkOn = true;
            spannableStr.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), length-1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        task.fragment.inputText.setText(spannableStr);
    }
}
