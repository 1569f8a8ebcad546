/*
 * Tests the exam rules and the progress store against one local database. Setup loads pep book 1
 * from the JSON files under stubs/data. Each test either writes per-word progress rows through
 * DataUtil and reads back rows and scores, or drives a SpellExamineActivity answer by answer. The
 * helpers turn stored state into one-line strings, progress@passtimes for each row and wordcount,
 * starcount and aootastarcount for a score, so every assertion compares text. rows() resets its
 * unit before filling it, so each call starts from the rows a reset produces.
 */
package com.norvevel.dictationpupil.en.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.AppTestBase;
import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.util.ContentUpdater;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class ExamRulesTest extends AppTestBase {

	@Before
	public void bookOneOfPep() throws Exception {
		// The download test uses -1 for the network going down, so this setup runs with no
		// network.
		setNetwork(-1);
		ExtApplication.application.isFirstLaunch();
		ExtApplication.application.firstLaunchSetup(null);
		// Only the first book object is loaded here; the last test adds the second book itself.
		DataUtil.upsertDictBooks(json("books.json").getJSONObject(0));
		JSONArray words = json("words.json");
		// The first 15 word entries are loaded; every rows() call below reads 5 rows for each of
		// units 1 to 3 of pep book 1.
		for (int i = 0; i < 15; i++) {
			DataUtil.upsertDataUnitWords(words.getJSONObject(i));
		}
		// Tests assign Constants.onlineUtil.progress, so the field must be non-null; an existing
		// instance is kept rather than replaced.
		if (Constants.onlineUtil == null) {
			Constants.onlineUtil = new ContentUpdater();
		}
	}

	/**
	 * Round 2 asks only the second row, whose progress is 2~0. Its word comes first as a choice
	 * and then as a spelling. A wrong spelling brings the same spelling back, and the round ends
	 * only on a right answer.
	 */
	@Test
	public void examAsksOnlyDueParts_keepsAWrongPartDueInTheRound_thenSavesAndAdvancesTheRound() {
		Constants.onlineUtil.progress = 2;
		// The five values go to the five rows in order: x, 2~0, 3~-1, 0~-1, -1~-1, all with
		// passtimes 1.
		DataUtil.updateUserWordProgressList(rows(0, 1, 1, "x", "2~0", "3~-1", "0~-1", "-1~-1"));
		SpellExamineActivity exam = exam(1);
		assertEquals("ChoiceExamineFragment bag", question(exam));
		exam.onAnswered(true);
		assertEquals("SpellFragment 书包", question(exam));
		exam.onAnswered(false);
		assertEquals("SpellFragment 书包", question(exam));
		assertFalse(exam.isFinishing());
		exam.onAnswered(true);
		assertTrue(exam.isFinishing());
		// Finishing the round moves the round counter from 2 to 3.
		assertEquals(3, Constants.onlineUtil.progress);
		// Only the asked row changed: 2~0@1 became -2~-2@2. Its passtimes went from 1 to 2 after
		// the one wrong answer, and the other four rows are stored as they were.
		assertEquals("[x@1, -2~-2@2, 3~-1@1, 0~-1@1, -1~-1@1]", saved(0, 1));
		assertEquals("broadcast_done_a_unit",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// No score row is written while any row is short of -1~-1 in its first part; unit 3 in the
		// next test shows the same.
		assertNull(DataUtil.getOneUserScore(0, "pep", 1, 1));
	}

	@Test
	public void examRightArrangeMastersTheDictationPart_andAFirstRoundWithoutRepeatsEarnsBothStars() {
		Constants.onlineUtil.progress = 1;
		// Only the fifth row, -1~1, is due in round 1, and it is asked as a sentence to arrange.
		DataUtil.updateUserWordProgressList(rows(0, 1, 1, "-1~-1", "-1~-1", "-1~-1", "-1~-1", "-1~1"));
		SpellExamineActivity exam = exam(1);
		assertEquals("ArrangeExamineFragment 我有一支钢笔。", question(exam));
		exam.onAnswered(true);
		assertTrue(exam.isFinishing());
		// After one right answer all five rows read -1~-1@1. That gives a score of 5 words, 1 star
		// and 1 second star.
		assertEquals("[-1~-1@1, -1~-1@1, -1~-1@1, -1~-1@1, -1~-1@1]", saved(0, 1));
		assertEquals("5 1 1", score(0, 1));
	}

	@Test
	public void progressSaveAwardsTheBookStarOnlyWhenAllMastered_andTheSecondStarOnlyWithoutRepeats() {
		// The save returns the number of rows it wrote: 5 here, and 0 for the empty list below.
		assertEquals(5, DataUtil.updateUserWordProgressList(rows(0, 1, 1, "-1~-1")));
		List<UserWordProgress> repeated = rows(0, 2, 1, "-1~-2");
		// Unit 2 is otherwise mastered, but its fifth word was answered with a repeat.
		repeated.get(4).passtimes = 2;
		DataUtil.updateUserWordProgressList(repeated);
		// Unit 3 ends as -1~-1 followed by four 2~-1 rows, because the last value fills the
		// remaining rows.
		DataUtil.updateUserWordProgressList(rows(0, 3, 1, "-1~-1", "2~-1"));
		assertEquals(0, DataUtil.updateUserWordProgressList(new ArrayList()));
		assertEquals("5 1 1", score(0, 1));
		// One row with passtimes 2 keeps the second star at 0, although all five rows are
		// mastered.
		assertEquals("5 1 0", score(0, 2));
		// The -1~-2 values are stored as given and still count toward the star.
		assertEquals("[-1~-2@1, -1~-2@1, -1~-2@1, -1~-2@1, -1~-2@2]", saved(0, 2));
		// Unit 3 has unmastered rows, so it gets no score row.
		assertNull(DataUtil.getOneUserScore(0, "pep", 1, 3));
	}

	@Test
	public void progressSaveRaisesAStoredScoreButNeverLowersIt() {
		// With passtimes 2, the first save stores 5 1 0.
		DataUtil.updateUserWordProgressList(rows(0, 1, 2, "-1~-1"));
		assertEquals("5 1 0", score(0, 1));
		// A repeat-free save raises the stored score to 5 1 1.
		DataUtil.updateUserWordProgressList(rows(0, 1, 1, "-1~-1"));
		assertEquals("5 1 1", score(0, 1));
		// A later save of only four rows with repeats leaves the stored 5 1 1 unchanged.
		DataUtil.updateUserWordProgressList(rows(0, 1, 2, "-1~-1").subList(0, 4));
		assertEquals("5 1 1", score(0, 1));
	}

	@Test
	public void resetStartsOnlyThatUsersUnitAgainWithOneRowPerWord() {
		DataUtil.updateUserWordProgressList(rows(0, 1, 1, "-1~-1"));
		DataUtil.updateUserWordProgressList(rows(0, 2, 1, "2~1"));
		DataUtil.updateUserWordProgressList(rows(1001, 1, 1, "-1~2"));
		// The reset touches only user 0, unit 1. Every row there becomes 1~0 with passtimes 0, and
		// unit 2 and user 1001's unit 1 keep their values.
		DataUtil.resetUserWordProgressList(0, "pep", 1, 1);
		assertEquals("[1~0@0, 1~0@0, 1~0@0, 1~0@0, 1~0@0]", saved(0, 1));
		assertEquals("[2~1@1, 2~1@1, 2~1@1, 2~1@1, 2~1@1]", saved(0, 2));
		assertEquals("[-1~2@1, -1~2@1, -1~2@1, -1~2@1, -1~2@1]", saved(1001, 1));
	}

	@Test
	public void guestMergeKeepsTheUsersBetterOrEqualScores_addsTheGuestsOthers_andDropsGuestProgress() {
		// User 0 ends with unit 1 at 5 1 1 and units 2 and 3 at 5 1 0. User 1001 ends with unit 1
		// at 5 1 0 and unit 2 at 4 1 0, the latter from four saved rows.
		DataUtil.updateUserWordProgressList(rows(0, 1, 1, "-1~-1"));
		DataUtil.updateUserWordProgressList(rows(0, 2, 2, "-1~-1"));
		DataUtil.updateUserWordProgressList(rows(0, 3, 2, "-1~-1"));
		DataUtil.updateUserWordProgressList(rows(1001, 1, 2, "-1~-1"));
		DataUtil.updateUserWordProgressList(rows(1001, 2, 2, "-1~-1").subList(0, 4));
		// A merge with id 0 leaves user 0's five progress rows in place.
		DataUtil.combineUserProcess(0);
		assertEquals(5, DataUtil.getUserWordProgressList(0, "pep", 1, 1).size());
		DataUtil.combineUserProcess(1001);
		// User 1001 takes user 0's 5 1 1 for unit 1 over its own 5 1 0. It keeps its own 4 1 0 for
		// unit 2, and it gains unit 3, which only user 0 had.
		assertEquals("5 1 1", score(1001, 1));
		assertEquals("4 1 0", score(1001, 2));
		assertEquals("5 1 0", score(1001, 3));
		// User 0's progress rows are gone after the merge, but its score rows stay, as the 5 1 0
		// for unit 2 shows.
		assertEquals(0, DataUtil.getUserWordProgressList(0, "pep", 1, 1).size());
		assertEquals(5, DataUtil.getUserWordProgressList(1001, "pep", 1, 1).size());
		assertEquals("5 1 0", score(0, 2));
	}

	@Test
	public void examOnABookOfFewWordsOffersTheMeaningsAndWordsItHas() throws Exception {
		// The second book object, with three of its word entries, is added to the first book's
		// data.
		DataUtil.upsertDictBooks(json("books.json").getJSONObject(1));
		for (int i : new int[] {16, 17, 19}) {
			DataUtil.upsertDataUnitWords(json("words.json").getJSONObject(i));
		}
		// A busy loop ignores the interrupt of a test timeout here, so each draw runs on its own thread.
		assertEquals("[open, the, door, board]",
				CompletableFuture.supplyAsync(() -> DataUtil.getWords4Sentence(1020, 5).toString()).get(20, TimeUnit.SECONDS));
		// With 3 meanings requested, the draw returns the 2 that exist.
		assertEquals(2, (int) CompletableFuture.supplyAsync(() -> DataUtil.getDictBookUnitWordMeans(1020, 3).size()).get(20, TimeUnit.SECONDS));
		Constants.onlineUtil.progress = 1;
		DataUtil.resetUserWordProgressList(0, "pep", 2, 1);
		SpellExamineActivity exam = exam(2);
		assertTrue(question(exam).startsWith("ChoiceExamineFragment"));
		// The meaning question is looked up by its fragment tag to reach its four option views.
		ChoiceExamineFragment choice = (ChoiceExamineFragment) exam.getSupportFragmentManager().findFragmentByTag("meaning");
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			shown.add(choice.optionViews[i].getVisibility() == View.VISIBLE ? choice.optionTexts[i].getText().toString() : "hidden");
		}
		Collections.sort(shown);
		// The book has too few meanings to fill four options, so three options carry text and the
		// fourth is hidden. Sorting makes the check independent of option order.
		assertEquals("[hidden, 写字板, 打开门。, 门]", shown.toString());
	}

	/**
	 * The path is relative, so tests must run with the project directory as the working directory.
	 */
	private static JSONArray json(String name) throws Exception {
		return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8));
	}

	/**
	 * Each call resets pep book 1, unit `unit`, for `user`, then overwrites the rows in memory
	 * only. If fewer progress values than rows are given, the last value repeats: rows(0, 3, 1,
	 * "-1~-1", "2~-1") gives -1~-1 and then four 2~-1. The caller saves the list itself.
	 */
	private static List<UserWordProgress> rows(int user, int unit, int passtimes, String... progress) {
		DataUtil.resetUserWordProgressList(user, "pep", 1, unit);
		List<UserWordProgress> rows = DataUtil.getUserWordProgressList(user, "pep", 1, unit);
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).progress = progress[Math.min(i, progress.length - 1)];
			rows.get(i).passtimes = passtimes;
		}
		return rows;
	}

	/**
	 * Rows appear in the order the store returns them, each as progress@passtimes, for example
	 * "-1~-1@1".
	 */
	private static String saved(int user, int unit) {
		List<String> out = new ArrayList<>();
		for (UserWordProgress p : (List<UserWordProgress>) DataUtil.getUserWordProgressList(user, "pep", 1, unit)) {
			out.add(p.progress + "@" + p.passtimes);
		}
		return out.toString();
	}

	/**
	 * Only for units that have a score row; tests check for a missing row with getOneUserScore
	 * directly.
	 */
	private static String score(int user, int unit) {
		DictUserScore s = DataUtil.getOneUserScore(user, "pep", 1, unit);
		return s.wordcount + " " + s.starcount + " " + s.aootastarcount;
	}

	/**
	 * The exam always opens unit 1 of the pep course; setup() takes the activity through create,
	 * start and resume.
	 */
	private static SpellExamineActivity exam(int book) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpellExamineActivity.class)
				.putExtra("course", "pep").putExtra("bookid", book).putExtra("unitid", 1);
		return Robolectric.buildActivity(SpellExamineActivity.class, intent).setup().get();
	}

	private static String question(SpellExamineActivity exam) {
		// Idling the main looper for one second lets the next question fragment replace the last
		// one before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Fragment q = exam.getSupportFragmentManager().findFragmentById(R.id.question_container);
		// Each question type has its own questionText field, so the fragment's class picks the one
		// to read.
		TextView t = q instanceof ChoiceExamineFragment ? ((ChoiceExamineFragment) q).questionText
				: q instanceof SpellFragment ? ((SpellFragment) q).questionText : ((ArrangeExamineFragment) q).questionText;
		return q.getClass().getSimpleName() + " " + t.getText();
	}
}
