/*
 * ORMLite row of the user table, keyed by id with a unique username; the course and push counters
 * start at 0 on new objects.
 */
package com.norvevel.dictationpupil.en.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="user")
public class User {

	@DatabaseField(id=true)
	public Integer id;
	@DatabaseField(unique=true)
	public String username;
	@DatabaseField
	public String nickname;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public Boolean activated;
	@DatabaseField
	public Integer learning_course_id=0;
	@DatabaseField
	public Integer push_story_count=0;
	@DatabaseField
	public Integer last_course_id=0; //最后学习课程版本
	
    public User(){
    	
    }
    
    /**
     * Sets only the identity and display fields, so the counters keep their 0 initial values and
     * activated stays null.
     */
    public User(int id, String username, String nickname, String avatar) {
		this.id = id;
		this.username = username;
		this.nickname = nickname;
		this.avatar = avatar;
	}
	
}
