/*
 * Click handler for the delete dialog's confirm button: it undims the window, closes the popup,
 * updates the database for the chosen book, removes each unit's downloaded file from storage, and
 * then reloads the fragment's book list so the rows show the new state.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.util.List;

class ConfirmDeleteListener implements OnClickListener{
    
    final CourseBookListFragment fragment;
    final PopupWindow popup;
    final String course;
    final int bookId;
    
    ConfirmDeleteListener(CourseBookListFragment f, PopupWindow w, String c, int i){
        this.fragment = f;
        this.popup = w;
        this.course = c;
        this.bookId = i;
    }
    
    @Override
    public void onClick(View v) {
        WindowManager.LayoutParams wlp = fragment.getActivity().getWindow().getAttributes();
        wlp.alpha = 1f;
        fragment.getActivity().getWindow().setAttributes(wlp);
        
        // Dismissing here also triggers the fragment's onDismiss, which sets the alpha to 1 again.
        popup.dismiss();
        
        //update record in db first, and then update UI
        DataUtil.updDictBookAllUnitDuration(course, bookId);
        
        // The unit list is read after the database update, and each path is built from the unit's
        // own course, book id and unit id.
        List<DictBookUnits> units = DataUtil.getDictBookUnitsList(course, bookId);
        for (DictBookUnits unit : units){
            String filePath = AppUtils.getPhpFilePath(unit.course, unit.bookid, unit.unitid);
            File ff = new File(filePath);
            // Units whose file was never downloaded or is already gone are skipped.
            if (ff.exists()){
                ff.delete();
            }
        }
        
        // A new adapter is built from the database, so progress rings and the score header read
        // fresh values.
        fragment.loadBooks();
        
        Toast.makeText(fragment.getActivity(), "已删除本课下载内容", Toast.LENGTH_SHORT).show();
    }
    
}
