/*
 * ORMLite row of dict_books describing one course book: its name, publisher, grade, cover and
 * ordering, plus download state.
 */
package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="dict_books")
public class DictBooks {

	@DatabaseField(indexName="dict_books_sort_idx1")
	public String course;
	@DatabaseField(indexName="dict_books_sort_idx1")
	public Integer bookid;
	@DatabaseField
	public String name;
	@DatabaseField
	public String subject;
	@DatabaseField
	public String school_version;
	@DatabaseField
	public String press; //出版单位
	@DatabaseField
	public String period;
	@DatabaseField
	public String cover_filename;
	@DatabaseField
	public String grade;
	@DatabaseField(indexName="dict_books_sort_idx")
	public Integer sort;
	@DatabaseField(indexName="dict_books_sort_idx2")
	public Integer download;
	/**
	 * DATE_LONG stores the date as epoch milliseconds in a numeric column instead of as text.
	 */
	@DatabaseField( dataType = DataType.DATE_LONG)
    public Date download_time;
	@DatabaseField
	public String year;
	/**
	 * SpellExamineActivity passes this to question fragments and uses it as the suffix of fallback
	 * audio names, as in word.enukus.mp3.
	 */
	@DatabaseField
	public String enukus;
	@DatabaseField
	public String start_level;
	
}
