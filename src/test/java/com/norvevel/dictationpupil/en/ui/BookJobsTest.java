package com.norvevel.dictationpupil.en.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.AppTestBase;
import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.uamp.ui.FullScreenPlayerActivity;
import com.norvevel.dictationpupil.en.util.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

public class BookJobsTest extends AppTestBase {

	/** pep/1: 3 units of 5 words. */
	static CourseAsignedBookActivity openBook() throws Exception {
		return openBook(0, 0, 18);
	}

	/** A first launch, a version chosen in the filter, and a tap on one of its books, once the book's files are all listed. */
	static CourseAsignedBookActivity openBook(int version, int book, int files) throws Exception {
		Activity main = chooseVersion(firstLaunch(), version);
		RecyclerView books = main.findViewById(R.id.book_info_list);
		waitFor("the books", () -> books.getChildCount() > book);
		books.getChildAt(book).performClick();
		CourseAsignedBookActivity screen = (CourseAsignedBookActivity) show(waitForStart(main, CourseAsignedBookActivity.class));
		waitFor("the book's unit audios and word voices to be listed", () -> screen.wordStatusMap.size() == files);
		return screen;
	}

	/** Unit u lasts 60 + u seconds, as the device's media framework reads it. */
	static void tapDownload(CourseAsignedBookActivity screen) {
		for (int u = 1; u <= 3; u++) {
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(screen, Uri.fromFile(new File(AppUtils.getPhpFilePath(screen.course, screen.bookId, u)))),
					MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((60 + u) * 1000));
		}
		screen.findViewById(R.id.book_download).performClick();
		latestPopup().getContentView().findViewById(R.id.book_download_ok).performClick();
	}

	static void download(CourseAsignedBookActivity screen) {
		tapDownload(screen);
		waitFor("the download", () -> screen.book.download == 100 && screen.bottomPanel.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The first queued start of the given screen, or null. Other starts are dropped: the splash, kept
	 * alive by the test host, enters the main screen again once a later version check answers.
	 */
	static Intent started(Activity screen, Class<?> target) {
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(target.getName())) {
				return next;
			}
		}
		return null;
	}

	static Intent waitForStart(Activity screen, Class<?> target) {
		Intent[] start = new Intent[1];
		waitFor(target.getSimpleName(), () -> (start[0] = started(screen, target)) != null);
		return start[0];
	}

	@Test
	public void aBookListsItsUnitsDownloadsEveryAudioAndVoiceWithTheRingAndOpensAUnitOnlyOnceDownloaded() throws Exception {
		CourseAsignedBookActivity screen = openBook(1, 1, 12);
		assertTrue(screen.wordStatusMap.containsKey("wy_02_noodles.mp3"));
		RecyclerView units = (RecyclerView) screen.findViewById(R.id.unit_list);
		waitFor("the units", () -> units.getChildCount() == 2);
		assertEquals("本单元5个单词", ((TextView) units.getChildAt(0).findViewById(R.id.textView_title)).getText().toString());
		units.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.toast_download_book_first), ShadowToast.getTextOfLatestToast());
		assertNull(started(screen, CourseAsignedBookUnitActivity.class));

		download(screen);
		for (String name : screen.wordStatusMap.keySet()) {
			assertTrue(name, AppUtils.isFileCached(name));
		}
		assertEquals(100, (int) DataUtil.getDictBooksById("wy", 2).download);
		assertEquals(62000, (long) DataUtil.getDictBookUnit("wy", 2, 2).duration);
		assertEquals(360, (int) ReflectionHelpers.getField(screen.downloadProgress, "progress"));
		assertEquals(View.GONE, screen.findViewById(R.id.book_loading).getVisibility());

		units.getChildAt(1).performClick();
		Intent unit = waitForStart(screen, CourseAsignedBookUnitActivity.class);
		assertEquals(2, unit.getIntExtra("unitid", -1));
	}

	@Test
	public void aNetworkErrorDuringTheDownloadBringsTheDownloadButtonBackWithAToastAndALaterTapDownloadsTheBook() throws Exception {
		CourseAsignedBookActivity screen = openBook();
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			int toasts = ShadowToast.shownToastCount();
			tapDownload(screen);
			assertEquals(View.INVISIBLE, screen.downloadIcon.getVisibility());
			waitFor("every file to fail", () -> ShadowToast.shownToastCount() == toasts + 18);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(View.VISIBLE, screen.downloadIcon.getVisibility());
		assertEquals(View.INVISIBLE, screen.downloadProgress.getVisibility());
		assertEquals(-1, (int) DataUtil.getDictBooksById("pep", 1).download);
		assertEquals(screen.getString(R.string.err_network_speed), ShadowToast.getTextOfLatestToast());
		download(screen);
	}

	@Test
	public void aDownloadCutOffByTheNetworkGoingDownResumesWhenTheBookIsOpenedAgainOnline() throws Exception {
		CourseAsignedBookActivity screen = openBook();
		tapDownload(screen);
		setNetwork(-1);
		List<?> queue = ReflectionHelpers.getField(Constants.onlineUtil, "downloadQueue");
		waitFor("the queued downloads to end", queue::isEmpty);
		screen.finish();

		setNetwork(ConnectivityManager.TYPE_WIFI);
		CourseAsignedBookActivity again = (CourseAsignedBookActivity) show(screen.getIntent());
		waitFor("the download to resume", () -> again.book.download == 100 && again.bottomPanel.getVisibility() == View.VISIBLE);
		for (String name : again.wordStatusMap.keySet()) {
			assertTrue(name, AppUtils.isFileCached(name));
		}
	}

	@Test
	public void aDownloadedUnitPlaysInTheListeningViewAndScreenOffOpensTheFullScreenPlayerOnlyWhilePlaying() throws Exception {
		CourseAsignedBookActivity screen = openBook();
		download(screen);
		screen.findViewById(R.id.tab_book_listen).performClick();
		ListView list = (ListView) screen.getBrowserFragment().getView();
		waitFor("the listening view", () -> list.isShown() && list.getChildCount() == 3);
		assertEquals("Unit 1 Hello!    01:01", list.getItemAtPosition(0));
		assertEquals("Unit 3 Look at me    01:03", list.getItemAtPosition(2));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		screenOff(screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(screen, FullScreenPlayerActivity.class));

		String audio = AppUtils.getPhpFilePath("pep", 1, 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(61000, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(screen.getBrowserFragment().player.isPlaying());
		screenOff(screen);
		Intent player = waitForStart(screen, FullScreenPlayerActivity.class);
		assertTrue(player.getBooleanExtra("onPauseStart", false));

		screen.findViewById(R.id.btn_play_pause).performClick();
		assertFalse(screen.getBrowserFragment().player.isPlaying());
		screenOff(screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(screen, FullScreenPlayerActivity.class));
	}

	/**
	 * The screen turns off. Robolectric's MediaController does not hear from the app's session, so the
	 * system's part is done here: the playback state the app set on its session reaches the controller.
	 */
	private static void screenOff(CourseAsignedBookActivity screen) {
		Object session = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.getBrowserFragment(), "session"), "mImpl");
		PlaybackStateCompat state = ReflectionHelpers.getField(session, "mPlaybackState");
		shadowOf((MediaController) screen.getSupportMediaController().getMediaController()).setPlaybackState((PlaybackState) state.getPlaybackState());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
	}
}
