/*
 * Tests the course filter and the two-tab main screen on Robolectric, each starting from
 * firstLaunch. Choosing a grade and then a version stores the course as JSON in preferences and
 * opens the main screen. The book list downloads and shows covers, and the my-books tab lists
 * downloaded books with scores and deletes one only after a confirm popup. The tabs switch by tap
 * and by horizontal fling, reusing their fragments, and back must be pressed twice to leave. The
 * helpers read a TextView, build a fling from three touch events and send a back key as down plus
 * up.
 */
package com.norvevel.dictationpupil.en.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.AppTestBase;
import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

public class MainScreenJobsTest extends AppTestBase {

	@Test
	public void choosingACourseSavesItOpensTheMainScreenAndIsHighlightedNextTime() throws Exception {
		Activity filter = firstLaunch();
		GridView grades = filter.findViewById(R.id.grade);
		GridView versions = filter.findViewById(R.id.version);
		// Both grids fill asynchronously, so their four children are awaited before they are read.
		waitFor("the grids", () -> grades.getChildCount() == 4 && versions.getChildCount() == 4);
		assertEquals("三年级", text(grades.getChildAt(0), R.id.text));
		assertEquals("四年级", text(grades.getChildAt(1), R.id.text));
		assertEquals("外研版", text(versions.getChildAt(1), R.id.text));
		// Only the first version carries the hot marker.
		assertEquals(View.VISIBLE, versions.getChildAt(0).findViewById(R.id.hot).getVisibility());
		assertEquals(View.INVISIBLE, versions.getChildAt(1).findViewById(R.id.hot).getVisibility());
		// The back button is hidden on the first launch and shows when the filter is reopened
		// later.
		assertEquals(View.INVISIBLE, filter.findViewById(R.id.back_button).getVisibility());

		// A grade alone neither closes the filter nor stores a course.
		grades.performItemClick(grades.getChildAt(3), 3, 3);
		assertFalse(filter.isFinishing());
		assertNull(AppUtils.getStringPref("CURRENT_DICTATION_COURSE"));

		versions.performItemClick(versions.getChildAt(1), 1, 1);
		JSONObject course = new JSONObject(AppUtils.getStringPref("CURRENT_DICTATION_COURSE"));
		// The stored JSON holds type, filter and name; choosing the second version gives "version
		// wy 外研版".
		assertEquals("version wy 外研版", course.get("type") + " " + course.get("filter") + " " + course.get("name"));
		assertTrue(filter.isFinishing());
		Activity main = show(next(filter));
		assertEquals("外研版", text(main.findViewById(R.id.course_content), R.id.filter_name));

		main.findViewById(R.id.change_filter).performClick();
		Activity again = show(next(main));
		GridView versions2 = again.findViewById(R.id.version);
		waitFor("the grid", () -> versions2.getChildCount() == 4);
		// On the reopened filter, the saved version is marked by the selection background, and the
		// others have none.
		assertEquals(R.drawable.selection_background, shadowOf(versions2.getChildAt(1).getBackground()).getCreatedFromResId());
		assertNull(versions2.getChildAt(0).getBackground());
		assertEquals(View.VISIBLE, again.findViewById(R.id.back_button).getVisibility());
	}

	@Test
	public void bookListShowsTheCoursesBooksWithFetchedCoversAndChangesTheFilter() throws Exception {
		Activity main = mainScreen();
		assertEquals("人教版", text(main.findViewById(R.id.course_content), R.id.filter_name));
		RecyclerView books = main.findViewById(R.id.book_info_list);
		// Covers are fetched, written to files named after course and book, and then shown as
		// bitmaps, so all three conditions are awaited together.
		waitFor("covers fetched and shown", () -> books.getChildCount() == 2
				&& new File(AppUtils.resolvePath("pep_02.png")).exists()
				&& ((ImageView) books.getChildAt(1).findViewById(R.id.book_cover)).getDrawable() instanceof BitmapDrawable);
		assertEquals("三年级", text(books.getChildAt(0), R.id.version_grade_info));
		assertEquals("四年级", text(books.getChildAt(1), R.id.version_grade_info));
		assertTrue(new File(AppUtils.resolvePath("pep_01.png")).exists());

		main.findViewById(R.id.change_filter).performClick();
		assertEquals(CourseFilterActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void myBooksListsADownloadedBookWithScoresAndDeleteRemovesItAfterAsking() throws Exception {
		Activity main = mainScreen();
		RecyclerView books = main.findViewById(R.id.book_info_list);
		waitFor("the books", () -> books.getChildCount() == 2);
		books.getChildAt(0).performClick();
		CourseAsignedBookActivity book = (CourseAsignedBookActivity) show(next(main));
		waitFor("the words", () -> book.wordStatusMap.size() == 18);
		book.findViewById(R.id.book_download).performClick();
		latestPopup().getContentView().findViewById(R.id.book_download_ok).performClick();
		// The check waits for at least 100 rather than exactly 100.
		waitFor("the download", () -> DataUtil.getDictBooksById("pep", 1).download >= 100);
		RecyclerView units = (RecyclerView) book.findViewById(R.id.unit_list);
		units.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// All of unit 1's rows are saved as -1~-1 with passtimes 1 for the active user; the score
		// line read below comes from this save.
		List<UserWordProgress> progress = DataUtil.getUserWordProgressList(book.activeUser.id, "pep", 1, 1);
		for (UserWordProgress p : progress) {
			p.progress = "-1~-1";
			p.passtimes = 1;
		}
		DataUtil.updateUserWordProgressList(progress);
		book.finish();

		main.findViewById(R.id.ll_label_course).performClick();
		// The list adds its own rows around the book adapter, so 2 children hold one book; the
		// wrapped count below shows this.
		waitFor("my books", () -> main.findViewById(R.id.bookList) != null && ((ListView) main.findViewById(R.id.bookList)).getChildCount() == 2);
		ListView list = main.findViewById(R.id.bookList);
		assertEquals("5", text(main.findViewById(R.id.course_content), R.id.scoreText));
		assertEquals("1", text(main.findViewById(R.id.course_content), R.id.countText));
		assertEquals("人教版英语(三年级起点)三年级2024", text(list.getChildAt(0), R.id.book_title));
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// Unit 2's audio is checked on disk before the delete so its removal can be seen.
		File unitAudio = new File(AppUtils.getPhpFilePath("pep", 1, 2));
		assertTrue(unitAudio.exists());
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		PopupWindow ask = latestPopup();
		assertTrue(ask.isShowing());
		// Tapping delete only asks; the file stays until the popup is confirmed.
		assertTrue(unitAudio.exists());
		ask.getContentView().findViewById(R.id.confirm_ok).performClick();
		assertFalse(unitAudio.exists());
		// Confirming removes every unit's audio, not only the one checked first.
		assertFalse(new File(AppUtils.getPhpFilePath("pep", 1, 1)).exists());
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("已删除本课下载内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsSwitchByTapAndSwipeReusingTheirPagesMyBooksShowsABookWithNoWordsAndBackTwiceLeaves() throws Exception {
		MineAndCousesActivity main = (MineAndCousesActivity) mainScreen();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_label_mine_indicator).getVisibility());
		// pep book 2 is marked downloaded and its units are set to 0 words by raw SQL, so my books
		// lists a book with no words.
		DictBooks empty = DataUtil.getDictBooksById("pep", 2);
		empty.download = 100;
		DataUtil.updDictBook(empty);
		ExtApplication.application.dbHelper.getRTDictBookUnitsDao().updateRaw("UPDATE dict_book_units SET wordcount = 0 WHERE course = ? AND bookid = ?", "pep", "2");

		main.findViewById(R.id.ll_label_course).performClick();
		waitFor("my books tab", () -> main.findViewById(R.id.bookList) != null && main.findViewById(R.id.book_info_list) == null);
		ListView list = (ListView) main.findViewById(R.id.bookList);
		waitFor("the book", () -> list.getChildCount() == 2);
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		latestPopup().dismiss();
		// Dismissing the delete popup without confirming leaves the window alpha at 1.
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_course_indicator).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_label_mine_indicator).getVisibility());

		// A leftward drag from x 600 to 100 moves to the books tab.
		fling(main, 600, 100);
		waitFor("books tab", () -> main.findViewById(R.id.book_info_list) != null && main.findViewById(R.id.bookList) == null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_label_mine_indicator).getVisibility());
		// The course fragment found by its tag is the one shown, so the tab reuses its page rather
		// than creating a new one.
		assertSame(main.fragmentManager.findFragmentByTag("course"), main.fragmentManager.findFragmentById(R.id.course_content));
		fling(main, 100, 600);
		waitFor("my books tab", () -> main.findViewById(R.id.bookList) != null && main.findViewById(R.id.book_info_list) == null);
		// After switching both ways, the activity still holds 2 touch listeners, so reused pages
		// register none again.
		assertEquals(2, ReflectionHelpers.<List<?>>getField(main, "onTouchListeners").size());

		waitFor("input", () -> !main.transitioning);
		back(main);
		// The first back only shows a toast, and the second closes the screen.
		assertEquals(main.getString(R.string.msg_leave_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static Activity mainScreen() throws Exception {
		return chooseVersion(firstLaunch(), 0);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void fling(MineAndCousesActivity main, float fromX, float toX) {
		// Touches are sent only after any tab transition ends, because the test waits for it here.
		waitFor("input", () -> !main.transitioning);
		long t = SystemClock.uptimeMillis();
		// Down, move and up at y 400 span 100 ms. For fling(600, 100) x goes 600, 350, 100, and
		// the midpoint is (fromX + toX) / 2.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	private static void back(Activity a) {
		// A back press is a down and an up key event, sent in that order.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
