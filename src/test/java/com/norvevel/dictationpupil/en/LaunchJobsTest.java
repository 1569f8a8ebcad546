/*
 * Covers the splash launch: first-launch setup of the data folder and guest, syncing books and
 * filter parameters, the offline and low-storage dialogs, incremental updates of text, rows and
 * files, the update popup, the splash ad, and file path rules. pass drives one screen through
 * start, one user action and its own finish, then returns the intent it started. Launches chain by
 * feeding each returned intent to the next pass. firstLaunchWithCourse and updatingLaunch build
 * the state later tests rely on: a finished first launch whose stored update id is old, then a
 * launch that fetches every file in UPDATE_FILES.
 */
package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.DatabaseHelper;
import com.norvevel.dictationpupil.en.ui.CourseFilterActivity;
import com.norvevel.dictationpupil.en.ui.MineAndCousesActivity;
import com.norvevel.dictationpupil.en.util.AppUtils;

import com.j256.ormlite.stmt.DeleteBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

public class LaunchJobsTest extends AppTestBase {
	/**
	 * Paths under the data folder that the incremental update must create. Each is compared byte
	 * for byte with the file of the same name under stubs/data/files.
	 */
	private static final String[] UPDATE_FILES = {"DictOther/bbtDict-learnhub.apk", "DictImage/ad.png",
			"DictMp3/h/hello.uk.mp3", "DictMp3/i/i have a pen.uk.mp3"};

	private static File data(String path) {
		return new File(AppUtils.getDataPath(), path);
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given text,
	 * or null if none does. It is used to find a button by its label.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts the screen the intent names; once it has started the next one and finished, the device destroys it. */
	@SuppressWarnings("unchecked")
	private static Intent pass(Intent intent, Consumer<Activity> use) throws Exception {
		// The activity class is read from the intent's component, so any screen the app starts can
		// be built. setup takes it through create, start and resume.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		use.accept(screen.get());
		Intent next = next(screen.get());
		// The screen must have finished itself before the test destroys it.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		return next;
	}

	/** First launch, the first grade chosen; the stored update log id then set back to 1 so the next launch updates incrementally. */
	private static void firstLaunchWithCourse() throws Exception {
		// The splash needs no action; it starts the course filter screen.
		Intent filter = pass(launcher(), splash -> { });
		assertEquals(MineAndCousesActivity.class.getName(), pass(filter, screen -> {
			GridView grades = screen.findViewById(R.id.grade);
			// Picking the first grade leads to the main screen.
			grades.performItemClick(grades.getChildAt(0), 0, 0);
		}).getComponent().getClassName());
		// commit writes at once, before the next launch reads the value. An id of 1 makes that
		// launch fetch the entries after 1 as an update.
		ExtApplication.application.defaultSp.edit().putInt(Constants.PREF_LOCAL_UPD_CONTENT_LATESTID, 1).commit();
	}

	/** A launch that runs the incremental update and enters the main screen once its files are down. */
	private static Activity updatingLaunch() throws Exception {
		// A one-element array lets the lambda hand back the splash, because lambdas capture only
		// effectively final locals.
		Activity[] splash = new Activity[1];
		assertEquals(MineAndCousesActivity.class.getName(), pass(launcher(), s -> splash[0] = s).getComponent().getClassName());
		for (String f : UPDATE_FILES) {
			// The main screen starts before the downloads end, so each file is waited for in turn.
			waitFor(f, () -> data(f).isFile());
		}
		return splash[0];
	}

	@Test
	public void firstLaunchSetsUpDataFolderAndGuestThenSyncsWithProgressAndOpensCourseFilter() throws Exception {
		TextView[] hint = new TextView[1];
		// The hint view is captured during setup and read after the splash has moved on.
		assertEquals(CourseFilterActivity.class.getName(),
				pass(launcher(), splash -> hint[0] = splash.findViewById(R.id.hintText)).getComponent().getClassName());
		assertEquals(View.VISIBLE, hint[0].getVisibility());
		// After the sync completes, the hint shows the finished progress as 100%.
		assertEquals("100%", hint[0].getText().toString());
		for (String dir : new String[] {"DictMp3", "DictImage", "DictOther"}) {
			assertTrue(dir, data(dir).isDirectory());
		}
		assertNotNull(DataUtil.getUser(Constants.DEFAULT_USER_ID));
		DatabaseHelper db = ExtApplication.application.dbHelper;
		// These counts match the content served in these tests: 4 books, 3 units in pep book 1, 4
		// filter parameters and a latest update id of 7.
		assertEquals(4, db.getRTDictBooksDao().countOf());
		assertEquals(3, DataUtil.getDictBookUnitsList("pep", 1).size());
		assertEquals(4, db.getRTCfgFilterParamDao().countOf());
		assertEquals(7, ExtApplication.application.defaultSp.getInt(Constants.PREF_LOCAL_UPD_CONTENT_LATESTID, 0));
	}

	@Test
	public void firstLaunchOfflineShowsNetworkDialogAndStopsThere() throws Exception {
		// With the network set off through the base class, the splash shows only the network
		// dialog.
		setNetwork(-1);
		Activity splash = show(launcher());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.msg_network_not_available), shadowOf(dialog).getMessage().toString());
		// Five seconds pass with no new screen, so no timer moves the launch on, and no data
		// folder is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNull(AppUtils.getDataPath());
		// Cancelling the dialog finishes the splash.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstLaunchWithLittleFreeStorageShowsStorageDialogAndGoesNoFurther() throws Exception {
		// Both the internal and external stores report 100 blocks with only 1 free and 1
		// available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 1, 1);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		Activity splash = show(launcher());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.sysconf_storage_not_enough), shadowOf(dialog).getMessage().toString());
		assertNotNull("a window token, else the device refuses the window and the app crashes", dialog.getWindow().getAttributes().token);
		assertNull(AppUtils.getDataPath());
		assertNull("no content check without a place to store it", Constants.onlineUtil);
	}

	@Test
	public void firstSyncFailingAtTheFilterParamsStillEntersAndTheNextLaunchSyncsThemAgain() throws Exception {
		// Builds a data folder of links to every served file except cfgparam.json, so that server
		// answers everything except the filter parameters.
		File data = Files.createTempDirectory("noparams").toFile();
		for (File f : new File("stubs/data").listFiles()) {
			if (!f.getName().equals("cfgparam.json")) {
				Files.createSymbolicLink(new File(data, f.getName()).toPath(), f.getAbsoluteFile().toPath());
			}
		}
		// The server class sits in the default package, which a named package cannot import, so it
		// is reached by reflection.
		Class<?> stub = Class.forName("StubServer");
		Object noParams = stub.getMethod("start", int.class, File.class).invoke(null, 0, data);
		// Pointing https.proxyPort at this server sends the app's HTTPS traffic to it. The finally
		// block restores the usual port and stops the server even when the launch fails.
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", String.valueOf(stub.getMethod("tlsPort").invoke(noParams)));
		try {
			pass(launcher(), splash -> { });
		} finally {
			System.setProperty("https.proxyPort", port);
			stub.getMethod("stop").invoke(noParams);
		}
		DatabaseHelper db = ExtApplication.application.dbHelper;
		// The launch still entered without parameters. The next launch, against the usual server,
		// syncs all 4.
		assertEquals(0, db.getRTCfgFilterParamDao().countOf());
		pass(launcher(), splash -> { });
		assertEquals(4, db.getRTCfgFilterParamDao().countOf());
	}

	@Test
	public void incrementalUpdateStoresTextApkBooksWordsFilterParamsAdAndMp3s() throws Exception {
		firstLaunchWithCourse();
		DatabaseHelper db = ExtApplication.application.dbHelper;
		// Removing the wy books and every filter parameter, with no words fetched for pep book 1,
		// leaves the update everything to restore.
		DeleteBuilder<?, ?> wy = db.getRTDictBooksDao().deleteBuilder();
		wy.where().eq("course", "wy");
		wy.delete();
		db.getRTCfgFilterParamDao().deleteBuilder().delete();
		assertEquals(0, DataUtil.getDictBookUnitWordsList("pep", 1).size());

		Activity splash = updatingLaunch();
		assertEquals("100%", ((TextView) splash.findViewById(R.id.hintText)).getText().toString());
		SharedPreferences sp = ExtApplication.application.defaultSp;
		// The stored update id goes from 1 to 7, and the version text and ad expiry day are saved.
		assertEquals(7, sp.getInt(Constants.PREF_LOCAL_UPD_CONTENT_LATESTID, 0));
		assertEquals("1.1 版：新增外研版教材，修正若干问题。", sp.getString(Constants.PREF_NEW_VERSION_INFORMATION, null));
		assertEquals("2099-12-31", sp.getString(Constants.PREF_AD_EXPIRE_DAY, null));
		assertEquals(2, db.getRTDictBooksDao().queryForEq("course", "wy").size());
		assertEquals(2, DataUtil.getDictBookUnitsList("wy", 1).size());
		assertEquals(4, db.getRTCfgFilterParamDao().countOf());
		assertEquals(15, DataUtil.getDictBookUnitWordsList("pep", 1).size());
		for (String f : UPDATE_FILES) {
			// The files under stubs/data/files are flat, so each expected file is found by its
			// name alone.
			assertArrayEquals(f, Files.readAllBytes(new File("stubs/data/files", new File(f).getName()).toPath()),
					Files.readAllBytes(data(f).toPath()));
		}
	}

	@Test
	public void downloadedNewerApkShowsUpdatePopupAtLaunchAndBadgeOnMainScreen() throws Exception {
		firstLaunchWithCourse();
		updatingLaunch();
		Activity splash = show(launcher());
		// The APK downloaded by the previous launch is newer, so this launch shows its version
		// text in a popup before going on.
		waitFor("the update popup", () -> latestPopup() != null && latestPopup().isShowing());
		View content = latestPopup().getContentView();
		assertEquals("1.1 版：新增外研版教材，修正若干问题。",
				((TextView) content.findViewById(R.id.tv_new_version_information)).getText().toString());
		// No screen starts while the popup is showing.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Tapping the later-button closes the popup, and the splash then opens the main screen
		// with the update badge showing.
		withText(content, "以后再说").performClick();
		assertTrue(!latestPopup().isShowing());
		Activity main = show(next(splash));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_label_mine_has_update).getVisibility());
	}

	@Test
	public void splashShowsUnexpiredAdAndATapOnItEntersAtOnceAndOnlyOnce() throws Exception {
		firstLaunchWithCourse();
		updatingLaunch();
		Activity splash = show(launcher());
		ImageView ad = splash.findViewById(R.id.ibtn_enter);
		waitFor("the ad", () -> ad.getDrawable() != null);
		// The decoded ad image is 64 pixels high.
		assertEquals(64, ((BitmapDrawable) ad.getDrawable()).getBitmap().getHeight());
		// No popup appears before the tap.
		assertNull(latestPopup());
		ad.performClick();
		PopupWindow entered = latestPopup();
		assertTrue(entered.isShowing());
		// Three seconds after the tap, the same popup is still the latest and no screen has
		// started, so the tap entered only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertSame(entered, latestPopup());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void resolvePathPlacesMp3sByLowerCaseFirstLetterImagesAndTheRestApart() {
		// Creates the data folder without running a splash.
		ExtApplication.application.isFirstLaunch();
		ExtApplication.application.firstLaunchSetup(null);
		// MP3s go into a subfolder named by the lower-cased first letter and keep their names.
		// Images are placed by extension in any case. The php path lower-cases the course. Any
		// other name goes to DictOther, even one containing .mp3.
		assertEquals(data("DictMp3/h/Hello.UK.MP3").getPath(), AppUtils.resolvePath("Hello.UK.MP3"));
		assertTrue(data("DictMp3/h").isDirectory());
		assertEquals(data("DictImage/pep_01.JPG").getPath(), AppUtils.resolvePath("pep_01.JPG"));
		assertEquals(data("DictImage/cover.jpeg").getPath(), AppUtils.resolvePath("cover.jpeg"));
		assertEquals(data("DictOther/pep_01_02.php").getPath(), AppUtils.getPhpFilePath("PEP", 1, 2));
		assertEquals(data("DictOther/notes.mp3.txt").getPath(), AppUtils.resolvePath("notes.mp3.txt"));
	}
}
