/*
 * Hosts the search tab's screens inside one window and keeps a stack of intents as navigation
 * history. Each screen is started through the local activity manager, and its decor view becomes
 * this group's content. replaceView pushes an intent, back pops one, and clearHistory trims the
 * stack to its root entry. The first resume with empty history opens the device list. A static
 * reference to the live group lets child screens reach it.
 */
package com.samsung.ipolis.search;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class SearchActivityGroup extends ActivityGroup {
	
	private static final String TAG = "iPOLiS";
	/**
	 * Navigation stack: index 0 is the root screen and the last entry is the one on screen.
	 */
	private ArrayList<Intent> history;
	public static SearchActivityGroup searchTabHGroup;
	
	/*
	 * @see android.app.ActivityGroup#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityGroup(this);
		
		history = new ArrayList<Intent>();
	}
	
	/**
	 * Set the activity group in static parameter.
	 * 
	 * @param group
	 */
	private static void setActivityGroup(Context group) {
		searchTabHGroup = (SearchActivityGroup)group;
	}
	
	@Override
	protected void onResume() {
	    
		Log.d(TAG, "[SearchActivityGroup] onResume() ");
		
	    if( history.isEmpty() ) 
	        replaceView( new Intent(this, SearchDeviceListActivity.class));
	    
	    super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Clear history of the intent.
	 */
	public void clearHistory() {
		if(history != null) {
			// Removes entries from the end down to index 1, so only the root survives; with size 3
			// it removes index 2, then index 1.
			for (int i = (history.size() - 1); i >= 1; i--) {
				history.remove(i);
			}
			if(history.size() == 1) {
				Intent live = history.get(0);
				live.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				setView(live);
			}
		}
	}

	void replaceView(Intent intent) { 
	    history.add(intent); 
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    setView(intent);
	}

	/**
	 * Set intent to view.
	 * 
	 * @param intent
	 */
	private void setView(Intent intent) {
	    //다른 액티비티를 구분하기 위해 태그를 구분한다
	    //태그는 문자 상관없이 넣으면 안되고 컴포넌트 클래명등 구분할수 있는 전체 이름이 보기 좋습니다
	    String tag = "SearchTab"+intent.getComponent().toString();
	    // The tag comes from the component name, so starting the same class again targets the same
	    // local activity id.
	    Window w = getLocalActivityManager().startActivity(tag, intent);
	    View v = w.getDecorView();
	    setContentView(v); 
	}
	

	/**
	 * Go to the previous activity.
	 */
	private void back() {
		if( history.size() > 0 ) {
			history.remove(history.size()-1); 

			// Popping the only entry leaves nothing to show, so the group itself finishes.
			if( history.size() == 0 ) {
				finish();
			}else {
				Intent previous = history.get(history.size()-1);
				previous.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				setView(previous);
			}
		} else{
			finish();
		}
	}
	
	@Override
	public void onBackPressed(){
		searchTabHGroup.back();
		
	}
}
