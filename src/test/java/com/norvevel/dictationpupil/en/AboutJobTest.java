/*
 * Drives the app from first launch to the About screen and checks three things there. The
 * mobile-data switch writes YES and then NO to the preference. The update popup's install button
 * opens the downloaded APK with the package-archive type. The account row opens the sign-in screen
 * and finishes About.
 */
package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.auth.AuthActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.util.AppUtils;

import org.junit.Test;

import java.io.File;

/** Job 14: the About screen's mobile-data switch, update popup with install, and account row. */
public class AboutJobTest extends AppTestBase {

	@Test
	public void aboutScreenStoresMobileDataChoiceInstallsUpdateAndOpensSignIn() throws Exception {
		Activity screen = firstLaunch();
		ExtApplication.application.defaultSp.edit().putInt("local_upd_content_latestid", 6).commit();
		screen = chooseVersion(screen, 0);
		File apk = new File(AppUtils.resolvePath(Constants.DICT_APK_FILENAME));
		long served = new File("stubs/data/files/" + Constants.DICT_APK_FILENAME).length();
		// The APK downloads in the background; waiting until the local file is as long as the
		// served one means the later length check covers the whole file handed to the installer.
		waitFor("the update APK", () -> apk.length() == served);
		screen.findViewById(R.id.ll_back).performClick();
		Activity about = show(next(screen));

		// Each tap flips the switch, so two taps show both values are stored.
		about.findViewById(R.id.about_mobile_data).performClick();
		assertEquals("YES", AppUtils.getStringPref("CURR_ALLOW_MOBILE_DATA"));
		about.findViewById(R.id.about_mobile_data).performClick();
		assertEquals("NO", AppUtils.getStringPref("CURR_ALLOW_MOBILE_DATA"));

		about.findViewById(R.id.about_update).performClick();
		PopupWindow popup = latestPopup();
		assertEquals("1.1 版：新增外研版教材，修正若干问题。",
				((TextView) popup.getContentView().findViewById(R.id.about_update_info)).getText().toString());
		popup.getContentView().findViewById(R.id.about_update_install).performClick();
		Intent install = next(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(served, new File(install.getData().getPath()).length());

		about.findViewById(R.id.about_account).performClick();
		assertEquals(AuthActivity.class.getName(), next(about).getComponent().getClassName());
		assertTrue(about.isFinishing());
	}
}
