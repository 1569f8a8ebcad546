/*
 * ORMLite row of dict_book_units describing one unit of a course book, indexed on course, bookid
 * and unitid together.
 */
package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="dict_book_units")
public class DictBookUnits {
	
	@DatabaseField(indexName="dict_bookunits_idx")
	public String course;
	@DatabaseField(indexName="dict_bookunits_idx")
	public Integer bookid;
	@DatabaseField(indexName="dict_bookunits_idx")
	public Integer unitid;
	@DatabaseField
	public String unitname;
	@DatabaseField
	public Integer wordcount; //单元的单词数量
	/**
	 * The column takes -2 when a row is inserted with a null duration.
	 */
	@DatabaseField(defaultValue="-2")
	public Long duration;
}
