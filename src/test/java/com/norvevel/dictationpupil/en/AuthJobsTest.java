/*
 * Exercises the sign-in screen with Robolectric. The helpers open that screen after a first
 * launch, fill in its username and password fields, click one of its buttons, and poll for a
 * toast. Each test then checks three things: the user the local database holds as activated, the
 * name the About screen shows, and the intent the sign-in screen starts next. Success is judged by
 * About being the next screen started, and a refusal by the sign-in screen staying open with a
 * toast.
 */
package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.auth.AuthActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.ui.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: sign-in on AuthActivity against the stand-in server's accounts. */
public class AuthJobsTest extends AppTestBase {

	/**
	 * firstLaunch runs before the screen opens, so the database and the guest user already exist.
	 * The intent targets AuthActivity directly instead of navigating to it.
	 */
	private static Activity auth() throws Exception {
		firstLaunch();
		return show(new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
	}

	/**
	 * Both fields are filled before the click because the button's handler reads them at click
	 * time.
	 */
	private static void submit(Activity auth, String username, String password, int button) {
		((EditText) auth.findViewById(R.id.auther_input_username)).setText(username);
		((EditText) auth.findViewById(R.id.auther_input_password)).setText(password);
		auth.findViewById(button).performClick();
	}

	private static void waitForToast(String text) {
		// Polls instead of asserting at once because the server's reply arrives later. Only the
		// text of the latest toast is compared.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginFromAccountRowShowsTheUserOnAboutAndSignInThenForwardsToAbout() throws Exception {
		// Reaches the sign-in screen the way a user does: choose the first version, go back, then
		// tap the account row on About.
		Activity screen = chooseVersion(firstLaunch(), 0);
		screen.findViewById(R.id.ll_back).performClick();
		screen = show(next(screen));
		screen.findViewById(R.id.about_account).performClick();
		Activity auth = show(next(screen));
		submit(auth, "xiaoming", "123456", R.id.auther_btn_login);
		Activity about = show(next(auth));
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("xiaoming", ((TextView) about.findViewById(R.id.about_user_name)).getText().toString());
		// The activated user moves from the guest to the account the server returned for this
		// name, whose id is 1001.
		assertEquals(1001, (int) DataUtil.getUserActivated().id);

		about.findViewById(R.id.about_account).performClick();
		auth = show(next(about));
		// Opening the screen again while signed in fills in the name. The screen also starts About
		// straight away, without any click.
		assertEquals("xiaoming", ((EditText) auth.findViewById(R.id.auther_input_username)).getText().toString());
		assertEquals(AboutActivity.class.getName(), next(auth).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessageAndTheRightOneSignsIn() throws Exception {
		Activity auth = auth();
		// The password holds &, +, % and =, all of which have meaning in a form-encoded body. The
		// shorter prefix is refused and only the full string signs in.
		submit(auth, "xiaogang", "a&b", R.id.auther_btn_login);
		waitForToast("用户名或密码错误");
		// After a refusal the guest, id 0 in these tests, stays activated and the screen stays
		// open.
		assertEquals(0, (int) DataUtil.getUserActivated().id);
		assertFalse(auth.isFinishing());
		submit(auth, "xiaogang", "a&b+c%d=", R.id.auther_btn_login);
		assertEquals(AboutActivity.class.getName(), next(auth).getComponent().getClassName());
		assertEquals(1002, (int) DataUtil.getUserActivated().id);
	}

	@Test
	public void registerRefusesATakenNameThenActivatesTheNewUserWhoSignsInWithTheSamePassword() throws Exception {
		Activity auth = auth();
		// Registering a name the server already holds only shows a toast. A new name is
		// registered, activated and taken to About.
		submit(auth, "xiaoming", "abc", R.id.auther_btn_register);
		waitForToast("用户名已被注册");
		submit(auth, "xiaohong", "a&b+c%d=", R.id.auther_btn_register);
		Activity about = show(next(auth));
		assertEquals("xiaohong", ((TextView) about.findViewById(R.id.about_user_name)).getText().toString());
		assertEquals("xiaohong", DataUtil.getUserActivated().username);

		// The guest is reactivated first, so the reopened screen does not forward to About and the
		// login path really runs.
		DataUtil.setUserActivated(Constants.DEFAULT_USER_ID);
		auth = show(new Intent(about, AuthActivity.class));
		submit(auth, "xiaohong", "a&b+c%d=", R.id.auther_btn_login);
		assertEquals(AboutActivity.class.getName(), next(auth).getComponent().getClassName());
		assertEquals("xiaohong", DataUtil.getUserActivated().username);
	}

	@Test
	public void guestStaysGuestAndResetPasswordOpensTheServersPage() throws Exception {
		Activity auth = auth();
		// The guest button finishes the screen and leaves the guest activated.
		auth.findViewById(R.id.auther_btn_simplyactivate).performClick();
		assertTrue(auth.isFinishing());
		assertEquals(0, (int) DataUtil.getUserActivated().id);

		auth = show(new Intent(auth, auth.getClass()));
		// Without a username, reset only asks for one. With a name, it starts a VIEW intent on the
		// server's password page.
		auth.findViewById(R.id.auther_btn_resetpwd).performClick();
		waitForToast("请输入用户名");
		((EditText) auth.findViewById(R.id.auther_input_username)).setText("xiaoming");
		auth.findViewById(R.id.auther_btn_resetpwd).performClick();
		Intent browser = next(auth);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.learnhub.example/index.php/user/changepwd", browser.getDataString());
	}
}
