// Stand-in for the analytics service's agent, which cannot be had here: it records nothing.
package com.stats.agent;

import android.content.Context;

public class StatsAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
