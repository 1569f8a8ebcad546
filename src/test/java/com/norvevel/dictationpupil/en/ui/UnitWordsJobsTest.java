package com.norvevel.dictationpupil.en.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.AppTestBase;
import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

public class UnitWordsJobsTest extends AppTestBase {

	private static final String[] VOICES = {"hello.uk.mp3", "bag.uk.mp3", "pen.uk.mp3", "ruler.uk.mp3", "i have a pen.uk.mp3"};

	/** Unit 1 of pep/1 opened from its downloaded book. */
	private static CourseAsignedBookUnitActivity openUnit() throws Exception {
		CourseAsignedBookActivity book = BookJobsTest.openBook();
		BookJobsTest.download(book);
		((RecyclerView) book.findViewById(R.id.unit_list)).getChildAt(0).performClick();
		return (CourseAsignedBookUnitActivity) show(BookJobsTest.waitForStart(book, CourseAsignedBookUnitActivity.class));
	}

	private static String text(LinearLayout rows, int row, int id) {
		return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static DataSource voice(String name) {
		return DataSource.toDataSource(AppUtils.resolvePath(name));
	}

	@Test
	public void aUnitListsItsWordsPlaysOneOnATapPlaysAllInTurnAgainFromTheStartAndFetchesAMissingVoice() throws Exception {
		CourseAsignedBookUnitActivity unit = openUnit();
		LinearLayout rows = unit.container;
		assertEquals(6, rows.getChildCount());
		assertEquals("共5个单词", text(rows, 0, R.id.words_number));
		for (int i = 0; i < 5; i++) {
			assertEquals(String.valueOf(i + 1), text(rows, i + 1, R.id.index));
		}
		assertEquals("hello", text(rows, 1, R.id.word));
		assertEquals("I have a pen.", text(rows, 5, R.id.word));

		List progress = DataUtil.getUserWordProgressList(unit.user.id, "pep", 1, 1);
		for (int i = 0; i < 2; i++) {
			((UserWordProgress) progress.get(i)).progress = "-1~-1";
		}
		DataUtil.updateUserWordProgressList(progress);
		unit.sendBroadcast(new Intent("broadcast_done_a_unit"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, rows.getChildCount());
		assertEquals("共3个单词", text(rows, 0, R.id.words_number));
		assertEquals("pen", text(rows, 1, R.id.word));
		assertEquals("已掌握", text(rows, 4, R.id.words_level_today));
		assertEquals("共2个单词", text(rows, 4, R.id.words_number_others));
		assertEquals("hello", text(rows, 5, R.id.word));
		assertEquals("1", text(rows, 5, R.id.index));

		for (String voice : VOICES) {
			ShadowMediaPlayer.addMediaInfo(voice(voice), new ShadowMediaPlayer.MediaInfo(1500, 0));
		}
		rows.getChildAt(6).performClick();
		assertEquals(voice("bag.uk.mp3"), shadowOf(unit.player).getDataSource());
		assertTrue(unit.player.isPlaying());

		rows.getChildAt(0).findViewById(R.id.play_all_words).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		AppUtils.putLongPref("PLAYUNITWORDS_TIMEPOINT", System.currentTimeMillis() - 3000);
		rows.getChildAt(0).findViewById(R.id.play_all_words).performClick();
		for (String voice : new String[] {"pen.uk.mp3", "ruler.uk.mp3", "i have a pen.uk.mp3"}) {
			assertEquals(voice, voice(voice), shadowOf(unit.player).getDataSource());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		}
		assertNull(unit.player);

		File hello = new File(AppUtils.resolvePath("hello.uk.mp3"));
		assertTrue(hello.delete());
		rows.getChildAt(5).performClick();
		waitFor("the missing voice to be fetched", hello::isFile);
	}

	@Test
	public void aFeedbackChoiceIsPostedToTheServerAndAClosedPopupUndimsTheScreen() throws Exception {
		CourseAsignedBookUnitActivity unit = openUnit();
		unit.findViewById(R.id.report_top_bar).performClick();
		latestPopup().dismiss();
		assertEquals(1f, unit.getWindow().getAttributes().alpha, 0);
		unit.findViewById(R.id.report_top_bar).performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.action_develop_next).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1f, unit.getWindow().getAttributes().alpha, 0);
		waitFor("the feedback's answer", () -> ShadowToast.showedToast("已提交反馈：pep_1_1 拼写有误"));
		String recorded = new String(new URL("https://app-server.example/recorded").openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(recorded, recorded.contains("\"content\":\"pep_1_1 拼写有误\""));
	}
}
