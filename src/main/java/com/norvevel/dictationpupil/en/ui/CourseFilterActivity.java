/*
 * Lets the user choose one grade or one version filter from two grids, saves the choice in the
 * CURRENT_DICTATION_COURSE preference as JSON with type, filter and name keys, then closes.
 * onCreate loads both parameter lists, pads each to a multiple of four, and calls restoreSelection
 * to turn the saved preference back into a grid index before building the adapters. selectedGrade
 * and selectedVersion are kept exclusive: whenever one is set, the other becomes -1. A receiver
 * for broadcast_refresh_cfg_filter_param is registered in onCreate and unregistered in onDestroy.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.BasicActivity;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.CfgFilterParam;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.norvevel.dictationpupil.en.util.GridViewInScrollView;

import java.util.List;

import org.json.JSONObject;

public class CourseFilterActivity  extends BasicActivity
implements View.OnClickListener {
	static final String TAG = CourseFilterActivity.class.getSimpleName();
	protected GridViewInScrollView gradeGrid;
	protected GridViewInScrollView versionGrid;
	List grades; 
	List versions; 
	private String selectedType; 
	private long selectedGrade;
	private long selectedVersion;
	protected ImageView backButton;
	private BroadcastReceiver receiver;
	final Handler handler = new CourseFilterHandler(this);
	/**
	 * Applies the selection drawable, using Context.getDrawable from API 21 and the deprecated
	 * resource calls below it.
	 */
	@SuppressWarnings("deprecation")
	void highlightView(View view){
		if (Build.VERSION.SDK_INT >= 21) {
			view.setBackground(getDrawable(R.drawable.selection_background));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selection_background));
		}
	}
	/**
	 * The item's position doubles as its id. Padding items have an empty name and are ignored, and
	 * any failure reading the item, such as a position outside params, also returns early. A
	 * version choice stores its tag as filter and a grade choice its name, e.g. grade item G gives
	 * {type:grade, filter:G, name:G}. With no saved course, MineAndCousesActivity is started, yet
	 * the choice is still saved and this screen finishes.
	 */
	final  void onItemSelected(View parent, int position,String type,List params) {
		long id = position;
		try {
			if (((CfgFilterParam)params.get(position)).name.isEmpty() ) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		selectedType = type;
		if (type.equals("grade")) {
			selectedGrade = id;
			selectedVersion = -1;
			
		}else{
			selectedGrade = -1;
			selectedVersion = id;
		}
		updateSelection(parent, true,position);
		String course = AppUtils.getStringPref("CURRENT_DICTATION_COURSE");
		if (course == null) {
			startActivity(new Intent(this, MineAndCousesActivity.class));
		}
	 
		try {
			 
			JSONObject jsonCourse = new JSONObject();
			jsonCourse.put("type", type);
			if (type.equals("version")) {
				jsonCourse.put("filter", ((CfgFilterParam)params.get(position)).tag);
			}else{
				jsonCourse.put("filter", ((CfgFilterParam)params.get(position)).name);
			}
			jsonCourse.put("name", ((CfgFilterParam)params.get(position)).name);
			AppUtils.putStringPref("CURRENT_DICTATION_COURSE", jsonCourse.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		finish();
	}
	
	
	/**
	 * Acts only on views without a tag: it whitens the grid child at the current selectedGrade or
	 * selectedVersion index when that index lies from 1 to size-1, then highlights or whitens the
	 * given view.
	 */
	private  void updateSelection(View view, boolean highlight  ,int position) {
	  
		if (view.getTag()==null) {
		    if (selectedGrade>0 && selectedGrade<grades.size() ) {
		    	gradeGrid.getChildAt((int)selectedGrade).setBackgroundColor(Color.WHITE);
		    }
 
		   
			if (selectedVersion>0 && selectedVersion<versions.size() ) {
				versionGrid.getChildAt((int)selectedVersion).setBackgroundColor(Color.WHITE);
			}
		   
		    if (highlight) {
		    	highlightView(view);
		    }else{
		    	view.setBackgroundColor(Color.WHITE);
		    }
		 
		   
		}
	}
	/**
	 * Pads with empty, not-hot entries up to the next multiple of four: 6 items gives 4-2=2 more,
	 * making 8; a size already a multiple of four, including 0, gives 4 and adds nothing.
	 */
	void padList(List<CfgFilterParam> items){
		      // 剩余的4-x 个空格
		     int padCount = 4-items.size()%4;
		     if (padCount >0 && padCount<4 ) {
		    	 for (int i = 0; i <padCount; i++) {
		    		 CfgFilterParam param = new CfgFilterParam();
		    		 param.name = "";
		    		 param.hot = false;
		    		 items.add(param);
		    	 }
		     }
	}
	/**
	 * Maps the saved JSON back to an index by matching name; with no match, both indices keep
	 * their previous values. The back button shows only when a preference exists, and a parse
	 * failure is logged and skips the back button setup. Needs backButton and both lists loaded
	 * first.
	 */
	final void restoreSelection(){
		String course = AppUtils.getStringPref("CURRENT_DICTATION_COURSE");
		if (course != null) {
			try {
				JSONObject json = new JSONObject(course);
				selectedType = json.get("type").toString(); 
				if (selectedType.equals("grade")) {
					for (int i = 0; i < grades.size(); i++) {
						CfgFilterParam param = (CfgFilterParam) grades.get(i);
						if (param.name.equals(json.get("name").toString())) {
							selectedGrade = i;
							selectedVersion = -1;
							break;
						}
					}
				}else{
					for (int i = 0; i < versions.size(); i++) {
						if (((CfgFilterParam) versions.get(i)).name.equals(json.get("name"))) {
							selectedGrade = -1;
							selectedVersion = i;
							break;
						}
					}
				}
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			selectedGrade =-1;
			selectedVersion = -1;
			backButton.setVisibility(View.INVISIBLE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Padding runs before restoreSelection and the adapters so indices refer to the padded lists;
	 * the selected indices, -1 when nothing matched, go to each adapter as ints.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_filter);
		gradeGrid = (GridViewInScrollView) findViewById(R.id.grade);
		gradeGrid.setExpanded(true);
		versionGrid = (GridViewInScrollView) findViewById(R.id.version);
		versionGrid.setExpanded(true);
	    ((ScrollView)findViewById(R.id.lesson_filters)).setVerticalScrollBarEnabled(false);
	    ((TextView)findViewById(R.id.page_title)).setText(getString(R.string.courses_list_menu));
	    backButton =   (ImageView) findViewById(R.id.back_button);
		selectedGrade = -1;
		selectedVersion = -1;
		grades = DataUtil.getCfgFilterParamList("grade");
	    padList(grades);
	    versions   = DataUtil.getCfgFilterParamList("version");
	    padList(versions);
	    restoreSelection();
		gradeGrid.setAdapter(new FilterParamAdapter(this, this , grades,(int)selectedGrade));
		gradeGrid.setOnItemClickListener(new GradeItemClickListener(this));  
		versionGrid.setAdapter(new FilterParamAdapter(this, this, versions, (int)selectedVersion));
		versionGrid.setOnItemClickListener(new VersionItemClickListener(this));
		receiver=new FilterParamRefreshReceiver(this);
    	IntentFilter filter=new IntentFilter();
    	filter.addAction("broadcast_refresh_cfg_filter_param");
    	registerReceiver(receiver,filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
