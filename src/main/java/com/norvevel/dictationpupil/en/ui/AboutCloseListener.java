/*
 * Closes the about screen: a click on the attached view finishes the held AboutActivity.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {

	final AboutActivity activity;
	
	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
