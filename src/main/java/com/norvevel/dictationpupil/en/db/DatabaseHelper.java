/*
 * Opens the app's SQLite database through OrmLite and hands out one RuntimeExceptionDao per
 * entity, so callers get unchecked exceptions instead of SQLException. On first creation, onCreate
 * makes one table for each class in TABLES, in array order. onUpgrade is empty, so raising
 * DATABASE_VERSION by itself alters no table and only changes the stored version.
 */
package com.norvevel.dictationpupil.en.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvevel.dictationpupil.en.db.entity.CfgFilterParam;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnitWords;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类：建立各实体的表，并提供它们的DAO
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "dictationpupil.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every entity that needs a table must be listed here. onCreate runs only when the database
	 * file is first created, so an entity added later gets no table in an existing database.
	 */
	private static final Class<?>[] TABLES = {User.class, DictUserScore.class, UserWordProgress.class,
			DictBooks.class, DictBookUnits.class, DictBookUnitWords.class, CfgFilterParam.class};

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// onCreate cannot declare SQLException, so a failed createTable is wrapped and
			// rethrown unchecked, which stops the database from opening.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public RuntimeExceptionDao<User, Integer> getRTUserDao() {
		return getRuntimeExceptionDao(User.class);
	}

	public RuntimeExceptionDao<DictUserScore, Integer> getRTUserScoreDao() {
		return getRuntimeExceptionDao(DictUserScore.class);
	}

	public RuntimeExceptionDao<UserWordProgress, Integer> getRTUserWordProgressDao() {
		return getRuntimeExceptionDao(UserWordProgress.class);
	}

	public RuntimeExceptionDao<DictBooks, Integer> getRTDictBooksDao() {
		return getRuntimeExceptionDao(DictBooks.class);
	}

	public RuntimeExceptionDao<DictBookUnits, Integer> getRTDictBookUnitsDao() {
		return getRuntimeExceptionDao(DictBookUnits.class);
	}

	public RuntimeExceptionDao<DictBookUnitWords, Integer> getRTDictBookUnitWordsDao() {
		return getRuntimeExceptionDao(DictBookUnitWords.class);
	}

	public RuntimeExceptionDao<CfgFilterParam, Integer> getRTCfgFilterParamDao() {
		return getRuntimeExceptionDao(CfgFilterParam.class);
	}
}
