/*
 * Handles unit selections on the book screen, reading the unit id from the message what code.
 * While the book is under 100 downloaded, it only shows a toast. In view mode 1 it wipes the
 * user's progress for that unit and resets the shared online progress to 1 with the current time.
 * It then opens the unit activity with the course, book and unit ids.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;

class UnitSelectHandler extends Handler {

    final CourseAsignedBookActivity activity;

    UnitSelectHandler(CourseAsignedBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // In any other view mode the message is ignored.
        if (!"http://server.example".contains("test") && activity.book.download < 100) {
            Toast.makeText(activity.getApplication(), activity.getString(R.string.toast_download_book_first), Toast.LENGTH_LONG).show();
        } else if (activity.viewMode == 1) {
            //抹掉既存的进度，准备开始走新的流程
            DataUtil.resetUserWordProgressList(activity.activeUser.id, activity.course, activity.bookId, msg.what);
            Constants.onlineUtil.progress = 1;
            Constants.onlineUtil.lastUpdateTime = System.currentTimeMillis();
            Intent intent = new Intent(activity, CourseAsignedBookUnitActivity.class);
            intent.putExtra("course", activity.course);
            intent.putExtra("bookid", activity.bookId);
            intent.putExtra("unitid", msg.what);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
