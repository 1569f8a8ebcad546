/*
 * Keeps the helper's state in step with what the system reports. When any bit of the helper's
 * visibility mask is set, the chrome counts as hidden; otherwise it counts as shown.
 */
package com.norvevel.dictationpupil.en.util;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class ImmersiveVisibilityListener
implements View.OnSystemUiVisibilityChangeListener
{
	final ImmersiveSystemUiHelper helper;
	
	ImmersiveVisibilityListener(ImmersiveSystemUiHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onSystemUiVisibilityChange(int visibility)
	{
		if((helper.visibilityMask&visibility)!=0)
		{
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
			{
				helper.activity.getActionBar().hide();
				helper.activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			helper.listener.onVisibilityChange(false);
			helper.chromeVisible = false;
		}
		else
		{
			// Re-applying the exit flags clears any hide flags still set while keeping the layout
			// flags. The callback fires before chromeVisible changes, so isChromeVisible read
			// inside it still returns the old value.
			helper.view.setSystemUiVisibility(helper.exitFlags);
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
			{
				helper.activity.getActionBar().show();
				helper.activity.getWindow().setFlags(0,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			helper.listener.onVisibilityChange(true);
			helper.chromeVisible = true;
		}
	}
}
