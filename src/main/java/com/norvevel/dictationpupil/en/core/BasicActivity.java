/*
 * Common base for the app's screens. On creation it keeps the screen on, makes the status bar
 * translucent and tints it with the primary color, and on newer platforms sets the recent-tasks
 * title, icon and color. On pause and resume it reports to the Umeng analytics agent. Subclasses
 * must call the super versions of onCreate, onPause and onResume for any of this to apply.
 */
package com.norvevel.dictationpupil.en.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.logging.ThemeUtils;
import com.umeng.analytics.MobclickAgent;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity基类
 */
public abstract class BasicActivity extends AppCompatActivity {
	protected SystemBarTintManager tintManager;

	/**
	 * Sets or clears only the translucent-status bit in the window flags and leaves every other
	 * flag as it was.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 4.4或以上系统设置透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// The tint manager is created on every platform version, not only on those where the
		// translucent status bar was turned on.
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // 设置最近任务列表中的标题、图标和颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The color comes from the theme's colorPrimary attribute, with darker_gray passed as
            // the fallback.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
            getTitle().toString(),
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
            ThemeUtils.getThemeColor(this, R.attr.colorPrimary, android.R.color.darker_gray)
            );
            setTaskDescription(taskDescription);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
