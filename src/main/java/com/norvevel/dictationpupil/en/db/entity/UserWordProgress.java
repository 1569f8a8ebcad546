package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="user_word_progress")
public class UserWordProgress {

	@DatabaseField(generatedId=true)
	public int id;
	@DatabaseField(indexName="user_word_progress_idx")
	public String course;
	@DatabaseField(indexName="user_word_progress_idx")
	public Integer userid;
	@DatabaseField(indexName="user_word_progress_idx")
	public Integer bookid;
	@DatabaseField(indexName="user_word_progress_idx")
	public Integer unitid;
	@DatabaseField
	public Integer wordid;
	/**
	 * Two integers joined by '~'; SpellExamineActivity treats a negative side as mastered and a
	 * positive side no greater than the current round as due.
	 */
	@DatabaseField
	public String progress;	//认背次数~听写次数
	@DatabaseField
	public Integer passtimes;
	
	public UserWordProgress(){}
}
