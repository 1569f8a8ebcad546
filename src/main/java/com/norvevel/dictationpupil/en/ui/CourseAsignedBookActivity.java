/*
 * Shows one book, chosen by the course and bookid extras, and tracks the download of every file it
 * needs. onCreate loads the book and its units, wires the tabs and buttons, and adds a
 * UnitBrowserFragment for listening. It then registers receivers for download and screen
 * broadcasts, fills wordStatusMap from the cache and draws the saved progress. wordStatusMap is
 * the shared state: recheckWordsDownload queues each file still marked false, and
 * updateDownloadPercent turns the map into a percent. That percent is saved on the book only when
 * it rises, and reaching 100 schedules recheckTask. The handler and both receivers are released in
 * onDestroy.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.BasicActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnitWords;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import dormeTix.RoundProgressBar;

/**
 * A book: its cover, its units and the download of their audio and word voices. viewMode 1 lists
 * the units (they open once the book is downloaded), viewMode 0 is the listening view.
 */
public class CourseAsignedBookActivity extends BasicActivity implements View.OnClickListener {

    static final String TAG = CourseAsignedBookActivity.class.getSimpleName();
    DictBooks book;
    User activeUser;
    String course;
    int bookId;
    int viewMode;
    /**
     * Set to true by finish() just before the activity begins to close.
     */
    boolean finishing;
    /**
     * Used to post recheckTask and ReloadRunnable. All pending work on it is dropped in onDestroy.
     */
    final Handler handler = new UnitSelectHandler(this);
    /**
     * A single shared instance, so postDelayed and removeCallbacksAndMessages act on the same
     * task.
     */
    final Runnable recheckTask = new DownloadCheckRunnable(this);
    // file name -> downloaded, keyed by the names handed to enqueueDownload
    final HashMap<String, Boolean> wordStatusMap = new HashMap<String, Boolean>();
    ImageView coverView;
    AnimationDrawable loadingView;
    View downloadButton;
    View downloadIcon;
    RoundProgressBar downloadProgress;
    View bottomPanel;
    private List units;
    private RecyclerView unitList;
    private UnitBrowserFragment browserFragment;
    private DownloadReceiver downloadReceiver;
    private ScreenStateReceiver screenReceiver;

    /**
     * Returns the percent computed from wordStatusMap and acts only when it beats the caller's
     * value. For example, a computed 75 against a download of 40 saves 75 on the book and redraws
     * the ring, while a computed 40 or less changes nothing but is still returned.
     * UpdateProgressRunnable is run directly on the calling thread, not posted. At 100 or more,
     * recheckTask is scheduled 500 ms later.
     */
    final int updateDownloadPercent(int download) {
        int percent = AppUtils.computeCompletionPercent(wordStatusMap);
        if (percent > download) {
            book.download = percent;
            DataUtil.updDictBook(book);
            new UpdateProgressRunnable(this, percent).run();
            if (percent >= 100) {
                handler.postDelayed(recheckTask, 500);
            }
        }
        return percent;
    }

    final void setDecodedState(boolean decoded) {
        findViewById(R.id.book_loading).setVisibility(decoded ? View.GONE : View.VISIBLE);
    }

    /**
     * Every file the book needs: each unit's audio and each word's voice.
     */
    final void collectPendingFiles() {
        for (DictBookUnits unit : (List<DictBookUnits>) DataUtil.getDictBookUnitsList(course, bookId)) {
            // Unit audio names join the course with the book and unit ids padded to two digits.
            // For example, course "en", book 3 and unit 7 give en_03_07.php.
            String name = String.format("%s_%02d_%02d.php", unit.course, unit.bookid, unit.unitid);
            // put overwrites an existing key, so a name shared by two entries is tracked once,
            // with the result of its latest cache check.
            wordStatusMap.put(name, AppUtils.isFileCached(name));
        }
        for (DictBookUnitWords word : (List<DictBookUnitWords>) DataUtil.getDictBookUnitWordsList(course, bookId)) {
            String name = word.voice;
            // A voice that is null, or the literal text "null", falls back to a name built from
            // the normalized word and the book's enukus field, which is why book must be loaded
            // first.
            if (name == null || name.equals("null")) {
                name = String.format("%s.%s.mp3", AppUtils.normalizeText(word.word), book.enukus);
            }
            wordStatusMap.put(name, AppUtils.isFileCached(name));
        }
    }

    /**
     * Refills units in place instead of replacing the list, because UnitListAdapter was given this
     * same List object in onCreate. A negative download leaves the icon showing and no ring.
     * Otherwise the ring shows the stored value, capped at 100.
     */
    final void refreshBookState() {
        units.clear();
        units.addAll(DataUtil.getDictBookUnitsList(course, bookId));
        unitList.getAdapter().notifyDataSetChanged();
        if (book.download >= 0) {
            downloadIcon.setVisibility(View.INVISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            new UpdateProgressRunnable(this, Math.min(book.download, 100)).run();
        }
        // Posted rather than run, so ReloadRunnable runs only after the current call has returned
        // to the handler's looper.
        handler.post(new ReloadRunnable(this));
    }

    /**
     * Queues every file still marked false under this course and book, dispatches the queue once,
     * and then recomputes the percent against the stored value. This method never changes the map
     * itself.
     */
    final void recheckWordsDownload() {
        for (String name : wordStatusMap.keySet()) {
            if (!wordStatusMap.get(name)) {
                Constants.onlineUtil.enqueueDownload(name, course, bookId);
            }
        }
        Constants.onlineUtil.dispatchPendingDownloads();
        updateDownloadPercent(book.download);
    }

    /**
     * Resumes a download begun earlier (new words are queued too), or shows a downloaded book's
     * units and checks its audio.
     */
    final void checkPendingDownloads() {
        // A negative download means none has started, so nothing is queued or rechecked here.
        if (book.download >= 0) {
            recheckTask.run();
        }
    }

    /**
     * Any mode other than 0 or 1 hides both the unit list and the browser container.
     */
    final void updateViewState(int mode) {
        viewMode = mode;
        unitList.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.browser_container).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    final void updateTabs() {
        ((TextView) findViewById(R.id.tab_book_units)).setTextColor(ContextCompat.getColor(this, viewMode == 1 ? R.color.indicator_text : R.color.dark_text));
        ((TextView) findViewById(R.id.tab_book_listen)).setTextColor(ContextCompat.getColor(this, viewMode == 0 ? R.color.indicator_text : R.color.dark_text));
        unitList.getAdapter().notifyDataSetChanged();
    }

    final UnitBrowserFragment getBrowserFragment() {
        return browserFragment;
    }

    /**
     * The browser is open while one of its units is loaded in the player.
     */
    final boolean isBrowserOpen() {
        return browserFragment.player != null;
    }

    final void closeBrowser() {
        browserFragment.stop();
    }

    private void showDownloadPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_book_download, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.book_download_ok).setOnClickListener(new DownloadStartClickListener(this, popupWindow));
        popupView.findViewById(R.id.book_download_cancel).setOnClickListener(new PopupDismissClickListener(this, popupWindow));
        popupWindow.setAnimationStyle(R.style.CenterPopupAnimationFadeInAndOut);
        popupWindow.showAtLocation(findViewById(R.id.activity_book), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.book_download:
                // The download popup is offered only while download is below 100, so a tap on a
                // finished book does nothing.
                if (book.download < 100) {
                    showDownloadPopup();
                }
                break;
            case R.id.tab_book_units:
                updateViewState(1);
                updateTabs();
                break;
            case R.id.tab_book_listen:
                updateViewState(0);
                updateTabs();
                break;
            case R.id.btn_play_pause:
                browserFragment.togglePlay();
                break;
        }
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_book);
        course = getIntent().getStringExtra("course");
        // Without a bookid extra the id becomes -1. book is used right after the lookup without a
        // null check, so the lookup has to find a row.
        bookId = getIntent().getIntExtra("bookid", -1);
        activeUser = DataUtil.getUserActivated();
        book = DataUtil.getDictBooksById(course, bookId);
        ((TextView) findViewById(R.id.page_title)).setText(book.name);
        coverView = (ImageView) findViewById(R.id.book_cover);
        File cover = new File(AppUtils.resolvePath(book.cover_filename));
        if (cover.exists()) {
            coverView.setImageBitmap(BitmapFactory.decodeFile(cover.getPath()));
        }
        loadingView = (AnimationDrawable) ((ImageView) findViewById(R.id.book_loading)).getDrawable();
        loadingView.start();
        downloadButton = findViewById(R.id.book_download);
        downloadIcon = findViewById(R.id.book_download_icon);
        downloadProgress = (RoundProgressBar) findViewById(R.id.book_download_progress);
        bottomPanel = findViewById(R.id.bottom_panel);
        for (int id : new int[]{R.id.back_button, R.id.book_download, R.id.tab_book_units, R.id.tab_book_listen, R.id.btn_play_pause}) {
            findViewById(id).setOnClickListener(this);
        }
        units = DataUtil.getDictBookUnitsList(course, bookId);
        unitList = (RecyclerView) findViewById(R.id.unit_list);
        unitList.setLayoutManager(new LinearLayoutManager(this));
        unitList.setAdapter(new UnitListAdapter(this, this, units));
        browserFragment = new UnitBrowserFragment();
        // commit() is carried out later, so the fragment's views may not exist yet while the rest
        // of onCreate runs.
        getSupportFragmentManager().beginTransaction().add(R.id.browser_container, browserFragment).commit();
        updateViewState(1);
        updateTabs();
        downloadReceiver = new DownloadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_downloaded_a_file");
        filter.addAction("broadcast_refresh_book_unit_words");
        filter.addAction("broadcast_decoded_mp3file");
        filter.addAction("broadcast_network_err");
        registerReceiver(downloadReceiver, filter);
        // This must run after book is loaded, since voice names can depend on book.enukus.
        // refreshBookState then redraws the units and the stored progress.
        collectPendingFiles();
        refreshBookState();
        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Back from a unit: its rows are bound again, so they show the scores the exam saved.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        unitList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler callbacks are dropped so that no recheck or reload runs after teardown.
        // Each receiver registered in onCreate is unregistered here.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(screenReceiver);
    }
}
