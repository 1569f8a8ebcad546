/*
 * Click handler for the delete dialog's cancel button: it restores the activity window to full
 * opacity, undoing the dimming from showDeleteDialog, and then dismisses the popup without
 * deleting anything.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

class CancelDeleteListener implements OnClickListener{

    final CourseBookListFragment fragment;
    final PopupWindow popup;
    
    CancelDeleteListener(CourseBookListFragment f, PopupWindow w){
        fragment = f;
        popup = w;
    }
    
    @Override
    public void onClick(View v) {
        // The window attributes are read, changed and written back, because changing the
        // LayoutParams object alone does not affect the window.
        WindowManager.LayoutParams wlp = fragment.getActivity().getWindow().getAttributes();
        wlp.alpha = 1f;
        fragment.getActivity().getWindow().setAttributes(wlp);
        
        popup.dismiss();
    }
    
}
