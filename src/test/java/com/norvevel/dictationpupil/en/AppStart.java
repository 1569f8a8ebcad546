package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command: a first launch of the app from its launcher activity, against the
 * stand-in server, through the splash and first sync, the course filter and on to the main screen.
 * Prints each screen reached.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = chooseVersion(firstLaunch(), 0);
		assertEquals("MineAndCousesActivity", screen.getClass().getSimpleName());
	}
}
