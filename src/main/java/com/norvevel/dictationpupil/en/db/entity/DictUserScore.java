/*
 * ORMLite row of dict_user_score holding one user's result for one unit of a course book: counts,
 * stars and completion time.
 */
package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="dict_user_score")
public class DictUserScore {
	
	@DatabaseField(indexName="dictuserscore_idx")
	public String course;
	@DatabaseField(indexName="dictuserscore_idx")
	public Integer userid;
	@DatabaseField(indexName="dictuserscore_idx")
	public Integer bookid;
	@DatabaseField(indexName="dictuserscore_idx")
	public Integer unitid;
	/**
	 * Each count column defaults to 0 in the table when a row is inserted with it null.
	 */
	@DatabaseField(defaultValue="0")
	public Integer wordcount;	
	@DatabaseField(defaultValue="0")
	public Integer starcount;		//评分星级
	@DatabaseField(defaultValue="0")
	public Integer aootastarcount;
	@DatabaseField
	public String donetime;			//完成时间
	

}
