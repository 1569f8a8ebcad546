/*
 * Runs whole unit exams as the guest. It fetches pep book 1's words, downloads the book, opens
 * unit 1, then answers SpellExamineActivity's question fragments by tapping their views. meanOf
 * and wordOf map between word and meaning so answer can give a right or a wrong reply. wrongDone
 * makes the first question of each fragment type wrong, and wrongWords records the words answered
 * wrong. A first exam is left after one answer, a second runs with those mistakes, and a third
 * answers everything right. After each, the test checks the saved progress, pass counts, unit
 * score, screen text and the book's star. last holds the key of the question returned most
 * recently.
 */
package com.norvevel.dictationpupil.en.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.AppTestBase;
import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnitWords;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.ui.CourseAsignedBookActivity;
import com.norvevel.dictationpupil.en.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExamJobTest extends AppTestBase {
	private final Map<String, String> meanOf = new HashMap<>(), wordOf = new HashMap<>();
	private final Set<String> wrongDone = new HashSet<>(), wrongWords = new HashSet<>();
	private String last;

	@Test
	public void unitExamAnswersRightAndWrongExitsResumesAndSavesProgressAndStars() throws Exception {
		// Every media source reports a 300 ms duration and no preparation delay, so playback ends
		// quickly.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		firstLaunch();
		Constants.onlineUtil.fetchBookUnitWords("pep", 1);
		waitFor("the book's words", () -> DataUtil.getDictBookUnitWordsList("pep", 1).size() == 15);
		// Only unit 1's words are mapped. Spell and arrange questions show the meaning, so wordOf
		// turns it back into the answer.
		for (DictBookUnitWords w : (List<DictBookUnitWords>) DataUtil.getDictBookUnitWordsList("pep", 1, 1)) {
			meanOf.put(w.word, w.means);
			wordOf.put(w.means, w.word);
		}
		ActivityController<CourseAsignedBookActivity> bookScreen = Robolectric.buildActivity(CourseAsignedBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseAsignedBookActivity.class)
						.putExtra("course", "pep").putExtra("bookid", 1)).setup();
		Activity book = bookScreen.get();
		book.findViewById(R.id.book_download).performClick();
		// Confirms the download in the popup.
		popup().findViewById(R.id.book_download_ok).performClick();
		waitFor("the book's download", () -> DataUtil.getDictBooksById("pep", 1).download >= 100);
		RecyclerView units = (RecyclerView) book.findViewById(R.id.unit_list);
		waitFor("the units", () -> units.getChildCount() == 3);
		units.getChildAt(0).performClick();
		Activity unit = show(next(book));
		// The book screen is paused and stopped as when leaving it, so restarting it later reloads
		// the star.
		bookScreen.pause().stop();

		SpellExamineActivity exam = startExam(unit);
		Fragment first = question(exam);
		// Back opens the exit popup. Resuming closes it and sets the window's alpha back to 1.
		exam.onBackPressed();
		popup().findViewById(R.id.btn_exit_resume).performClick();
		assertEquals(1f, exam.getWindow().getAttributes().alpha, 0);
		answer(first, true);
		question(exam);
		exam.findViewById(R.id.ibtn_back).performClick();
		popup().findViewById(R.id.btn_exit_sure).performClick();
		assertTrue(exam.isFinishing());
		// After one right answer and an exit, every word's progress reads "1~0".
		for (UserWordProgress p : progress()) {
			assertEquals("1~0", p.progress);
		}

		runExam(startExam(unit));
		// Each of the three question types was answered wrong once.
		assertEquals(3, wrongDone.size());
		assertEquals(2, Constants.onlineUtil.progress);
		for (UserWordProgress p : progress()) {
			assertEquals(1, (int) p.passtimes);
			// A word answered right has progress with both parts negative; a word answered wrong
			// does not.
			assertEquals(p.progress, !wrongWords.contains(word(p)), p.progress.matches("-.*~-.*"));
		}
		// An exam with mistakes saves no unit score.
		assertEquals(null, DataUtil.getOneUserScore(0, "pep", 1, 1));
		waitFor("the unit screen refreshed", () -> texts(unit).contains("1次"));
		assertEquals("已学" + (progress().size() - wrongWords.size()) + "个单词",
				((TextView) unit.findViewById(R.id.status_text)).getText().toString());

		// wrongDone already holds every type, so this run answers everything right.
		runExam(startExam(unit));
		for (UserWordProgress p : progress()) {
			assertTrue(p.progress, p.progress.matches("-.*~-.*"));
			// Words missed before needed this second pass, so their pass count is 2.
			assertEquals(wrongWords.contains(word(p)) ? 2 : 1, (int) p.passtimes);
		}
		DictUserScore score = DataUtil.getOneUserScore(0, "pep", 1, 1);
		// The unit score records 5 words and 1 star.
		assertEquals(5, (int) score.wordcount);
		assertEquals(1, (int) score.starcount);
		assertEquals(0, (int) score.aootastarcount);
		waitFor("the unit screen refreshed", () -> texts(unit).contains("2次"));
		// Restarting and resuming the book screen makes it show the new star.
		bookScreen.restart().resume();
		waitFor("the book screen's star", () -> star(units) == R.drawable.stars_1);
	}

	private SpellExamineActivity startExam(Activity unit) throws Exception {
		unit.findViewById(R.id.btn_unit_recite).performClick();
		last = null;
		return (SpellExamineActivity) show(next(unit));
	}

	private void runExam(SpellExamineActivity exam) {
		Fragment q;
		// question returns null once the exam has finished.
		while ((q = question(exam)) != null) {
			String type = q.getClass().getSimpleName();
			// add returns true the first time a type appears, so that question gets a wrong
			// answer.
			answer(q, !wrongDone.add(type));
		}
	}

	private Fragment question(SpellExamineActivity exam) {
		// Gives a question up to 100 rounds of 100 ms on the main looper, 10 seconds in all.
		for (int i = 0; i < 100 && !exam.isFinishing(); i++) {
			Fragment q = exam.getSupportFragmentManager().findFragmentById(R.id.question_container);
			// The fragment must be resumed, and its key must differ from last so the question just
			// answered is not taken again.
			if (q != null && q.isResumed() && !key(q).equals(last)) {
				// Waits until the activity's busy flag clears before the test taps anything.
				waitFor("the input unlocked", () -> !exam.busy);
				last = key(q);
				return q;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("no next question", exam.isFinishing());
		return null;
	}

	private String key(Fragment q) {
		TextView t = q instanceof ChoiceExamineFragment ? ((ChoiceExamineFragment) q).questionText
				: q instanceof SpellFragment ? ((SpellFragment) q).questionText : ((ArrangeExamineFragment) q).questionText;
		// An empty question text returns last, so a fragment that is not yet filled in counts as
		// already seen.
		return t.length() == 0 ? last : q.getClass().getSimpleName() + t.getText();
	}

	private void answer(Fragment q, boolean right) {
		if (q instanceof ChoiceExamineFragment) {
			ChoiceExamineFragment c = (ChoiceExamineFragment) q;
			String word = c.questionText.getText().toString(), mean = meanOf.get(word);
			for (int i = 0; i < 4; i++) {
				// Clicks the first option whose match with the meaning equals right: the correct
				// option when right, otherwise the first wrong one.
				if (c.optionTexts[i].getText().toString().equals(mean) == right) {
					c.optionViews[i].performClick();
					break;
				}
			}
			if (!right) {
				wrongWords.add(word);
				// After a wrong pick, the next button is clicked to move on.
				c.nextButton.performClick();
			}
		} else if (q instanceof SpellFragment) {
			SpellFragment s = (SpellFragment) q;
			String word = wordOf.get(s.questionText.getText().toString());
			if (!right) {
				wrongWords.add(word);
				// Replaces the first letter with e, or with a when the word starts with a, so the
				// spelling is always wrong.
				word = (word.charAt(0) == 'a' ? "e" : "a") + word.substring(1);
			}
			for (char ch : word.toCharArray()) {
				// Spelling keys are matched in exact case.
				tap(s.keyLayout, String.valueOf(ch), false);
			}
			if (!right) {
				s.nextButton.performClick();
			}
		} else {
			ArrangeExamineFragment a = (ArrangeExamineFragment) q;
			List<String> words = new ArrayList<>();
			String sentence = wordOf.get(a.questionText.getText().toString());
			if (!right) {
				wrongWords.add(sentence);
			}
			for (String w : AppUtils.normalizeText(sentence).split(" ")) {
				// When right, words are appended in order. When wrong, each is inserted at the
				// front, so "i have a pen" becomes "pen a have i".
				words.add(right ? words.size() : 0, w);
			}
			for (String w : words) {
				tap(a.optionLayout, w, true);
			}
			a.nextButton.performClick();
			if (!right) {
				// After a wrong arrangement, the next button is clicked a second time.
				a.nextButton.performClick();
			}
		}
	}

	/**
	 * Clicks the first clickable key with the text. Only clickable keys count, so a repeated
	 * letter goes to another key once the first is no longer clickable. If no key matches, the
	 * test fails.
	 */
	private static void tap(ViewGroup keys, String text, boolean ignoreCase) {
		for (int i = 0; i < keys.getChildCount(); i++) {
			View k = keys.getChildAt(i);
			String t = ((TextView) k).getText().toString();
			if (k.isClickable() && (ignoreCase ? t.equalsIgnoreCase(text) : t.equals(text))) {
				k.performClick();
				return;
			}
		}
		throw new AssertionError("no key " + text);
	}

	private static View popup() {
		PopupWindow p = latestPopup();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	private static int star(RecyclerView units) {
		// Reads the resource id that the first unit row's star drawable was created from.
		return shadowOf(((ImageView) units.getChildAt(0).findViewById(R.id.imageView_star)).getDrawable()).getCreatedFromResId();
	}

	private static String word(UserWordProgress p) {
		return DataUtil.getDictBookUnitWord(p.wordid).word;
	}

	private static List<UserWordProgress> progress() {
		// User 0 is the guest in these tests.
		return DataUtil.getUserWordProgressList(0, "pep", 1, 1);
	}

	/**
	 * Joins the texts under word_container with '|', so the checks can look for pass counts such
	 * as "1次".
	 */
	private static String texts(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.findViewById(R.id.word_container), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
