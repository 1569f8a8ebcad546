package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: a first launch of the app from its launcher activity, against the
 * stand-in server, through the splash and first sync, the course filter and on to the main screen.
 * Prints each screen reached.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(launch);
		screen = show(next(screen));
		GridView versions = screen.findViewById(R.id.version);
		waitFor("the course filter's versions", () -> versions.getChildCount() > 0);
		versions.performItemClick(versions.getChildAt(0), 0, 0);
		screen = show(next(screen));
		assertEquals("MineAndCousesActivity", screen.getClass().getSimpleName());
	}

	private static Intent next(Activity screen) {
		Intent[] next = new Intent[1];
		waitFor("the next screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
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
