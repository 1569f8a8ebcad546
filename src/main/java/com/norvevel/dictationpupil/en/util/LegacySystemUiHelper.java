/*
 * Controls fullscreen through window flags alone; it is used below API 11 and also serves as the
 * base of ImmersiveSystemUiHelper. State changes synchronously, because enterFullscreen and
 * exitFullscreen notify the listener and flip chromeVisible themselves.
 */
package com.norvevel.dictationpupil.en.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LegacySystemUiHelper extends SystemUiHelper
{
	private boolean chromeVisible = true;
	
	protected LegacySystemUiHelper(Activity activity, View view, int flags)
	{
		super(activity, view, flags);
	}
	
	@Override
	public void setup()
	{
		// bit 1: do not lay out in screen on older devices
		if((flags&1)==0)
		{
			// Unless bit 1 is set, the window is laid out over the whole screen, status bar area
			// included.
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public boolean isChromeVisible()
	{
		return chromeVisible;
	}

	@Override
	public void enterFullscreen()
	{
		// bit 2: hide the status bar as well
		if((flags&2)!=0)
		{
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The listener is notified even when bit 2 is clear and the window flags are left
		// untouched.
		listener.onVisibilityChange(false);
		chromeVisible = false;
	}

	@Override
	public void exitFullscreen()
	{
		if((flags&2)!=0)
		{
			activity.getWindow().setFlags(
					0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		listener.onVisibilityChange(true);
		chromeVisible = true;
	}
}
