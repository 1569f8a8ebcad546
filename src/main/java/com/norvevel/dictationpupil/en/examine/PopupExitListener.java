/*
 * Exit button of the training exit popup: closes the popup, then finishes the activity.
 */
package com.norvevel.dictationpupil.en.examine;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

class PopupExitListener implements OnClickListener {
    final SpellExamineActivity activity;
    final PopupWindow popup;

    PopupExitListener(SpellExamineActivity activity, PopupWindow pop) {
        this.activity = activity;
        popup = pop;
    }

    public void onClick(View v) {
        // Dismissing before finish keeps the popup from outliving the activity's window.
        popup.dismiss();
        activity.finish();
    }
}
