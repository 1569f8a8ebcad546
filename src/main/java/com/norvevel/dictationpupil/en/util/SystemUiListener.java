/*
 * Callback that receives true when the system chrome becomes visible and false when it is hidden.
 */
package com.norvevel.dictationpupil.en.util;

public interface SystemUiListener
{
	void onVisibilityChange(boolean visible);
}
