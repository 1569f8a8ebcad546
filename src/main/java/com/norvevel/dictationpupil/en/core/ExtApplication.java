/*
 * Application object that sets up shared services at process start and handles first-run storage
 * setup. onCreate publishes the instance in the static application field, loads the default
 * preferences, configures the image loader and creates the database helper, all of which later
 * calls rely on. Version codes are cached lazily, with -1 meaning not yet loaded. isFirstLaunch
 * loads both codes and reports whether they differ, and firstLaunchSetup reads those cached
 * values, so it must be called after isFirstLaunch. Only a stored code of 0, meaning none was ever
 * saved, triggers storage selection and creation of the default user.
 */
package com.norvevel.dictationpupil.en.core;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DatabaseHelper;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

public class ExtApplication extends Application {
	public SharedPreferences defaultSp;
	public DatabaseHelper dbHelper;
	/**
	 * Assigned in onCreate and cleared in onTerminate.
	 */
	public static ExtApplication application;

	public DisplayImageOptions displayImageOptions;

	/**
	 * -1 marks a value that has not been loaded yet.
	 */
	public int versionCode = -1;
	public int storedVersionCode = -1;

	public boolean isFirstLaunch;

	/**
	 * 取内部存储大小，单位MB
	 */
	public long getAvailableInternalMemorySize() {
		// Returns free space in whole megabytes: for example, 2,000,000 free blocks of 4096 bytes
		// give 8,192,000,000 bytes, which becomes 7812 after two integer divisions by 1024.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks;
		// API 18 added the getters that return long; before that the int getters are used, and the
		// product is still computed as a long because availableBlocks is declared long.
		if (Build.VERSION.SDK_INT >= 18) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * 取SD卡存储大小，单位MB
	 */
	public long getAvailableSDSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks;
		if (Build.VERSION.SDK_INT >= 18) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return availableBlocks * blockSize / 1024 / 1024;
	}

	public int getStoredVersionCode() {
		if (storedVersionCode == -1) {
			// A missing key yields 0, which firstLaunchSetup treats as a fresh install.
			storedVersionCode = defaultSp.getInt("versioncode", 0);
		}
		return storedVersionCode;
	}

	public int getVersionCode() {
		if (versionCode == -1) {
			try {
				ComponentName cn = new ComponentName(this, getClass());
				versionCode = getPackageManager().getPackageInfo(
						cn.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// If the app's own package cannot be found, the code falls back to 0 and no
				// exception escapes.
				versionCode = 0;
			}
		}
		return versionCode;
	}

	/**
	 * 若首次运行，执行一些初始化的工作
	 */
	public void firstLaunchSetup(Context context) {
		// Only a fresh install prepares storage; an upgrade skips straight to recording the new
		// version code. If storedVersionCode was never loaded and is still -1, setup is skipped as
		// well.
		if (storedVersionCode == 0) {
			long internalSize = getAvailableInternalMemorySize();
			String place = "inner";
			boolean dataDirNotNull = getExternalFilesDir(null) != null;
			boolean hasSpace;
			if (dataDirNotNull) {
				long sizeSD = getAvailableSDSize();
				// External storage is chosen only when it exists and has strictly more free space.
				// For example, 3 MB internal and 100 MB external picks sdcard and passes the 5 MB
				// check, while 3 and 4 fail it.
				if (sizeSD > internalSize) {
					place = "sdcard";
				}
				hasSpace = Math.max(sizeSD, internalSize) >= 5; // 选中的存储有5M以上空间就OK
			} else {
				hasSpace = internalSize >= 5;
			}
			// With too little space, cancelling the dialog ends the process, and the early return
			// skips saving the version code, so the next launch runs the whole setup again.
			if (!hasSpace) {
				new AlertDialog.Builder(context)
						.setMessage(R.string.sysconf_storage_not_enough)
						.setCancelable(true)
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}).show();
				return;
			}
			// 存储设置为默认的缺省设置
			String dataPath;
			if (place.equals("inner")) {
				dataPath = getFilesDir().getPath();
			} else {
				dataPath = getExternalFilesDir(null).getPath();
			}

			// 保存数据目录
			defaultSp.edit().putString(Constants.PREF_DATA_PATH, dataPath)
					.commit();

			AppUtils.ensureDir(dataPath); // 确保存在存储数据的文件夹
			// 加入默认用户
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The default user row is written in its own transaction; calling
			// setTransactionSuccessful before endTransaction makes it commit.
			db.beginTransaction();
			dbHelper.getRTUserDao().create(
					new User(Constants.DEFAULT_USER_ID, "", "", ""));
			db.setTransactionSuccessful();
			db.endTransaction();

			// 建立默认需要的目录
			AppUtils.ensureDir(AppUtils.getDataPath() + File.separator
					+ Constants.DICT_MP3_FOLDER);
			AppUtils.ensureDir(AppUtils.getDataPath() + File.separator
					+ Constants.DICT_IMAGE_FOLDER);
			AppUtils.ensureDir(AppUtils.getDataPath() + File.separator
					+ Constants.DICT_OTHER_FOLDER);
		}
		// Runs for first installs and upgrades alike, so isFirstLaunch returns false afterwards;
		// versionCode must be loaded by now, or -1 is stored.
		defaultSp.edit().putInt("versioncode", versionCode).commit();
		storedVersionCode = versionCode;
	}

	public boolean isFirstLaunch() {
		getStoredVersionCode();
		getVersionCode();
		isFirstLaunch = storedVersionCode != versionCode;
		return isFirstLaunch;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;

		defaultSp = PreferenceManager.getDefaultSharedPreferences(this);
		ImageLoaderConfiguration imgLoaderConfig = new ImageLoaderConfiguration.Builder(
				this).build();

		// Caches images on disk and decodes them as RGB_565, which uses two bytes per pixel
		// instead of four for ARGB_8888 and has no alpha channel.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		ImageLoader.getInstance().init(imgLoaderConfig);

		// 初始化数据库帮助类
		dbHelper = new DatabaseHelper(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Closes the database helper and then clears the static reference.
		dbHelper.close();
		application = null;
	}
}
