/*
 * Controls fullscreen on API 11 and later through view system-UI visibility flags, reusing
 * LegacySystemUiHelper's fields. The constructor turns the option bits into one flag set applied
 * on entering and another applied on leaving. ImmersiveVisibilityListener, registered in setup,
 * updates chromeVisible when the system reports a change.
 */
package com.norvevel.dictationpupil.en.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImmersiveSystemUiHelper extends LegacySystemUiHelper
{
	boolean chromeVisible = true;
	private View.OnSystemUiVisibilityChangeListener visibilityListener =
			new ImmersiveVisibilityListener(this);
	/**
	 * For example, flags 4 gives an enter set of low profile plus hide and layout-hide navigation,
	 * and an exit set of layout-hide navigation only. Flags 0 leaves only low profile and an exit
	 * set of 0.
	 */
	int exitFlags = 0; private int enterFlags =
			View.SYSTEM_UI_FLAG_LOW_PROFILE;
	int visibilityMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;
	
	protected ImmersiveSystemUiHelper(
			Activity activity, View view, int flags)
	{
		super(activity, view, flags);
		
		// bit 2: fullscreen
		if((flags&2)!=0)
		{
			exitFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			
			enterFlags |= 
					View.SYSTEM_UI_FLAG_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		// bits 2 or 4: also hide the navigation bar
		if((flags&6)!=0)
		{
			exitFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			enterFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			visibilityMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}
	
	@Override
	public void setup()
	{
		view.setOnSystemUiVisibilityChangeListener(visibilityListener);
	}
	
	@Override
	public boolean isChromeVisible()
	{
		return chromeVisible;
	}

	@Override
	public void enterFullscreen()
	{
		view.setSystemUiVisibility(enterFlags);
	}

	@Override
	public void exitFullscreen()
	{
		view.setSystemUiVisibility(exitFlags);
	}
}
