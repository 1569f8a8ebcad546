/*
 * Checks DataUtil's book and filter-parameter queries on rows written through its upsert methods
 * from JSON. setUpDataFolder runs the first-launch setup before each test so the database exists.
 * book and param build that JSON, and books and params turn query results into short strings that
 * are easy to compare.
 */
package com.norvevel.dictationpupil.en.db;

import static org.junit.Assert.assertEquals;

import com.norvevel.dictationpupil.en.AppTestBase;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.entity.CfgFilterParam;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FilterRulesTest extends AppTestBase {

	@Before
	public void setUpDataFolder() {
		ExtApplication.application.isFirstLaunch();
		ExtApplication.application.firstLaunchSetup(null);
	}

	@Test
	public void versionFilterMatchesTheCourseTagAndGradeFilterTheGradeNameInCourseAndBookOrder() throws Exception {
		// The sort values run opposite to the expected order, so the results show that course and
		// book id decide the order, not sort.
		book("wy", 2, "三年级", "外研版", 1);
		book("pep", 2, "四年级", "人教版", 2);
		book("pep", 1, "三年级", "人教版", 3);
		book("wy", 1, "四年级", "外研版", 4);

		assertEquals("[pep/1, pep/2]", books(DataUtil.getDictBooksList("version", "pep")));
		// The version filter matches the course tag, not the school version's name. The grade
		// filter matches the grade's name, not a tag.
		assertEquals("[]", books(DataUtil.getDictBooksList("version", "人教版")));
		assertEquals("[pep/1, wy/2]", books(DataUtil.getDictBooksList("grade", "三年级")));
		assertEquals("[]", books(DataUtil.getDictBooksList("grade", "g3")));
	}

	@Test
	public void filterParamsAreListedPerTypeInSortOrderWithHotAndUpdatedInPlaceByName() throws Exception {
		param("version", "外研版", "wy", false, 2);
		param("grade", "四年级", "g4", false, 2);
		param("version", "人教版", "pep", true, 1);
		param("grade", "三年级", "g3", true, 1);

		// Each type is listed by ascending sort, and hot entries are marked.
		assertEquals("[人教版 pep hot, 外研版 wy]", params(DataUtil.getCfgFilterParamList("version")));
		assertEquals("[三年级 g3 hot, 四年级 g4]", params(DataUtil.getCfgFilterParamList("grade")));

		// An upsert with an existing type and name updates that row in place. With sort 0, it now
		// comes first.
		param("version", "外研版", "wy2", true, 0);
		assertEquals("[外研版 wy2 hot, 人教版 pep hot]", params(DataUtil.getCfgFilterParamList("version")));
	}

	private static void book(String course, int bookid, String grade, String version, int sort) throws Exception {
		// Every field is filled even though only course, bookid, grade, school_version and sort
		// vary.
		DataUtil.upsertDictBooks(new JSONObject().put("course", course).put("bookid", bookid).put("grade", grade)
				.put("school_version", version).put("sort", sort).put("cover_filename", course + bookid + ".png")
				.put("name", "英语").put("year", "2024").put("period", "上册").put("enukus", "uk").put("press", "")
				.put("start_level", "").put("subject", "英语"));
	}

	private static void param(String type, String name, String tag, boolean hot, int sort) throws Exception {
		DataUtil.upsertCfgParam(new JSONObject().put("type", type).put("name", name).put("tag", tag).put("hot", hot).put("sort", sort));
	}

	private static String books(List<?> list) {
		List<String> out = new ArrayList<>();
		for (Object o : list) {
			out.add(((DictBooks) o).course + "/" + ((DictBooks) o).bookid);
		}
		return out.toString();
	}

	private static String params(List<?> list) {
		List<String> out = new ArrayList<>();
		for (Object o : list) {
			CfgFilterParam p = (CfgFilterParam) o;
			out.add(p.name + " " + p.tag + (p.hot ? " hot" : ""));
		}
		return out.toString();
	}
}
