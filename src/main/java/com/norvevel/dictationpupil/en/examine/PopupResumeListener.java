/*
 * Resume button of the exit popup: undoes the dimming applied by showExitDialog, closes the popup
 * and clears the flag that blocks a second dialog.
 */
package com.norvevel.dictationpupil.en.examine;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

class PopupResumeListener implements OnClickListener {
    final SpellExamineActivity activity;
    final PopupWindow popup;

    PopupResumeListener(SpellExamineActivity activity, PopupWindow pop) {
    	this.activity = activity;
        this.popup = pop;
    }

    public void onClick(View v) {
        LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Restores full opacity after showExitDialog set the alpha to 0.3.
        layoutParams.alpha = 1.0F;
        activity.getWindow().setAttributes(layoutParams);
        popup.dismiss();
        activity.exitDialogShowing = false;
    }
}
