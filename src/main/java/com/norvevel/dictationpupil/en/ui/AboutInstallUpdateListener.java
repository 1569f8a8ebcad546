/*
 * Click handler for the update popup on the about screen: it restores the window, closes the popup
 * and starts the update install.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvevel.dictationpupil.en.util.AppUtils;

class AboutInstallUpdateListener implements OnClickListener {
    
    final AboutActivity activity;
    final PopupWindow popup;
    
    AboutInstallUpdateListener(AboutActivity a, PopupWindow p){
        activity = a;
        popup = p;
    }
    
    @Override
    public void onClick(View v) {
        // Window alpha is set back to 1 (fully opaque) here, because dismissing the popup does not
        // change it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        
        popup.dismiss();
        AppUtils.installUpdate();
    }
}
