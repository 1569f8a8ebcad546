/*
 * ORMLite row of dict_book_unit_words: one word of a book unit, keyed by wordid, with its
 * spelling, phonetic, meanings and voice path.
 */
package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="dict_book_unit_words")
public class DictBookUnitWords {

	@DatabaseField(indexName="dict_bookunitwords_idx")
	public String course;
	@DatabaseField(indexName="dict_bookunitwords_idx")
	public Integer bookid;
	@DatabaseField(indexName="dict_bookunitwords_idx")
	public Integer unitid;
	@DatabaseField(id=true)
	public Integer wordid;
	@DatabaseField
	public String phonetic;
	@DatabaseField
	public String word;
	@DatabaseField
	public String means;
	@DatabaseField
	public String voice;
	@DatabaseField
	public String lsrw;
	/**
	 * SpellExamineActivity asks a spelling question when this is 1, and a sentence-arrangement
	 * question otherwise.
	 */
	@DatabaseField
	public Integer wordtype;
	
}
