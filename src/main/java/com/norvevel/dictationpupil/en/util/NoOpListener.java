/*
 * Default listener that ignores changes, so helpers never need a null check.
 */
package com.norvevel.dictationpupil.en.util;

final class NoOpListener implements SystemUiListener
{
	@Override
	public void onVisibilityChange(boolean visible) {}
}
