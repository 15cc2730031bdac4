/*
 * Hosts the setup screens as embedded child activities inside one window and keeps their intents
 * in history as a back stack. replaceView and replace2View push an intent and show it. back pops
 * the top intent and shows the previous one, finishing the group when the stack becomes empty.
 * clearHistory trims the stack to the root screen. Child activities reach the group through the
 * static setupTabHGroup, which onCreate sets.
 */
package com.samsung.ipolis.setup;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SetupActivityGroup extends ActivityGroup {
	private static final String TAG = "iPOLiS";
	private ArrayList<Intent> history;
	/**
	 * Points to the most recently created group, and stays null until onCreate runs.
	 */
	public static SetupActivityGroup setupTabHGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityGroup(this);
		history = new ArrayList<Intent>();
	}

	private static void setActivityGroup(Context aContext) {
		setupTabHGroup = (SetupActivityGroup) aContext;
	}

	@Override
	protected void onResume() {
		// Only the first resume, with an empty stack, shows the root SetupPreferenceActivity.
		// Later resumes leave the current screen in place.
		if (history.isEmpty()) {
			replaceView(new Intent(this, SetupPreferenceActivity.class));
		}

		super.onResume();
	}

	public void clearHistory() {
		if (history != null) {
			// Removes entries from the top down to index 1, so the root at index 0 stays and is
			// shown again.
			for (int i = history.size() - 1; i >= 1; i--) {
				history.remove(i);
			}

			if(history.size() == 1){
				Intent intent = history.get(0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				setView(intent);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu handling is passed to whichever child activity is currently shown.
		return getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getLocalActivityManager().getCurrentActivity().onOptionsItemSelected(item);
	}

	public void replaceView(Intent intent) {
		history.add(intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setView(intent);
	}

	public void replace2View(Intent intent) {
		history.add(intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setView(intent);
	}

	private void setView(Intent intent) {
		// Local activity id is derived from the target component.
		final String LOCAL_TAG = "SetupTab" + intent.getComponent().toString();
		// Because the id depends only on the component, showing the same activity class again
		// reuses its local id. The intent flags then decide how that child is brought back.
		Window subActivity = getLocalActivityManager().startActivity(LOCAL_TAG, intent);
		setContentView(subActivity.getDecorView());
	}

	private void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);

			if (history.size() == 0) {
				finish();
			} else {
				Intent intent = history.get(history.size() - 1);
				// setFlags replaces any flags the stored intent already had, instead of adding to
				// them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				setView(intent);
			}

		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through the static instance rather than this.
		setupTabHGroup.back();
	}
}
