package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;

/**
 * The README's start command: a first launch of the app from its launcher activity, against the
 * stand-in server, through the splash and first sync, the course filter and on to the main screen.
 * Prints each screen reached.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = firstLaunch();
		GridView versions = screen.findViewById(R.id.version);
		waitFor("the course filter's versions", () -> versions.getChildCount() > 0);
		versions.performItemClick(versions.getChildAt(0), 0, 0);
		screen = show(next(screen));
		assertEquals("MineAndCousesActivity", screen.getClass().getSimpleName());
	}
}
