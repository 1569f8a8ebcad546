/*
 * Timer task that moves each cursor blink onto the fragment's handler, so the text is changed from
 * that handler's thread.
 */
package com.norvevel.dictationpupil.en.examine;

import java.util.TimerTask;

class CursorBlinkTask extends TimerTask {
    final SpellFragment fragment;

    CursorBlinkTask(SpellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    	fragment.handler.post(new CursorBlinkRunnable(this));
    }
}
