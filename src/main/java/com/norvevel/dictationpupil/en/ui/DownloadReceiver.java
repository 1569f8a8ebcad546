/*
 * Receives download and decode broadcasts for a CourseAsignedBookActivity and applies each one
 * that matches the book the activity shows. A finished audio or .php file marks the word as done
 * and, for .php units, stores a duration in the database. It then updates the download percentage
 * and schedules a recheck at 100. Image downloads refresh the cover, a refresh broadcast reloads
 * the book state, a decode broadcast reveals the bottom panel, and a network error resets the
 * download state.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver {

    final CourseAsignedBookActivity activity;
    
    DownloadReceiver(CourseAsignedBookActivity a){
        super();
        activity = a;
    }
    
    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        String course;
        String fileName;
        int bookId;
        // The action string selects the case; intents with an unknown action do nothing.
        if ("broadcast_downloaded_a_file".equals(action)) {
            bookId = i.getIntExtra("bookid", -1);
            course = i.getStringExtra("course");
            fileName = i.getStringExtra("content");
            // With skip set, -2 is stored in place of a measured duration.
            boolean skipDuration = i.getBooleanExtra("skip", false);
            if (fileName != null) {
                if (fileName.endsWith(".mp3") || fileName.endsWith(".php")) {
                    
                    // A file counts only if it belongs to the displayed book and is one of the
                    // words being tracked; -1 is the default when the intent has no book id.
                    if (course.equals(activity.book.course) && bookId == activity.book.bookid && bookId != -1 
                            && activity.wordStatusMap.containsKey(fileName)) {
                        //file name format:   ke1a_01_01.mp3
                        activity.wordStatusMap.put(fileName, true);
                        
                        // The %02d pad means book 3 of course ke1a matches the prefix "ke1a_03_".
                        // Splitting "ke1a_03_07.php" on "_" then gives course ke1a, book 3 and
                        // unit 7.
                        if (fileName.endsWith(".php") && fileName.startsWith(String.format("%s_%02d_", activity.book.course, activity.book.bookid))) {
                            
                            String[] fields = fileName.split("_");
                            
                            if (!skipDuration) {
                                long d = AppUtils.getMediaDuration(new File(AppUtils.resolvePath(fileName)));
                                DataUtil.updDictBookUnitDuration(fields[0], Integer.valueOf(fields[1]), Integer.valueOf(fields[2].replace(".php", "")), d);
                            }else {
                                DataUtil.updDictBookUnitDuration(fields[0], Integer.valueOf(fields[1]), Integer.valueOf(fields[2].replace(".php", "")), -2L);
                            }
                            
                            // Runs after each unit's duration is stored.
                            DataUtil.checkDecodedAll(activity.course, activity.bookId);
                            
                        }
                        
                        // The recheck is queued 500 ms later once the reported percent reaches
                        // 100, so it can run after this broadcast has been handled.
                        int percent = activity.updateDownloadPercent(activity.book.download); 
                        if (percent >= 100) {
                            activity.handler.postDelayed(activity.recheckTask, 500);
                        }
                    }
                }else if(fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
                    
                    // The cover is reloaded from the book's own cover path, not from the
                    // broadcast's file name.
                    File cover = new File(AppUtils.resolvePath(activity.book.cover_filename));
                    if (cover.exists()){
                        activity.coverView.setImageBitmap(BitmapFactory.decodeFile(cover.getPath()));
                    }
                }
                
            }
        }else if("broadcast_refresh_book_unit_words".equals(action)){
            bookId = i.getIntExtra("bookid", -1);
            course = i.getStringExtra("course");
            // Only the matching book is refreshed, and the work is posted to the activity's
            // handler.
            if (course.equals(activity.course) && bookId == activity.bookId) {
                activity.handler.post(new RefreshBookRunnable(this));
            }

        }else if("broadcast_decoded_mp3file".equals(action)){
            bookId = i.getIntExtra("bookid", -1);
            course = i.getStringExtra("course");
            // Loading stops and the decoded state is set right away; revealing the panel is posted
            // to the handler.
            if (course.equals(activity.course) && activity.bookId == bookId) {
                activity.loadingView.stop();
                activity.setDecodedState(true);
                activity.handler.post(new ShowProgressRunnable(this));
            }
        }else if("broadcast_network_err".equals(action)){
            // Passing null removes every pending runnable and message on the handler, including a
            // queued recheck.
            activity.handler.removeCallbacksAndMessages(null);
            // Saving -1 lets the download button appear again so the user can retry.
            activity.book.download = -1;
            DataUtil.updDictBookDownload(activity.book);
            activity.downloadButton.setVisibility(View.VISIBLE);
            activity.downloadProgress.setVisibility(View.INVISIBLE);
            activity.downloadIcon.setVisibility(View.VISIBLE);

            Toast.makeText(activity.getApplication(), activity.getString(R.string.err_network_speed), Toast.LENGTH_LONG).show();
        }
    }
    
}
