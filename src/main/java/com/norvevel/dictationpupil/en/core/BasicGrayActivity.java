/*
 * Gives subclasses a dark gray status bar by tinting, right after the parent onCreate has run,
 * through the tintManager inherited from BasicActivity.
 */
package com.norvevel.dictationpupil.en.core;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * 状态栏为灰色的Activity基类
 */
public abstract class BasicGrayActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setTintColor(ContextCompat.getColor(this, android.R.color.darker_gray));
	}
}
