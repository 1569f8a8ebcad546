/*
 * Drives the book screen end to end on Robolectric. The static helpers open a
 * CourseAsignedBookActivity from a first launch, register unit audio durations with the shadow
 * metadata retriever, confirm the download popup and wait for it to finish, and find the first
 * queued start of a given activity. The tests cover unit gating before download, a download whose
 * every file fails through a local TLS proxy that cuts each response, a download resumed after the
 * network returns, and playback with screen-off handling. The shadows for toasts, media and
 * started activities, and the https.proxyPort system property, are shared state that some tests
 * change and restore.
 */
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BookJobsTest extends AppTestBase {

	/** pep/1: 3 units of 5 words. */
	static CourseAsignedBookActivity openBook() throws Exception {
		// 18 files means 3 unit audios plus 3 × 5 word voices.
		return openBook(0, 0, 18);
	}

	/** A first launch, a version chosen in the filter, and a tap on one of its books, once the book's files are all listed. */
	static CourseAsignedBookActivity openBook(int version, int book, int files) throws Exception {
		Activity main = chooseVersion(firstLaunch(), version);
		RecyclerView books = main.findViewById(R.id.book_info_list);
		// The wait needs more than `book` children, so getChildAt(book) exists before it is
		// clicked.
		waitFor("the books", () -> books.getChildCount() > book);
		books.getChildAt(book).performClick();
		CourseAsignedBookActivity screen = (CourseAsignedBookActivity) show(waitForStart(main, CourseAsignedBookActivity.class));
		// The map fills as the files are listed, so tests check its size before reading its keys.
		waitFor("the book's unit audios and word voices to be listed", () -> screen.wordStatusMap.size() == files);
		return screen;
	}

	/** Unit u lasts 60 + u seconds, as the device's media framework reads it. */
	static void tapDownload(CourseAsignedBookActivity screen) {
		// Unit u is given (60 + u) × 1000 ms, so unit 2 reads 62000. The durations are registered
		// before the tap, so they are in place whenever the downloaded files are measured.
		for (int u = 1; u <= 3; u++) {
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(screen, Uri.fromFile(new File(AppUtils.getPhpFilePath(screen.course, screen.bookId, u)))),
					MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((60 + u) * 1000));
		}
		screen.findViewById(R.id.book_download).performClick();
		latestPopup().getContentView().findViewById(R.id.book_download_ok).performClick();
	}

	static void download(CourseAsignedBookActivity screen) {
		tapDownload(screen);
		// The download counts as done only when the book reaches 100 and the bottom panel is
		// visible. The extra second of idling runs the main-thread work queued by the finish.
		waitFor("the download", () -> screen.book.download == 100 && screen.bottomPanel.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The first queued start of the given screen, or null. Other starts are dropped: the splash, kept
	 * alive by the test host, enters the main screen again once a later version check answers.
	 */
	static Intent started(Activity screen, Class<?> target) {
		// Each getNextStartedActivity call removes one start from the queue, so starts of other
		// screens seen here are gone for later calls.
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(target.getName())) {
				return next;
			}
		}
		return null;
	}

	static Intent waitForStart(Activity screen, Class<?> target) {
		// A one-element array carries the match out of the lambda, which can only capture
		// effectively final locals.
		Intent[] start = new Intent[1];
		waitFor(target.getSimpleName(), () -> (start[0] = started(screen, target)) != null);
		return start[0];
	}

	@Test
	public void aBookListsItsUnitsDownloadsEveryAudioAndVoiceWithTheRingAndOpensAUnitOnlyOnceDownloaded() throws Exception {
		// Version 1, book 1 has 2 units of 5 words, so it lists 2 unit audios plus 10 word voices,
		// 12 files in all.
		CourseAsignedBookActivity screen = openBook(1, 1, 12);
		assertTrue(screen.wordStatusMap.containsKey("wy_02_noodles.mp3"));
		RecyclerView units = (RecyclerView) screen.findViewById(R.id.unit_list);
		waitFor("the units", () -> units.getChildCount() == 2);
		assertEquals("本单元5个单词", ((TextView) units.getChildAt(0).findViewById(R.id.textView_title)).getText().toString());
		// Before the download, tapping the second unit only shows a toast and starts nothing.
		units.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.toast_download_book_first), ShadowToast.getTextOfLatestToast());
		assertNull(started(screen, CourseAsignedBookUnitActivity.class));

		download(screen);
		for (String name : screen.wordStatusMap.keySet()) {
			assertTrue(name, AppUtils.isFileCached(name));
		}
		assertEquals(100, (int) DataUtil.getDictBooksById("wy", 2).download);
		// Unit 2's duration comes from the 62000 ms registered in tapDownload.
		assertEquals(62000, (long) DataUtil.getDictBookUnit("wy", 2, 2).duration);
		assertEquals(360, (int) ReflectionHelpers.getField(screen.downloadProgress, "progress"));
		assertEquals(View.GONE, screen.findViewById(R.id.book_loading).getVisibility());

		// The same tap now opens the unit screen; child 1 carries unit id 2.
		units.getChildAt(1).performClick();
		Intent unit = waitForStart(screen, CourseAsignedBookUnitActivity.class);
		assertEquals(2, unit.getIntExtra("unitid", -1));
	}

	/** One header line, read byte by byte so that nothing after it is taken from the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		// The loop stops at '\n' or at end of stream, so it returns an empty string for a blank
		// line and also once the stream ends. Each byte becomes one char, and '\r' is dropped.
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			line.append(c == '\r' ? "" : String.valueOf((char) c));
		}
		return line.toString();
	}

	@Test
	public void aNetworkErrorDuringTheDownloadBringsTheDownloadButtonBackWithAToastLeavesNoPartFileAndALaterTapDownloadsTheBook() throws Exception {
		CourseAsignedBookActivity screen = openBook();
		String port = System.getProperty("https.proxyPort");
		KeyStore keys = KeyStore.getInstance("PKCS12"); // the stand-in's own key, which the app trusts
		// The key store at the trust-store path also holds the private key, loaded with the same
		// password for both the store and the key.
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, "stubserver".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stubserver".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source select the defaults; only the server side
		// of TLS is needed here.
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Port 0 picks a free port, and binding to loopback keeps the server local; the accept
		// backlog is 50.
		ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> { // each tunnel's request gets a file's headers and first bytes, then the connection drops
			while (!cut.isClosed()) {
				try (Socket client = cut.accept()) {
					// The app's HTTPS connection first sends a CONNECT request, whose header lines
					// are skipped up to the blank line.
					while (!readLine(client.getInputStream()).isEmpty()) { }
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					// The reply opens the tunnel, and TLS then starts on the same socket with this
					// side as server, so the app's handshake completes.
					SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
					secure.setUseClientMode(false);
					int length = 0;
					for (String line = readLine(secure.getInputStream()); !line.isEmpty(); line = readLine(secure.getInputStream())) {
						// "content-length:" is 15 characters, so "Content-Length: 42" yields 42;
						// requests without the header keep 0.
						length = line.toLowerCase().startsWith("content-length:") ? Integer.parseInt(line.substring(15).trim()) : length;
					}
					// The request body is consumed so the response follows the whole request.
					secure.getInputStream().readNBytes(length);
					// The chunk header 14 is hexadecimal for 20 bytes, but only 10 follow before
					// the close, so every read ends short.
					secure.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Disposition: attachment\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ "14\r\n0123456789").getBytes(StandardCharsets.ISO_8859_1));
					secure.close();
				} catch (IOException dropped) {
					// next tunnel
				}
			}
		}).start();
		// From here on the app's HTTPS goes through the cutting server.
		System.setProperty("https.proxyPort", String.valueOf(cut.getLocalPort()));
		try {
			int toasts = ShadowToast.shownToastCount();
			tapDownload(screen);
			assertEquals(View.INVISIBLE, screen.downloadIcon.getVisibility());
			// One failure toast per file, 18 in all.
			waitFor("every file to fail", () -> ShadowToast.shownToastCount() == toasts + 18);
		} finally {
			// The proxy port is restored and the server closed even if the wait fails, so later
			// downloads go through the normal path.
			System.setProperty("https.proxyPort", port);
			cut.close();
		}
		// No file from the failed download is left in the cache.
		for (String name : screen.wordStatusMap.keySet()) {
			assertFalse(name, AppUtils.isFileCached(name));
		}
		assertEquals(View.VISIBLE, screen.downloadIcon.getVisibility());
		assertEquals(View.INVISIBLE, screen.downloadProgress.getVisibility());
		// A failed download stores -1 for the book.
		assertEquals(-1, (int) DataUtil.getDictBooksById("pep", 1).download);
		assertEquals(screen.getString(R.string.err_network_speed), ShadowToast.getTextOfLatestToast());
		// With the proxy restored, the same book now downloads fully.
		download(screen);
	}

	@Test
	public void aDownloadCutOffByTheNetworkGoingDownResumesWhenTheBookIsOpenedAgainOnline() throws Exception {
		CourseAsignedBookActivity screen = openBook();
		tapDownload(screen);
		// The network drops right after the tap, while files are still queued.
		setNetwork(-1);
		// downloadQueue is private, so it is read by reflection.
		List<?> queue = ReflectionHelpers.getField(Constants.onlineUtil, "downloadQueue");
		waitFor("the queued downloads to end", queue::isEmpty);
		screen.finish();

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Opening the same intent again with Wi-Fi back resumes the download on the new screen.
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
		// 01:01 is the 61000 ms registered for unit 1, and unit 3's 63000 ms gives 01:03.
		assertEquals("Unit 1 Hello!    01:01", list.getItemAtPosition(0));
		assertEquals("Unit 3 Look at me    01:03", list.getItemAtPosition(2));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		screenOff(screen);
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing playing, screen-off starts no full-screen player.
		assertNull(started(screen, FullScreenPlayerActivity.class));

		String audio = AppUtils.getPhpFilePath("pep", 1, 1);
		// The media player shadow needs this info for the file, or playback of unit 1 cannot
		// start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(61000, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(screen.getBrowserFragment().player.isPlaying());
		screenOff(screen);
		Intent player = waitForStart(screen, FullScreenPlayerActivity.class);
		// The player is started with onPauseStart set to true.
		assertTrue(player.getBooleanExtra("onPauseStart", false));

		screen.findViewById(R.id.btn_play_pause).performClick();
		assertFalse(screen.getBrowserFragment().player.isPlaying());
		screenOff(screen);
		shadowOf(Looper.getMainLooper()).idle();
		// Once paused, screen-off again starts nothing.
		assertNull(started(screen, FullScreenPlayerActivity.class));
	}

	/**
	 * The screen turns off. Robolectric's MediaController does not hear from the app's session, so the
	 * system's part is done here: the playback state the app set on its session reaches the controller.
	 */
	private static void screenOff(CourseAsignedBookActivity screen) {
		// The session's compat wrapper keeps the current state in its mImpl's mPlaybackState,
		// which is reached by reflection.
		Object session = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.getBrowserFragment(), "session"), "mImpl");
		PlaybackStateCompat state = ReflectionHelpers.getField(session, "mPlaybackState");
		// The state is copied before the broadcast, so the screen-off handler reads the current
		// playing or paused state.
		shadowOf((MediaController) screen.getSupportMediaController().getMediaController()).setPlaybackState((PlaybackState) state.getPlaybackState());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
	}
}
