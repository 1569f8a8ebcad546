package com.norvevel.dictationpupil.en;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.util.ContentUpdater;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), which the JVM's proxy
 * settings point the app's URLs at (https through its tunnel, trusting its certificate). Only the
 * device's part is set here: network and storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static Object server;
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	@BeforeClass
	public static void startServer() throws Exception {
		Class<?> c = Class.forName("StubServer");
		server = c.getMethod("start", int.class, File.class).invoke(null, 0, new File("stubs/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(c.getMethod("port").invoke(server)));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(c.getMethod("tlsPort").invoke(server)));
		System.setProperty("javax.net.ssl.trustStore", (String) c.getMethod("trustStore").invoke(server));
		System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.getClass().getMethod("stop").invoke(server);
	}

	/** Each test is a new process: the app's process-wide state and the previous test's updater threads go. */
	@Before
	public void newProcess() {
		if (Constants.onlineUtil != null) {
			for (String executor : new String[] {"serialExecutor", "fileExecutor", "downloadPool"}) {
				ReflectionHelpers.<ExecutorService>getField(Constants.onlineUtil, executor).shutdownNow();
			}
			Constants.onlineUtil = null;
		}
		ContentUpdater.progress = 0;
		ContentUpdater.lastUpdateTime = 0;
		ReflectionHelpers.setStaticField(ContentUpdater.class, "latestVersionId", 0);
		Constants.curr_LoopType = 0;
		controllers.clear();
	}

	@Before
	public void device() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/** The device's network: a type, or -1 for none. */
	protected static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds while the app's background threads work. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher activity's intent, resolved from the manifest. */
	protected static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** A first launch from the launcher activity: the splash syncs the content and opens the course filter, which is returned. */
	/** The splash's next screen; the splash, finished by then, is destroyed as a device does. */
	protected static Activity firstLaunch() throws Exception {
		Activity splash = show(launcher());
		Activity next = show(next(splash));
		controllers.remove(splash).pause().stop().destroy();
		return next;
	}

	/** A tap on the course filter's version at that position: the main screen it opens. */
	protected static Activity chooseVersion(Activity filter, int version) throws Exception {
		GridView versions = filter.findViewById(R.id.version);
		waitFor("the course filter's versions", () -> versions.getChildCount() > version);
		versions.performItemClick(versions.getChildAt(version), version, 0);
		return show(next(filter));
	}

	/** The popup window shown last. */
	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The screen the given one started next, once it has. */
	protected static Intent next(Activity screen) {
		Intent[] next = new Intent[1];
		waitFor("the next screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen an intent names, as the app would, and prints its texts. */
	@SuppressWarnings("unchecked")
	protected static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		Activity activity = controller.get();
		controllers.put(activity, controller);
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + c.getSimpleName() + texts);
		return activity;
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
