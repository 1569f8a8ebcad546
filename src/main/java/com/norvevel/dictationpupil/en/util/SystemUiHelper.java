/*
 * Base of the fullscreen helpers. create picks the window-flag or system-UI-flag variant by API
 * level, after which callers set a listener, call setup and use toggle. toggle relies on
 * isChromeVisible, so with the system-UI variant it only alternates once setup has registered the
 * visibility listener.
 */
package com.norvevel.dictationpupil.en.util;

import android.app.Activity;
import android.view.View;

public abstract class SystemUiHelper
{
	public abstract boolean isChromeVisible();
	public abstract void enterFullscreen();
	public abstract void exitFullscreen();
	public abstract void setup();
	protected Activity activity;
	protected View view;
	protected int flags;
	private static SystemUiListener noOpListener = new NoOpListener();
	protected SystemUiListener listener = noOpListener;
	
	public void setListener(SystemUiListener listener) 
	{
		// Passing null restores the shared no-op listener.
		this.listener = listener == null ? noOpListener : listener;
	}
	
	public void toggle() 
	{
		if(isChromeVisible())
		{
			enterFullscreen();
		}
		else
		{
			exitFullscreen();
		}
	}
	
	public static SystemUiHelper create(
			Activity activity, View view, int flags)
	{
		return android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB
				? new ImmersiveSystemUiHelper(activity, view, flags)
				: new LegacySystemUiHelper(activity, view, flags);
	}

	protected SystemUiHelper(Activity activity, View view, int flags)
	{
		this.activity = activity;
		this.view = view;
		this.flags = flags;
	}
}
