/*
 * Main screen with two tabs, each backed by a fragment: book lists for the selected course, or the
 * user's course books. Tab clicks and swipes change mineMode and call updateTabs, which recolours
 * the labels and calls showCurrentFragment. That method reloads the user and the stored course
 * selection, then calls switchFragment. Each switch sets transitioning, which swallows all key and
 * touch events until a posted task clears it 800 ms later (onRefresh can clear it sooner). It also
 * checks for a new version at most once an hour and flags a newer downloaded APK on the tab.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.GestureBasicActivity;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.norvevel.dictationpupil.en.util.ContentUpdater;

import java.io.File;

import org.json.JSONObject;

public class MineAndCousesActivity extends GestureBasicActivity implements CourseSelectListener, CourseModeListener {

    private static final String TAG = MineAndCousesActivity.class.getSimpleName();
    private String selectedType;
    private String selectedFilter;
    private String selectedName;
    FragmentManager fragmentManager;
    /**
     * true selects the BookListFragment side (tag "course") and false the CourseBookListFragment
     * side (tag "mine").
     */
    boolean mineMode;
    /**
     * Time of the last back press that did not exit, in milliseconds; it starts at 0.
     */
    private long lastBackTime;
    private Handler handler = new Handler();
    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent consume every event without delivering
     * it.
     */
    boolean transitioning;
    User activeUser;

    final void updateTabs() {
        // Blocks input for 800 ms; the task clears the flag on the UI thread.
        transitioning = true;
        handler.postDelayed(new ResetFlagTask(this), 800);
        if (mineMode) {
            findViewById(R.id.view_course_indicator).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_label_mine_indicator).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_label_mine)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_label_course)).setTextColor(getResources().getColor(R.color.primary));
        } else {
            findViewById(R.id.view_course_indicator).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_label_mine_indicator).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tv_label_course)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_label_mine)).setTextColor(getResources().getColor(R.color.primary));
        }
        showCurrentFragment();
    }

    private void showCurrentFragment() {
        // Reloaded on each call, so a user or course changed on another screen is picked up on
        // return.
        activeUser = DataUtil.getUserActivated();
        loadSelectedCourse();
        Bundle args = new Bundle();
        // mineMode true shows BookListFragment under tag "course", and false shows CourseBookListFragment
        // under tag "mine". The names are crossed, so keep this mapping.
        if (mineMode) {
            args.putString("SelectedType", selectedType);
            args.putString("SelectedFilter", selectedFilter);
            args.putString("SelectedName", selectedName);
            switchFragment(fragmentManager, BookListFragment.class, "course", args);
        } else {
            args.putInt("userid", activeUser.id);
            switchFragment(fragmentManager, CourseBookListFragment.class, "mine", args);
        }
    }

    private void loadSelectedCourse() {
        // Resetting first means a missing or unreadable selection leaves all three fields empty
        // instead of stale.
        selectedType = "";
        selectedFilter = "";
        selectedName = "";
        try {
            JSONObject jsonObject = new JSONObject(AppUtils.getStringPref("CURRENT_DICTATION_COURSE"));
            selectedType = jsonObject.get("type").toString();
            selectedFilter = jsonObject.get("filter").toString();
            selectedName = jsonObject.get("name").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true 退出应用
     */
    private boolean handleBack() {
        // Example: a first press at t=10000 stores the time and shows the toast. A second press at
        // 11500 exits because 12000 > 11500, while one at 12500 shows the toast again and stores
        // the new time.
        long now = System.currentTimeMillis();
        if ((lastBackTime + 2000) > now) {  //两次快捷退出
            finish();
            return true;
        } else {
            lastBackTime = now;
            Toast.makeText(this, getString(R.string.msg_leave_app), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Ends the input block early when a fragment reports that it has refreshed.
        transitioning = false;
    }

    /**
     * Reuses the fragment registered under the tag, or creates it by reflection. The args are
     * merged into its own argument bundle, so later calls overwrite keys but never drop keys.
     */
    public void switchFragment(FragmentManager fragmentManager, Class fragmentCls, String tag, Bundle args) {
        transitioning = true;
        handler.postDelayed(new ResetFlagTimerTask(this), 800);
        // Stays true only when an existing fragment was found by its tag.
        boolean restore = true;
        Fragment fragmentTarget = fragmentManager.findFragmentByTag(tag);
        if (null == fragmentTarget) {
            try {
                fragmentTarget = (Fragment) fragmentCls.newInstance();
                fragmentTarget.setArguments(new Bundle());
                // A freshly created fragment is added below with its tag, so later switches find
                // and reuse it.
                restore = false;
            } catch (java.lang.InstantiationException ex) {
                ex.printStackTrace();
                restore = false;
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                restore = false;
            }
        }
        // Empty or null args leave the fragment's arguments untouched.
        if (null != args && !args.isEmpty())
            fragmentTarget.getArguments().putAll(args);
        // An existing fragment that is still attached is only told to reload its books, with no
        // transaction.
        if (fragmentTarget.isAdded() && restore) {
            if (fragmentTarget instanceof BookListFragment)
                ((BookListFragment) fragmentTarget).loadBooks();
            if (fragmentTarget instanceof CourseBookListFragment)
                ((CourseBookListFragment) fragmentTarget).loadBooks();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);

            // Only a new fragment is registered under the tag, which is how findFragmentByTag
            // locates it on later switches.
            if (restore)
                fragmentTransaction.replace(R.id.course_content, fragmentTarget);
            else
                fragmentTransaction.replace(R.id.course_content, fragmentTarget, tag);

            // Each switch is pushed on the back stack, but onBackPressed never calls super, so
            // back presses do not pop it.
            fragmentTransaction.addToBackStack(tag);
            // Allows the commit even after the activity state has been saved, at the cost of
            // losing it on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBookSelected(String course, int bookId) {
        // Requests the book's unit words when none are stored locally, then opens the book screen
        // anyway.
        if (DataUtil.getDictBookUnitWordsList(course, bookId).size() == 0) { //拉取数据
            Constants.onlineUtil.fetchBookUnitWords(course, bookId);
        }
        Intent intent = new Intent(this, CourseAsignedBookActivity.class);
        intent.putExtra("mine", mineMode);
        intent.putExtra("course", course);
        intent.putExtra("bookid", bookId);
        startActivity(intent);
    }

    /**
     * A swipe left gives isNext true and selects mineMode; a swipe right clears it. The tabs
     * update only when the mode actually changes.
     */
    @Override
    public void onPageSwiped(boolean isNext) {
        if (!isNext) {
            if (this.mineMode) {
                this.mineMode = false;
                updateTabs();
            }
        } else {
            if (!this.mineMode) {
                this.mineMode = true;
                updateTabs();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return transitioning || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return transitioning || super.dispatchTouchEvent(ev);
    }

    /**
     * The return value of handleBack is ignored; exiting is done by its finish call.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_and_courses);
        setSwipeEnabled(true);
        fragmentManager = getSupportFragmentManager();
        activeUser = DataUtil.getUserActivated();
        // Starts on the BookListFragment side; updateTabs right after creation shows it.
        mineMode = true;
        transitioning = false;
        findViewById(R.id.ll_label_mine).setOnClickListener(new MineTabListener(this));
        findViewById(R.id.ll_label_course).setOnClickListener(new CourseTabListener(this));
        findViewById(R.id.ll_back).setOnClickListener(new OpenAboutListener(this));

        loadSelectedCourse();
        updateTabs();

        // Shows the update badge when the downloaded archive has a higher versionCode than the
        // installed app. A missing or unparsable archive leaves the badge unchanged.
        try {
            String apkPath = AppUtils.resolvePath(Constants.DICT_APK_FILENAME);
            if ((new File(apkPath)).exists()) {
                int currentVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, 0);
                if (null != packageInfo) {
                    if (packageInfo.versionCode > currentVerCode) {//发现新版本
                        findViewById(R.id.tv_label_mine_has_update).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_label_mine_has_update).setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        long checkVersionTimePoint = AppUtils.getLongPref("CHECKVERSIONTIMEPOINT");
        // 60 * 60 * 1000 = 3,600,000 ms, so checks run at most hourly; the time is saved before
        // checking, so a failed check also waits an hour.
        if (currentTime - checkVersionTimePoint > 60 * 60 * 1000) {//一个小时检查一次
            AppUtils.putLongPref("CHECKVERSIONTIMEPOINT", currentTime);
            if (Constants.onlineUtil == null)
                Constants.onlineUtil = new ContentUpdater();
            Constants.onlineUtil.checkVersion();
        }
        // Refreshes the visible list on every resume, including the first one right after
        // onCreate.
        showCurrentFragment();
    }

    @Override
    protected void onSwipeToLeft() {
        onPageSwiped(true);
    }

    @Override
    protected void onSwipeToRight() {
        onPageSwiped(false);
    }
}
