/*
 * ORMLite row of the cfg_filter_param table: a named, tagged filter option with a hot flag, where
 * type and sort share one composite index.
 */
package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="cfg_filter_param")
public class CfgFilterParam {

	@DatabaseField(indexName="cfg_filter_param_idx")
	public String type;
	@DatabaseField
	public String name;
	@DatabaseField
	public String tag;
	@DatabaseField
	public Boolean hot;
	@DatabaseField(indexName="cfg_filter_param_idx")
	public Integer sort;
	
}
