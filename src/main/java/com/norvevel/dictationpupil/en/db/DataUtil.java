/*
 * Static helpers over the app's ORMLite DAOs, all reached through
 * ExtApplication.application.dbHelper, for books, units, unit words, filter settings, users,
 * per-word progress and per-unit scores. The upsert methods take one JSON object each, look up a
 * row by its key columns and either create it or update selected columns. Most readers catch
 * SQLException, print the trace and return null, zero or a partly built result, so callers must
 * handle null lists. Progress written by updateUserWordProgressList turns into dict_user_score
 * rows. The score sums read those rows, and combineUserProcess merges the default user's rows into
 * another user's.
 */
package com.norvevel.dictationpupil.en.db;

import android.content.Intent;

import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.entity.CfgFilterParam;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnitWords;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method is static and works through the shared dbHelper, so
 * calls can be made in any order once the application object exists.
 */
public class DataUtil {

    /**
     * Walks the book's units in unitid order and checks that each unit's file exists at the path
     * AppUtils.getPhpFilePath builds. For each file found whose stored duration is still negative,
     * it measures the media and stores the length. Returns true and broadcasts
     * "broadcast_decoded_mp3file" only when no unit file is missing.
     */
    public static boolean checkDecodedAll(String course, int bookid) {
        boolean decoded = true;
        for (DictBookUnits units : (List<DictBookUnits>) getDictBookUnitsList(course, bookid)) {
            String filepath = AppUtils.getPhpFilePath(units.course, units.bookid, units.unitid);
            File phpfile = new File(filepath);

            // Stopping at the first missing file means units after it are neither checked nor
            // measured on this call.
            if (!phpfile.exists()) {
                decoded = false;
                break;
            }
            // A negative duration marks a unit not yet measured, for example the -2 that
            // updDictBookAllUnitDuration writes. updDictBookUnitDuration writes only a larger
            // value, so a stored -2 and a measured 183000 gives 183000.
            if(units.duration < 0){
                long duration = AppUtils.getMediaDuration(phpfile);
                // A result of zero or below leaves the row negative, so chkDictBookUnitDownloaded
                // keeps reporting the book as unfinished until a later call measures it.
                if(duration>0)
                    DataUtil.updDictBookUnitDuration(units.course, units.bookid, units.unitid, duration);
            }
        }
        // The broadcast goes out only when every unit passed. A book with no units counts as done;
        // a failed query gives a null list, which throws in the loop.
        if (decoded) {
            // all mp3file is decoded into php
            Intent intent = new Intent("broadcast_decoded_mp3file");
            // Receivers get the course string and int bookid as extras, so they can tell which
            // book finished.
            intent.putExtra("course", course);
            intent.putExtra("bookid", bookid);
            // 发送广播
            ExtApplication.application.getApplicationContext().sendBroadcast(intent);
        }
        return decoded;
    }

    /**
     * Reports whether no unit of the book still has a negative duration. The flag starts true, so
     * a book with no units, and also a query that throws, both give true.
     */
    public static boolean chkDictBookUnitDownloaded(String course, int bookid) {
        boolean downloadall = true;
        // Only the units table is read; the book's own download column is not consulted here.
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();

        try {

            QueryBuilder queryBuilder = dao.queryBuilder();

            // a unit with a negative duration is not ready yet
            queryBuilder.where().eq("course", course).and().eq("bookid", bookid).and().lt("duration", 0);

            List slist = queryBuilder.query();
            // A single unit with, for example, duration -2 is enough to make the result false.
            if (slist.size() > 0) {
                downloadall = false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadall;
    }

    /**
     * Merges the default user's per-unit scores into userId's. Both users' rows are loaded, and
     * each default row is matched by course, bookid and unitid. The merged list is then written
     * back as inserts or column updates, and the default user's word progress rows are deleted.
     * Calling with the default id does nothing.
     */
    public static void combineUserProcess(int userId) {
        if (userId != Constants.DEFAULT_USER_ID) {
            RuntimeExceptionDao rtDao = ExtApplication.application.dbHelper.getRTUserScoreDao();
            try {
                // Rows of the default user, who holds progress made before another user is signed
                // in; these are the source of the merge.
                List<DictUserScore> localDictUserScoreList = rtDao.queryBuilder().where().eq("userid", Constants.DEFAULT_USER_ID).query();
                // This list is changed in memory below and then becomes the full set of rows
                // written back for userId.
                List<DictUserScore> dictUserScoreList = rtDao.queryBuilder().where().eq("userid", userId).query();

                boolean hasit = false;
                for (DictUserScore lDictUserScore : localDictUserScoreList) {
                    hasit = false;
                    int i = 0;
                    // i is declared outside the loop so that, after the break, it still points at
                    // the matching row used below.
                    for (i = 0; i < dictUserScoreList.size(); i++) {
                        if (dictUserScoreList.get(i).course.equals(lDictUserScore.course) && dictUserScoreList.get(i).bookid.equals(lDictUserScore.bookid) && dictUserScoreList.get(i).unitid.equals(lDictUserScore.unitid)) {
                            hasit = true;
                            break;
                        }
                    }
                    if (hasit) {
                        // The better row wins by the sum of both star columns: a signed-in total
                        // of 1+0 against a default total of 1+1 gives 1 < 2, so the default's
                        // counts and donetime are copied. Equal totals keep the signed-in values.
                        if (dictUserScoreList.get(i).starcount + dictUserScoreList.get(i).aootastarcount < lDictUserScore.starcount + lDictUserScore.aootastarcount) {
                            dictUserScoreList.get(i).starcount = lDictUserScore.starcount;
                            dictUserScoreList.get(i).aootastarcount = lDictUserScore.aootastarcount;
                            dictUserScoreList.get(i).wordcount = lDictUserScore.wordcount;
                            dictUserScoreList.get(i).donetime = lDictUserScore.donetime;
                        }
                    } else {
                        // Only the in-memory object gets the new userid. The default user's
                        // database row stays, and the loop below finds no row for userId and
                        // creates a fresh one.
                        lDictUserScore.userid = userId;
                        dictUserScoreList.add(lDictUserScore);
                    }
                }

                // Every row in the merged list is written, including ones that matched and were
                // not changed; those are rewritten with their current values.
                for (DictUserScore ouUserScore : dictUserScoreList) {
                    // Check whether the score already exists
                    DictUserScore existingScore = (DictUserScore) rtDao.queryBuilder().where().eq("userid", userId).and().eq("course", ouUserScore.course).and()
                            .eq("bookid", ouUserScore.bookid).and()
                            .eq("unitid", ouUserScore.unitid).queryForFirst();
                    // Each row is looked up again by its full key, so a row that already exists is
                    // updated rather than inserted twice.
                    if (null == existingScore) {
                        DictUserScore dictUserScore = new DictUserScore();
                        dictUserScore.userid = userId;
                        dictUserScore.course = ouUserScore.course;
                        dictUserScore.bookid = ouUserScore.bookid;
                        dictUserScore.unitid = ouUserScore.unitid;

                        dictUserScore.wordcount = ouUserScore.wordcount;
                        dictUserScore.starcount = ouUserScore.starcount;
                        dictUserScore.aootastarcount = ouUserScore.aootastarcount;
                        dictUserScore.donetime = ouUserScore.donetime;

                        rtDao.create(dictUserScore);
                    } else {
                        UpdateBuilder updateBuilder = rtDao.updateBuilder();
                        updateBuilder.where().eq("userid", existingScore.userid).and().eq("course", existingScore.course).and()
                                .eq("bookid", existingScore.bookid).and()
                                .eq("unitid", existingScore.unitid);

                        updateBuilder.updateColumnValue("wordcount", ouUserScore.wordcount);
                        updateBuilder.updateColumnValue("starcount", ouUserScore.starcount);
                        updateBuilder.updateColumnValue("aootastarcount", ouUserScore.aootastarcount);
                        updateBuilder.updateColumnValue("donetime", ouUserScore.donetime);

                        updateBuilder.update();
                    }
                }
                // Runs only after all score rows were written; if any query above throws
                // SQLException, the catch skips this delete. It removes word progress rows only,
                // so the default user's dict_user_score rows remain.
                rtDao.executeRaw("delete from user_word_progress where userid=" + Constants.DEFAULT_USER_ID);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every filter parameter ordered by type and then by sort, both ascending, so rows of
     * one type sit together; null on SQLException.
     */
    public static List getCfgFilterParamList() {
        List slist = null;
        RuntimeExceptionDao rfpDao = ExtApplication.application.dbHelper.getRTCfgFilterParamDao();
        try {
            QueryBuilder queryBuilder = rfpDao.queryBuilder();
            queryBuilder.orderBy("type", true);
            queryBuilder.orderBy("sort", true);

            slist = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return slist;
    }

    /**
     * Same ordering by sort, limited to a single type; an unknown type gives an empty list.
     */
    public static List getCfgFilterParamList(String type) {
        List slist = null;
        RuntimeExceptionDao rfpDao = ExtApplication.application.dbHelper.getRTCfgFilterParamDao();
        try {
            QueryBuilder queryBuilder = rfpDao.queryBuilder();
            queryBuilder.orderBy("sort", true);
            queryBuilder.where().eq("type", type);
            slist = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return slist;
    }

    /**
     * Sums the wordcount column over the book's units. Course is bound as a query argument while
     * bookid is placed into the SQL text.
     */
    public static int getDictBookTotalWordcount(String course, int bookid) {
        RuntimeExceptionDao rBUDao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        int wordcount = 0;
        try {
            GenericRawResults<String[]> totalrawResults =
                    rBUDao.queryRaw("SELECT sum(wordcount) FROM dict_book_units " +
                            "where course=? and bookid=" + bookid, course);
            // SUM over no matching rows still returns one row whose value is SQL NULL, which the
            // check below turns into 0. Any exception, including a parse failure, also leaves 0.
            String[] firstResult = totalrawResults.getResults().get(0);
            if (firstResult[0] != null)
                wordcount = Integer.parseInt(firstResult[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wordcount;
    }

    /**
     * queryForFirst gives the first matching row or null when the unit does not exist; it is null
     * too after SQLException.
     */
    public static DictBookUnits getDictBookUnit(String course, int bookid, int unitid) {
        RuntimeExceptionDao rBUDao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        DictBookUnits dictBookUnit = null;
        try {
            dictBookUnit = (DictBookUnits) rBUDao.queryBuilder().where().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dictBookUnit;
    }

    /**
     * Looks a word up by wordid alone. upsertDataUnitWords also keys words by wordid alone, so
     * wordid is treated as unique across all books.
     */
    public static DictBookUnitWords getDictBookUnitWord(int wordid) {
        RuntimeExceptionDao rBUWDao = ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();
        DictBookUnitWords dictBookUnitWord = null;
        try {
            dictBookUnitWord = (DictBookUnitWords) rBUWDao.queryBuilder().where().eq("wordid", wordid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dictBookUnitWord;
    }

    /**
     * Builds checkboxCount wrong answers by drawing random meanings from the whole book, skipping
     * the word's own meaning and duplicates. If the book has fewer than checkboxCount distinct
     * other meanings, the result holds only those. An unknown wordid throws before the try.
     */
    public static ArrayList getDictBookUnitWordMeans(int wordid, int checkboxCount) {
        ArrayList as = new ArrayList();

        DictBookUnitWords dictBookUnitWord = getDictBookUnitWord(wordid);

        // The list holds the whole book ordered by wordid and is consumed by the removes below.
        // Each call builds a fresh list, so nothing shared is changed.
        List dictBookUnitWordList = getDictBookUnitWordsList(dictBookUnitWord.course, dictBookUnitWord.bookid);

        // Randomly pick distinct wrong meanings from the same book
        try {
            // Each pass adds one meaning, so a full run returns exactly checkboxCount entries;
            // zero or a negative count returns an empty list.
            for (int i = 0; i < checkboxCount; i++) {
                String means = null;
                do {
                    // Each draw takes its word out of the list, so once the list is empty remove
                    // throws and is caught, giving a partial result.
                    int index = (int) (dictBookUnitWordList.size() * Math.random());
                    // The index is size times a value in [0, 1), truncated: with 40 words left and
                    // 0.73 it is 29, and it always lies in 0..size-1 while the list is not empty.
                    means = ((DictBookUnitWords) dictBookUnitWordList.remove(index)).means;
                } while (means.equals(dictBookUnitWord.means) || as.contains(means));
                // The wrong meanings are added in the order they were drawn; the correct meaning
                // is never part of this list.
                as.add(means);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return as;
    }

    /**
     * All words of one book, ordered by wordid; null on SQLException. Distractors are drawn from
     * this list in getDictBookUnitWordMeans and getWords4Sentence.
     */
    public static List getDictBookUnitWordsList(String course, int bookid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();
        List<DictBookUnitWords> dictBookUnitWords = null;
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("wordid", true);
            queryBuilder.where().eq("course", course).and().eq("bookid", bookid);

            dictBookUnitWords = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBookUnitWords;
    }

    /**
     * Words of one unit, ordered by wordid; resetUserWordProgressList builds one progress row per
     * entry of this list.
     */
    public static List getDictBookUnitWordsList(String course, int bookid, int unitid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();

        List<DictBookUnitWords> dictBookUnitWords = null;

        try {

            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("wordid", true);
            queryBuilder.where().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid);
            dictBookUnitWords = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBookUnitWords;
    }

    /**
     * Leaves out units whose wordcount is 0 or below, ordered by unitid.
     */
    public static List getDictBookUnitsExceptNoWordsList(String course, int bookid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        List<DictBookUnits> dictBookUnits = null;
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("unitid", true);

            queryBuilder.where().eq("course", course).and().eq("bookid", bookid).and().gt("wordcount", 0);

            dictBookUnits = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBookUnits;
    }

    /**
     * Every unit of the book, including units without words, ordered by unitid; checkDecodedAll
     * walks this list.
     */
    public static List getDictBookUnitsList(String course, int bookid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        List<DictBookUnits> dictBookUnits = null;
        try {

            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("unitid", true);
            queryBuilder.where().eq("course", course).and().eq("bookid", bookid);
            dictBookUnits = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBookUnits;
    }

    /**
     * Returns the book row for the course and bookid pair, or null when there is none or the query
     * throws.
     */
    public static DictBooks getDictBooksById(String course, int bookid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBooksDao();

        DictBooks dictBooks = null;
        try {
            dictBooks = (DictBooks) dao.queryBuilder().where().eq("course", course).and().eq("bookid", bookid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBooks;
    }

    /**
     * The key picks the column: "version" filters on the course column, "grade" on the grade
     * column, and any other key also filters on course. Results are always ordered by course and
     * then bookid. A null filterKey throws NullPointerException, which the SQLException catch does
     * not handle.
     */
    public static List getDictBooksList(String filterKey, String filterValue) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBooksDao();

        List<DictBooks> dictBooks = null;
        try {
            QueryBuilder queryBuilder;
            if (filterKey.equals("version")) {
                queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("course", true);
                queryBuilder.orderBy("bookid", true);
                queryBuilder.where().eq("course", filterValue);

            } else if (filterKey.equals("grade")) {
                queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("course", true);
                queryBuilder.orderBy("bookid", true);
                queryBuilder.where().eq("grade", filterValue);
            } else {
                queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("course", true);
                queryBuilder.orderBy("bookid", true);
                queryBuilder.where().eq("course", filterValue);
            }
            dictBooks = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBooks;
    }

    /**
     * Counts user_word_progress rows for the course and bookid across every user and unit, since
     * no userid condition is added.
     */
    public static long getDictUnitWordsCount(String course, int bookid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();

        long wordcount = 0;
        try {

            QueryBuilder<UserWordProgress, Integer> statusQb = dao.queryBuilder();
            statusQb.setCountOf(true);
            Where<UserWordProgress, Integer> where = statusQb.where();
            where.eq("course", course);
            where.and().eq("bookid", bookid);

            statusQb.setWhere(where);

            // The count query is prepared and run through countOf, which returns the row count as
            // a long.
            wordcount = dao.countOf(statusQb.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return wordcount;
    }

    /**
     * Books whose download value is at least 100, newest download_time first. New books start at
     * -1 and updDictBookAllUnitDuration sets -2, so neither appears here until a later update
     * raises the value.
     */
    public static List getDownloadedBooks() {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBooksDao();
        List<DictBooks> dictBooks = null;

        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("download_time", false);
            queryBuilder.where().ge("download", 100);
            dictBooks = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dictBooks;
    }

    /**
     * Score row for one user and unit, or null. updateUserWordProgressList uses this to choose
     * between insert and update.
     */
    public static DictUserScore getOneUserScore(int userId, String course, int bookid, int unitid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserScoreDao();
        DictUserScore dictUserScore = null;
        try {

            dictUserScore = (DictUserScore) dao.queryBuilder().where().eq("userid", userId).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dictUserScore;
    }

    public static User getUser(int userId) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserDao();

        // queryForId returns null when no user has this id. RuntimeExceptionDao rethrows database
        // errors as RuntimeException, so nothing is caught here.
        return (User) dao.queryForId(userId);
    }


    /**
     * Returns the first user flagged activated. When none is flagged, it activates the default
     * user and saves that flag, so the next call finds it directly.
     */
    public static User getUserActivated() {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserDao();
        List stusers = dao.queryForEq("activated", true);

        User user = null;
        if (stusers.size() > 0) {
            user = (User) stusers.get(0);
        } else {
            // Relies on the default user's row existing; if it does not, user is null and the next
            // line throws.
            user = (User) dao.queryForId(Constants.DEFAULT_USER_ID);
            user.activated = true;
            dao.update(user);
        }
        return user;
    }

    /**
     * Sums wordcount over the user's unit scores in one book. SUM over no rows gives NULL, which
     * leaves the result at 0.
     */
    public static int getUserBookScore(int userId, String course, int bookid) {
        RuntimeExceptionDao scoreDao = ExtApplication.application.dbHelper.getRTUserScoreDao();

        int userScore = 0;
        try {
            GenericRawResults<String[]> totalrawResults =
                    scoreDao.queryRaw("SELECT sum(wordcount) FROM dict_user_score " +
                            "where userid=" + userId + " and course=? and bookid=" + bookid, course);
            String[] firstResult = totalrawResults.getResults().get(0);

            if (firstResult[0] != null) {
                userScore = Integer.parseInt(firstResult[0]);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return userScore;
    }

    public static List getUserDictBooksList(int userId) {
        List dictBooksList = new ArrayList<>();
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserScoreDao();

        try {
            // Each distinct course and bookid pair the user has a score for is resolved to its
            // book row. An entry is null when the book row no longer exists.
            GenericRawResults<String[]> totalrawResults =
                    dao.queryRaw("SELECT DISTINCT course,bookid FROM dict_user_score " +
                            "where userid=" + userId);

            for (String[] wsresult : totalrawResults.getResults()) {
                dictBooksList.add(getDictBooksById(wsresult[0], Integer.valueOf(wsresult[1])));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the whole result becomes null rather than an empty or partial list.
            dictBooksList = null;
        }

        return dictBooksList;
    }

    /**
     * Returns the sums of wordcount, starcount and aootastarcount over all of the user's unit
     * scores, in that order.
     */
    public static int[] getUserScore(int userId) {

        int[] scores = new int[]{0, 0, 0};
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserScoreDao();

        try {
            GenericRawResults<String[]> totalrawResults =
                    dao.queryRaw("SELECT sum(wordcount),sum(starcount),sum(aootastarcount) FROM dict_user_score where userid=" + userId);

            // With no rows all three sums are NULL together, so checking only the first keeps the
            // array at zeros.
            String[] firstResult = totalrawResults.getResults().get(0);

            if (firstResult[0] != null) {
                scores[0] = Integer.parseInt(firstResult[0]);
                scores[1] = Integer.parseInt(firstResult[1]);
                scores[2] = Integer.parseInt(firstResult[2]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return scores;
    }

    public static List getUserScoreList(int userId) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserScoreDao();
        List<DictUserScore> userScoreList = null;
        try {
            userScoreList = dao.queryBuilder().where().eq("userid", userId).query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userScoreList;


    }

    /**
     * Makes one pass over the user's progress rows sorted by course, bookid and unitid, so each
     * unit's rows are next to each other. A group boundary is found by comparing with the previous
     * row's key. For example, unit A with "-1~-1","-1~-1" and unit B with "-1~-1","1~0" gives [4,
     * 2, 1].
     */
    public static int[] getUserScorebyUWP(int userId) {
        // 0: words, 1: units, 2: units whose words are all "-1~-1"
        int[] userscores = new int[]{0, 0, 0};
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("course", true);
            queryBuilder.orderBy("bookid", true);
            queryBuilder.orderBy("unitid", true);
            queryBuilder.where().eq("userid", userId);

            List<UserWordProgress> userWordProgresses = queryBuilder.query();

            // The empty course and the -1 ids never equal a real row's key, so the first row
            // always opens a group.
            String courseFlag = "";
            int bookidFlag = -1;
            int unitidFlag = -1;

            boolean isCountWordOK = false;

            for (UserWordProgress uwp : userWordProgresses) {
                if (!courseFlag.equals(uwp.course) || bookidFlag != uwp.bookid || unitidFlag != uwp.unitid) {
                    courseFlag = uwp.course;
                    bookidFlag = uwp.bookid;
                    unitidFlag = uwp.unitid;
                    userscores[1]++;
                    // The flag still describes the group that just ended, so the previous unit is
                    // credited before the flag is reset for the new one.
                    if (isCountWordOK) {
                        userscores[2]++;
                    }
                    // A group starts as qualifying only if its first row is exactly "-1~-1".
                    if (uwp.progress.equals("-1~-1")) {
                        isCountWordOK = true;
                    } else {
                        isCountWordOK = false;
                    }
                } else if (isCountWordOK && !uwp.progress.equals("-1~-1")) {
                    isCountWordOK = false;
                }
                userscores[0]++;

            }
            // The last group has no following boundary, so it is credited here.
            if (isCountWordOK) {
                userscores[2]++;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userscores;
    }

    /**
     * Same rows as getUserWordProgressList for one unit, but with no ordering.
     */
    public static List getUserStatWord(int userId, String course, int bookid, int unitid) {
        List wordprogresslist = null;
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();

        try {
            wordprogresslist = dao.queryBuilder().where().eq("userid", userId).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return wordprogresslist;
    }

    /**
     * Finds a progress row by user and wordid alone, relying on wordid being unique across books.
     */
    public static UserWordProgress getUserWordProgress(int user_id, int wordid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();
        UserWordProgress userWordProgress = null;
        try {

            userWordProgress = (UserWordProgress) dao.queryBuilder().where().eq("userid", user_id).and().eq("wordid", wordid).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userWordProgress;
    }

    /**
     * The user's progress rows for one unit, ordered by wordid; null on SQLException.
     */
    public static List getUserWordProgressList(int userId, String course, int bookid, int unitid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();
        List wordProgressList = null;
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("wordid", true);
            queryBuilder.where().eq("userid", userId).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid);

            wordProgressList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return wordProgressList;
    }

    /**
     * With isTry the list keeps only rows whose progress matches LIKE "-%~-%", which means it
     * starts with '-' and has "~-" later on. Without isTry it keeps all other rows. A row with
     * NULL progress is in neither list, because LIKE and NOT LIKE on NULL are both not true.
     */
    public static List getUserWordProgressList(int userId, String course, int bookid, int unitid, boolean isTry) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();
        List wordProgressList = null;
        try {
            if (isTry) {
                QueryBuilder queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("wordid", true);
                queryBuilder.where().eq("userid", userId).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).and().like("progress", "-%~-%");

                wordProgressList = queryBuilder.query();
            } else {
                QueryBuilder queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("wordid", true);
                queryBuilder.where().eq("userid", userId).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).and().not().like("progress", "-%~-%");

                wordProgressList = queryBuilder.query();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return wordProgressList;
    }

    /**
     * Returns the sentence's normalized words, with "i" shown as "I", plus count random distractor
     * words taken from the book, each one unique in the list. If the book cannot supply enough new
     * words, the list holds only those it could.
     */
    public static ArrayList getWords4Sentence(int wordid, int count) {
        ArrayList<String> wordslist = new ArrayList<>();

        // An unknown wordid gives null here, and the next line throws NullPointerException outside
        // the try.
        DictBookUnitWords dictBookUnitWord = getDictBookUnitWord(wordid);

        List dictBookUnitWordList = getDictBookUnitWordsList(dictBookUnitWord.course, dictBookUnitWord.bookid);

        // Segmentation of sentences
        String[] words = AppUtils.normalizeText(dictBookUnitWord.word).split(" ");
        // The sentence's own words fill the list first, in order. Repeated words in the sentence
        // are all kept because nothing checks for them here, while each distractor below must
        // differ from every entry already present.
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals("i")) { //i specified I, capitalized
                wordslist.add("I");
            } else
                wordslist.add(words[i]);
        }
        // Add an error word randomly
        try {
            // Each pass adds one distractor, so a full run appends exactly count words after the
            // sentence.
            for (int i = 0; i < count; i++) {
                String word;
                do {
                    // Each draw takes its word out of the list; an emptied list throws on remove.
                    int index = (int) (dictBookUnitWordList.size() * Math.random());

                    // The drawn entry may be the sentence itself or a phrase, so it is normalized
                    // and, if it holds spaces, cut down to one randomly chosen word.
                    word = AppUtils.normalizeText(((DictBookUnitWords) dictBookUnitWordList.remove(index)).word);
                    // Random error word belongs to a word, belongs to a phrase,
                    // randomly select one
                    if (word.contains(" ")) {
                        String[] strings = word.split(" ");
                        word = strings[(int) (strings.length * Math.random())];
                    }
                    // "i" becomes "I" before the contains check, matching how the sentence words
                    // were stored, so the sentence's own "I" is not added again.
                    if (word.equals("i"))
                        word = "I";
                } while (wordslist.contains(word));
                wordslist.add(word);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordslist;
    }

    /**
     * Deletes the user's progress rows for the unit and creates one new row for each word the unit
     * now has, with progress "1~0" and passtimes 0. A unit with no words is left with no rows.
     */
    public static void resetUserWordProgressList(int userId, String course, int bookid, int unitid) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();

        try {
            DeleteBuilder db = dao.deleteBuilder();
            db.where().eq("userid", userId).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid);
            db.delete();
            // This runs after the delete. If the word query failed, the list is null and the loop
            // throws after the old rows are already gone.
            List<DictBookUnitWords> dictBookUnitWordsList = getDictBookUnitWordsList(course, bookid, unitid);
            for (DictBookUnitWords dictBookUnitWord : dictBookUnitWordsList) {
                UserWordProgress userWordProgress = new UserWordProgress();
                userWordProgress.course = course;
                userWordProgress.bookid = bookid;
                userWordProgress.unitid = unitid;
                userWordProgress.wordid = dictBookUnitWord.wordid;
                userWordProgress.userid = userId;
                userWordProgress.progress = "1~0";
                userWordProgress.passtimes = 0;
                dao.create(userWordProgress);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the user when no row has its id and otherwise updates that row; the entity's own id
     * decides which.
     */
    public static void saveUser(User user) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserDao();
        User stuser = (User) dao.queryForId(user.id);
        if (null == stuser) {
            dao.create(user);
        } else {
            dao.update(user);
        }
    }

    /**
     * Clears the flag on every user and then sets it on one. With an unknown id no user stays
     * activated, and getUserActivated then falls back to the default user.
     */
    public static void setUserActivated(int userId) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTUserDao();
        dao.executeRaw("update user set activated=0");
        dao.executeRaw("update user set activated=1 where id=" + userId);
    }

    /**
     * Raises a book's download value and stamps download_time, ignoring any value that is not
     * higher. With 40 stored, 100 is written and 30 is skipped. A missing book makes the stored
     * row null, which the generic catch absorbs, so nothing is written.
     */
    public static void updDictBook(DictBooks dictBooks) {

        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBooksDao();
        try {
            DictBooks dictBooks1 = (DictBooks) dao.queryBuilder().where().eq("course", dictBooks.course).and().eq("bookid", dictBooks.bookid).queryForFirst();

            if (dictBooks1.download < dictBooks.download) {
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.where().eq("course", dictBooks.course).and().eq("bookid", dictBooks.bookid);

                updateBuilder.updateColumnValue("download", dictBooks.download);
                updateBuilder.updateColumnValue("download_time", new Date());

                updateBuilder.update();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets a book for a fresh media check: the book's download becomes -2 and every unit's
     * duration becomes -2. The negative durations make chkDictBookUnitDownloaded report false, and
     * checkDecodedAll measures the units again.
     */
    public static void updDictBookAllUnitDuration(String course, int bookid) {
        RuntimeExceptionDao dictBookDao = ExtApplication.application.dbHelper.getRTDictBooksDao();
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        try {
            UpdateBuilder updbuilder = dictBookDao.updateBuilder();
            updbuilder.where().eq("course", course).and().eq("bookid", bookid);

            updbuilder.updateColumnValue("download", -2);
            updbuilder.updateColumnValue("download_time", new Date());

            // The book row is updated first; if that throws, the unit durations are left
            // unchanged.
            updbuilder.update();

            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("course", course).and().eq("bookid", bookid);

            updateBuilder.updateColumnValue("duration", -2);

            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike updDictBook, this writes the download value even when it is lower than the stored
     * one, and it always refreshes download_time.
     */
    public static void updDictBookDownload(DictBooks dictBooks) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBooksDao();

        try {
            DictBooks dictBooks1 = (DictBooks) dao.queryBuilder().where().eq("course", dictBooks.course).and().eq("bookid", dictBooks.bookid).queryForFirst();
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("course", dictBooks.course).and().eq("bookid", dictBooks.bookid);

            updateBuilder.updateColumnValue("download", dictBooks.download);
            updateBuilder.updateColumnValue("download_time", new Date());

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a unit's duration only when it is larger than the stored value. A stored -2 with a
     * new value of 95000 is written, and a later smaller value is ignored. A missing unit throws
     * inside the try and is absorbed, so nothing is written.
     */
    public static void updDictBookUnitDuration(String course, int bookid, int unitid, long duration) {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        try {
            DictBookUnits dictBookUnits = (DictBookUnits) dao.queryBuilder().where().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).queryForFirst();


            if (dictBookUnits.duration < duration) {
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.where().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid);

                updateBuilder.updateColumnValue("duration", duration);

                updateBuilder.update();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves each progress row's progress and passtimes by its full key, then scores the unit.
     * isBookOK holds when every progress string matches "^-.*~-.*", and isNorvevelOK holds when,
     * in addition, no passtimes is above 1. Returns the number of rows saved. All rows are
     * expected to belong to one user and unit, because the score row is keyed by the first
     * element.
     */
    public static int updateUserWordProgressList(List userWordProgressList) {
        int updCount = 0;
        RuntimeExceptionDao wpDao = ExtApplication.application.dbHelper.getRTUserWordProgressDao();
        RuntimeExceptionDao scoreDao = ExtApplication.application.dbHelper.getRTUserScoreDao();
        try {
            int dictwordidx = 0;
            boolean isBookOK = true;
            boolean isNorvevelOK = true;
            //check start
            for (Object obj : userWordProgressList) {

                UserWordProgress userWordProgress = (UserWordProgress) obj;

                UpdateBuilder updateBuilder = wpDao.updateBuilder();
                updateBuilder.where().eq("userid", userWordProgress.userid).and().eq("course",
                        userWordProgress.course).and().eq("bookid", userWordProgress.bookid).and().eq("unitid",
                        userWordProgress.unitid).and().eq("wordid", userWordProgress.wordid);

                // Only progress and passtimes change; a row with no match in the table updates
                // nothing, yet it is still counted below.
                updateBuilder.updateColumnValue("progress", userWordProgress.progress);
                updateBuilder.updateColumnValue("passtimes", userWordProgress.passtimes);

                updateBuilder.update();

                updCount++;

                dictwordidx++;

                //check star
                if (userWordProgress.passtimes > 1 && isNorvevelOK)
                    isNorvevelOK = false;

                // The pattern needs a leading '-' and "~-" later on, for example "-1~-2". One row
                // like "1~0" clears the flag for the whole list.
                if (!userWordProgress.progress.matches("^-.*~-.*") && isBookOK)
                    isBookOK = false;

            }

            // The aootastarcount flag only counts when the starcount flag also holds. For example,
            // progress strings all matching with passtimes 1, 0 and 2 give starcount 1 and
            // aootastarcount 0.
            if (!isBookOK) {
                isNorvevelOK = false;
            }
            if (isBookOK || isNorvevelOK) {
                // With an empty list isBookOK is still true, so get(0) throws
                // IndexOutOfBoundsException, which the catch absorbs, and 0 is returned.
                int userid = ((UserWordProgress) userWordProgressList.get(0)).userid;
                String course = ((UserWordProgress) userWordProgressList.get(0)).course;
                int bookid = ((UserWordProgress) userWordProgressList.get(0)).bookid;
                int unitid = ((UserWordProgress) userWordProgressList.get(0)).unitid;
                DictUserScore existUserScore = getOneUserScore(userid, course, bookid, unitid);
                java.util.Date date = new java.util.Date();
                if (null == existUserScore) {
                    DictUserScore dictUserScore = new DictUserScore();
                    dictUserScore.userid = userid;
                    dictUserScore.course = course;
                    dictUserScore.bookid = bookid;
                    dictUserScore.unitid = unitid;

                    // wordcount is the number of rows passed in, not the unit's stored wordcount.
                    dictUserScore.wordcount = dictwordidx;
                    dictUserScore.starcount = isBookOK ? 1 : 0;
                    dictUserScore.aootastarcount = isNorvevelOK ? 1 : 0;
                    dictUserScore.donetime = date.toString();

                    scoreDao.create(dictUserScore);

                } else {
                    // Returns early when the stored flags are already at least the new ones. The
                    // progress rows have been saved by then, so updCount is still accurate.
                    if (existUserScore.aootastarcount >= (isNorvevelOK ? 1 : 0) && existUserScore.starcount >= (isBookOK ? 1 : 0)) {
                        return updCount;
                    }
                    existUserScore.aootastarcount = (isNorvevelOK ? 1 : 0);
                    existUserScore.starcount = (isBookOK ? 1 : 0);
                    existUserScore.wordcount = dictwordidx;
                    existUserScore.donetime = date.toString();
                    UpdateBuilder updateBuilder = scoreDao.updateBuilder();
                    updateBuilder.where().eq("userid", existUserScore.userid).and().eq("course", existUserScore.course).and().eq("bookid", existUserScore.bookid).and().eq("unitid", existUserScore.unitid);

                    updateBuilder.updateColumnValue("wordcount", existUserScore.wordcount);
                    updateBuilder.updateColumnValue("starcount", existUserScore.starcount);
                    updateBuilder.updateColumnValue("aootastarcount", existUserScore.aootastarcount);
                    updateBuilder.updateColumnValue("donetime", date.toString());

                    updateBuilder.update();
                }
            }    //check end

        } catch (Exception e) {
            e.printStackTrace();
        }

        return updCount;
    }

    /**
     * Creates or updates a filter parameter keyed by type and name. A missing JSON key throws
     * JSONException to the caller; in the update branch this happens before update() runs.
     */
    public static void upsertCfgParam(JSONObject obj) throws SQLException, JSONException {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTCfgFilterParamDao();
        String type = obj.getString("type");
        String name = obj.getString("name");

        CfgFilterParam dictBook = (CfgFilterParam) dao.queryBuilder().where().eq("type", type).and().eq("name", name).queryForFirst();
        if (null == dictBook) {
            CfgFilterParam cfgFilterParam = new CfgFilterParam();
            cfgFilterParam.type = type;
            cfgFilterParam.name = name;

            cfgFilterParam.sort = obj.getInt("sort");
            cfgFilterParam.tag = obj.getString("tag");
            cfgFilterParam.hot = obj.getBoolean("hot");
            dao.create(cfgFilterParam);
        } else {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("type", type).and().eq("name", name);
            updateBuilder.updateColumnValue("sort", obj.getInt("sort"));
            updateBuilder.updateColumnValue("tag", obj.getString("tag"));
            updateBuilder.updateColumnValue("hot", obj.getBoolean("hot"));

            updateBuilder.update();
        }
    }

    /**
     * Creates or updates a word keyed by wordid alone. When course, bookid or unitid change, the
     * update moves the existing row to the new unit. An empty or null voice falls back to the
     * normalized word text.
     */
    public static void upsertDataUnitWords(JSONObject obj) throws SQLException, JSONException {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();

        String course = obj.getString("course");
        int bookid = obj.getInt("bookid");
        int unitid = obj.getInt("unitid");
        int wordid = obj.getInt("wordid");

        String word = obj.getString("word");
        String phonetic = obj.getString("phonetic");
        String means = obj.getString("means");
        String lsrw = obj.getString("lsrw");
        int wordtype = obj.getInt("wordtype");
        String voice = obj.getString("voice");
        // Android's JSONObject.getString throws when the key is missing, so in practice only the
        // empty-string case reaches this fallback.
        if (voice == null || "".equals(voice))
            voice = AppUtils.normalizeText(word);

        DictBookUnitWords dictBookUnitWord = (DictBookUnitWords) dao.queryBuilder().where().eq("wordid", wordid).queryForFirst();
        if (null == dictBookUnitWord) {
            DictBookUnitWords dictBookUnitWords = new DictBookUnitWords();
            dictBookUnitWords.course = course;
            dictBookUnitWords.bookid = bookid;
            dictBookUnitWords.unitid = unitid;
            dictBookUnitWords.wordid = wordid;

            dictBookUnitWords.word = word;
            dictBookUnitWords.phonetic = phonetic;
            dictBookUnitWords.means = means;
            dictBookUnitWords.lsrw = lsrw;
            dictBookUnitWords.wordtype = wordtype;
            dictBookUnitWords.voice = voice;

            dao.create(dictBookUnitWords);
        } else {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("wordid", wordid);

            updateBuilder.updateColumnValue("course", course);
            updateBuilder.updateColumnValue("bookid", bookid);
            updateBuilder.updateColumnValue("unitid", unitid);

            // SelectArg makes ORMLite bind these text values as statement arguments instead of
            // writing them into the UPDATE text, so quotes inside the words do not break the
            // statement.
            updateBuilder.updateColumnValue("word", new SelectArg(word));
            updateBuilder.updateColumnValue("phonetic", new SelectArg(phonetic));
            updateBuilder.updateColumnValue("means", new SelectArg(means));
            updateBuilder.updateColumnValue("lsrw", lsrw);
            updateBuilder.updateColumnValue("wordtype", wordtype);
            updateBuilder.updateColumnValue("voice", new SelectArg(voice));

            updateBuilder.update();
        }
    }

    /**
     * Creates or updates a unit keyed by course, bookid and unitid. The update changes only
     * unitname and wordcount, so a measured duration and any other columns keep their values.
     */
    public static void upsertDictBookUnit(JSONObject obj) throws SQLException, JSONException {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
        String course = obj.getString("course");
        int bookid = obj.getInt("bookid");
        int unitid = obj.getInt("unitid");
        DictBookUnits dictBookUnit = (DictBookUnits) dao.queryBuilder().where().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid).queryForFirst();

        // New rows set only the key fields, unitname and wordcount; every other column keeps the
        // entity's default.
        if (null == dictBookUnit) {
            DictBookUnits dictBookUnits = new DictBookUnits();
            dictBookUnits.course = obj.getString("course");
            dictBookUnits.bookid = obj.getInt("bookid");
            dictBookUnits.unitid = obj.getInt("unitid");

            dictBookUnits.unitname = obj.getString("unitname");
            dictBookUnits.wordcount = obj.getInt("wordcount");
            dao.create(dictBookUnits);
        } else {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid);

            updateBuilder.updateColumnValue("unitname", new SelectArg(obj.getString("unitname")));
            updateBuilder.updateColumnValue("wordcount", obj.getInt("wordcount"));

            updateBuilder.update();
        }
    }

    /**
     * Creates or updates a book keyed by course and bookid. New books start with download -1, so
     * getDownloadedBooks leaves them out. Updates do not touch download or download_time, so a
     * refreshed catalog keeps each book's download state.
     */
    public static void upsertDictBooks(JSONObject obj) throws SQLException, JSONException {
        RuntimeExceptionDao dao = ExtApplication.application.dbHelper.getRTDictBooksDao();

        String course = obj.getString("course");
        int bookid = obj.getInt("bookid");
        String cover_filename = obj.getString("cover_filename");
        DictBooks dictBooks = (DictBooks) dao.queryBuilder().where().eq("course", course).and().eq("bookid", bookid).queryForFirst();
        if (null == dictBooks) {
            DictBooks dictBook = new DictBooks();
            dictBook.course = course;
            dictBook.bookid = bookid;
            dictBook.sort = obj.getInt("sort");
            dictBook.name = obj.getString("name");
            dictBook.year = obj.getString("year");
            dictBook.period = obj.getString("period");
            dictBook.cover_filename = cover_filename;
            dictBook.enukus = obj.getString("enukus");
            dictBook.grade = obj.getString("grade");
            dictBook.press = obj.getString("press");
            dictBook.school_version = obj.getString("school_version");
            dictBook.start_level = obj.getString("start_level");
            dictBook.subject = obj.getString("subject");
            dictBook.download = -1;
            dao.create(dictBook);

        } else {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("course", course).and().eq("bookid", bookid);

            updateBuilder.updateColumnValue("sort", obj.getInt("sort"));
            updateBuilder.updateColumnValue("name", new SelectArg(obj.getString("name")));
            updateBuilder.updateColumnValue("year", obj.getString("year"));
            updateBuilder.updateColumnValue("period", obj.getString("period"));
            updateBuilder.updateColumnValue("cover_filename", cover_filename);
            updateBuilder.updateColumnValue("enukus", obj.getString("enukus"));
            updateBuilder.updateColumnValue("grade", obj.getString("grade"));
            updateBuilder.updateColumnValue("press", obj.getString("press"));
            updateBuilder.updateColumnValue("school_version", obj.getString("school_version"));
            updateBuilder.updateColumnValue("start_level", obj.getString("start_level"));
            updateBuilder.updateColumnValue("subject", obj.getString("subject"));

            updateBuilder.update();

        }
        // After either branch, this deletes the local file at the resolved cover path and its
        // ".p1" and ".p2" companions. It does so on every upsert, even when cover_filename did not
        // change.
        String res_cover_filename = AppUtils.resolvePath(cover_filename);
        File file = new File(res_cover_filename);
        if (file.exists()) {
            file.delete();
        }
        file = new File(res_cover_filename + ".p1");
        if (file.exists()) {
            file.delete();
        }
        file = new File(res_cover_filename + ".p2");
        if (file.exists()) {
            file.delete();
        }
    }
}
