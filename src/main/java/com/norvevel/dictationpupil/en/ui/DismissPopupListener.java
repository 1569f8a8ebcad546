/*
 * Close handler for an AboutActivity popup: it restores the window's opacity to 1 and then
 * dismisses the popup.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissPopupListener implements OnClickListener {

    final AboutActivity activity;
    final PopupWindow popup;
    
    DismissPopupListener(AboutActivity a, PopupWindow p){
        activity = a;
        popup = p;
    }
    
    @Override
    public void onClick(View v) {
        // The attributes must be written back with setAttributes for the alpha change to take
        // effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        
        popup.dismiss();
    }
    
}
