/*
 * Splash screen that decides whether to show an update prompt or continue into the app. onCreate
 * registers a broadcast receiver and compares the version of a downloaded APK archive with the
 * installed app. onResume runs the first-launch setup, decides whether to show the splash ad,
 * starts a version check or posts a 2-second delayed runnable, and moves leftover audio files.
 * enterApp either opens the update popup, which leaves this screen open, or picks the next
 * activity and finishes. The shared handler is cleared before entering so that a pending delayed
 * runnable cannot trigger the step a second time.
 */
package com.norvevel.dictationpupil.en.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.logging.NetworkChecker;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.norvevel.dictationpupil.en.util.ContentUpdater;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class LaunchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Carries the 2-second delayed runnables posted in onResume; enterApp and onClick clear it.
     */
    final Handler handler = new Handler();
    protected ImageView adImage;
    protected TextView hintText;
    /**
     * Set only in onCreate, when the downloaded archive has a higher versionCode; enterApp reads
     * it.
     */
    boolean hasNewVersion;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver receiver;
    /**
     * 是否显示打开广告
     */
    private boolean showAd = false;

    /**
     * Does nothing unless onResume set showAd and ad.png still exists when this runs.
     */
    final void showAdImage() {
        if (showAd) {
            final File image = new File(AppUtils.resolvePath("ad.png"));
            if (image.exists()) {
                adImage.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
            }
        }
    }

    /**
     * Finishes the screen only on the normal path; the update branch keeps the activity open under
     * the popup.
     */
    final void enterApp() {
        try {
            // Removes any pending delayed runnable, so a timer cannot call into this a second time
            // after a tap.
            handler.removeCallbacksAndMessages(null);
            if (hasNewVersion) {
                showUpdateDialog();
            } else {
                User user = DataUtil.getUserActivated();
                // A non-default user without a course (id 0 or less) inherits the default user's
                // learning_course_id, and the change is saved to the database.
                if (user.learning_course_id <= 0 && !user.id.equals(Constants.DEFAULT_USER_ID)) {
                    user.learning_course_id = DataUtil.getUser(Constants.DEFAULT_USER_ID).learning_course_id;
                    ExtApplication.application.dbHelper.getRTUserDao().update(user);
                }
                // With no stored course selection the user goes to course filtering; otherwise a
                // background sync starts and the main screen opens.
                if (null == AppUtils.getStringPref("CURRENT_DICTATION_COURSE")) {
                    startActivity(new Intent(this, CourseFilterActivity.class));
                } else {
                    Constants.onlineUtil.startBackgroundSync();
                    startActivity(new Intent(this, MineAndCousesActivity.class));
                }
                finish();
            }
        } catch (Exception e) {
            // Any failure during entry shows the import-failed toast and leaves the splash open.
            runOnUiThread(new ImportFailedToastRunnable(this));
        }
    }

    /**
     * Shows the new-version popup centred over the main view, with the window dimmed to alpha 0.3.
     */
    private void showUpdateDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_receiver_version, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.reader_view_main);
        TextView tv_new_version_information = (TextView) popupView.findViewById(R.id.tv_new_version_information);
        // Falls back to a built-in prompt text when no version information has been stored.
        tv_new_version_information.setText(ExtApplication.application.defaultSp.getString("new_version_information", "有新版本,是否升级"));
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.3f;
        getWindow().setAttributes(wl);
        // The cancel view is wired to LaunchInstallUpdateListener and the continue view to
        // ContinueOnClickListener; both listeners receive the popup.
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(new LaunchInstallUpdateListener(this, popupWindow));
        popupView.findViewById(R.id.tv_continue).setOnClickListener(new ContinueOnClickListener(this, popupWindow));
        popupWindow.setAnimationStyle(R.style.PopupBottomAnimation);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the ad image (ibtn_enter) is handled; a tap skips the remaining wait.
        switch (v.getId()) {
            case R.id.ibtn_enter:
                handler.removeCallbacksAndMessages(null);
                enterApp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        adImage = (ImageView) findViewById(R.id.ibtn_enter);
        adImage.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.hintText);
        hintText.setVisibility(View.INVISIBLE);
        hasNewVersion = false;
        receiver = new LaunchBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_got_version_information");//拿到版本信息
        filter.addAction("broadcast_refresh_book_unit");
        filter.addAction("broadcast_upd_dict_data_config");
        registerReceiver(receiver, filter);
        // The version check runs only after the first launch; an archive that cannot be parsed is
        // deleted.
        if (!ExtApplication.application.isFirstLaunch()) {
            try {
                String apkPath = AppUtils.resolvePath(Constants.DICT_APK_FILENAME);
                if ((new File(apkPath)).exists()) {
                    // versionCode of the installed package is compared with the archive's; e.g.
                    // installed 12 and archive 13 sets hasNewVersion.
                    int currentVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, 0);
                    if (null != packageInfo) {
                        if (packageInfo.versionCode > currentVerCode) {//发现新版本
                            hasNewVersion = true;
                        }
                    } else {
                        new File(apkPath).delete();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First launch needs the network and storage; without either a dialog is shown and onResume
        // returns early, so no timer is posted and the app does not continue.
        if (ExtApplication.application.isFirstLaunch) {
            // First launch with network: after setup, a missing data path stops the launch here,
            // before the feedback and ad steps.
            if (AppUtils.isNetworkConnected()) {
                ExtApplication.application.firstLaunchSetup(this);
                if (AppUtils.getDataPath() == null) {
                    return;
                }
                // Reports the install to the server, tagged with the distribution channel name.
                LaunchFeedbackTask feedbackTask = new LaunchFeedbackTask(this);
                feedbackTask.execute(AppUtils.getChannelName() + " 安装后运行");
            } else {
                new AlertDialog.Builder(LaunchActivity.this)
                        .setMessage(R.string.msg_network_not_available)
                        .setCancelable(true)
                        .setOnCancelListener(new ExitOnCancelListener(this))
                        .show();
                return;
            }
        }
        // The ad expiry is stored as text and compared with String.compareTo, character by
        // character, so it must use the same format as AppUtils.formatDate.
        String ad_expire_Date = ExtApplication.application.defaultSp.getString("ad_expire_day", "");
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Today's date sorting after the expiry date hides the ad; otherwise it is shown only if
        // ad.png exists.
        if (AppUtils.formatDate(today).compareTo(ad_expire_Date) > 0) {//广告过期不显示
            showAd = false;
        } else {
            String adPath = AppUtils.resolvePath("ad.png");
            File adFile = new File(adPath);
            if (adFile.exists()) {//广告文件存在的话
                showAd = true;
            }
        }
        // Constants.onlineUtil is shared application-wide and created on first use here or in
        // MineAndCousesActivity.
        if (Constants.onlineUtil == null) {
            Constants.onlineUtil = new ContentUpdater();
        }
        // Offline: the ad is shown and LaunchInitRunnable runs after 2000 ms.
        if (!AppUtils.isNetworkConnected()) {
            showAdImage();
            handler.postDelayed(new LaunchInitRunnable(this), 2000);
        } else {
            // On a metered connection, a version check runs only if mobile data is allowed;
            // otherwise LaunchProceedRunnable runs after 2000 ms. On an unmetered connection the
            // check always runs, and these branches post no timer.
            if (!NetworkChecker.isUnmeteredConnected(this)) {
                if (AppUtils.isMobileDataAllowed()) {
                    Constants.onlineUtil.checkVersion();
                } else {
                    handler.postDelayed(new LaunchProceedRunnable(this), 2000);
                }
            } else {
                Constants.onlineUtil.checkVersion();
            }
        }
        // Moves each plain file in the flat DictMp3 folder to the per-file directory returned by
        // getCacheDirFor, keeping the name. Subdirectories are left in place.
        if (!ExtApplication.application.isFirstLaunch) {
            Log.i("Launch", AppUtils.getDataPath());
            File srcDir = new File(AppUtils.getDataPath() + File.separator + "DictMp3");
            if (srcDir.exists() && srcDir.isDirectory()) {
                File[] files = srcDir.listFiles();
                for (File file : files) {
                    if (file.isFile()) {//移动到分散存放的目录
                        File tarFile = new File(AppUtils.getCacheDirFor(file.getName()) + File.separator + file.getName());
                        file.renameTo(tarFile);
                    }
                }
            }
        }
    }
}
