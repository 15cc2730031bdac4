/*
 * Builds the app's main tabbed screen. Four tab indicators are inflated from the same custom_tab
 * layout, and each tab hosts its own activity group: Live, Search, Bookmark and Setup. The
 * starting tab comes from stored preference flags. A new APP_PASS string is also generated from
 * CNBUtil. onTabChanged hides the soft keyboard and clears the Bookmark, Search and Setup groups'
 * history whenever one of them is left. After a 700 ms delay, the top of the window's visible
 * frame is stored in TheApp as the status bar height.
 */
package com.samsung.ipolis.common;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.bookmark.BookmarkActivityGroup;
import com.samsung.ipolis.live.LiveActivityGroup;
import com.samsung.ipolis.search.SearchActivityGroup;
import com.samsung.ipolis.setup.SetupActivityGroup;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.stream.CNBUtil;

/**
 * The main activity of this appliation. It is responsible to create all the
 * tab from the Resources
 */
public class HomeActivity extends TabActivity implements TabHost.OnTabChangeListener {

	private static final String TAG = "iPOLiS";
	/**
	 * Public and static so other classes can read it; it stays empty until onCreate runs with a
	 * non-null launching intent, and each such onCreate replaces it.
	 */
	public static String APP_PASS = "";
	private boolean isQuery = false;

	/**
	 * Shared by every instance and replaced with a new CNBUtil on each onCreate that gets an
	 * intent.
	 */
	private static CNBUtil mCNBUtil;

	/**
	 * These tags are used by addTab, by setCurrentTabByTag and by the string comparisons in
	 * onTabChanged, so all three must stay in step.
	 */
	private final static String LIVE = "Live";
	private final static String SEARCH = "Search";
	private final static String BOOKMARK = "Bookmark";
	private final static String SETTINGS = "Settings";

	/*
	 * onCreate() crates all the Tabs including Live, Search, Favorite and
	 * setting. The each of the Tab will be represented by corresponding custom
	 * Actvitiriy GRoup class implementation under com.samsung.ipolis package
	 * 
	 * The Live tab will be as default set a selcted tab when the application
	 * starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		TheApp.setRequestedOrientation(this);

		Intent intent = getIntent();

		if (intent != null) {
			// Reads the boolean extra under key "Li", defaulting to false when it is absent.
			isQuery = intent.getBooleanExtra("Li", false);
			mCNBUtil = new CNBUtil();
			APP_PASS = mCNBUtil.getTemporaryRandomString2();
		}

		String setup_Live = this.getString(R.string.Live);
		String setup_Search = this.getString(R.string.Search);
		String setup_Bookmark = this.getString(R.string.Bookmark);
		String setup_Setup = this.getString(R.string.Setup);

		boolean isExtraLargeAndMdpi = false;
		// Picks between the tab_menu_* and menu_* selector drawables for all four tab icons.
		isExtraLargeAndMdpi = Tools.isXlargeMdpi(this);

		/* Intiaing the Live Tab of the home */
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Each tab inflates its own copy of custom_tab because a View can have only one parent, so
		// one indicator view cannot be shared between tabs.
		View view1 = inflater.inflate(R.layout.custom_tab, null);

		ImageView imageView1 = (ImageView) view1
				.findViewById(R.id.Custom_Tab_ImageView);
		TextView textView1 = (TextView) view1
				.findViewById(R.id.Custom_Tab_TextView);
		ImageView imageLineView1 = (ImageView) view1
				.findViewById(R.id.Custom_Tab_Bar);
		// Only the Live indicator hides its Custom_Tab_Bar; the other three keep the layout's own
		// visibility.
		imageLineView1.setVisibility(View.GONE);

		if (isExtraLargeAndMdpi) {
			imageView1.setBackgroundResource(R.drawable.tab_menu_live_selector);
		} else {
			imageView1.setBackgroundResource(R.drawable.menu_live_selector);
		}

		textView1.setText(setup_Live);

		/* Intiaing the Search Tab of the home */
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view2 = inflater1.inflate(R.layout.custom_tab, null);

		ImageView imageView2 = (ImageView) view2
				.findViewById(R.id.Custom_Tab_ImageView);
		TextView textView2 = (TextView) view2
				.findViewById(R.id.Custom_Tab_TextView);

		if (isExtraLargeAndMdpi) {
			imageView2.setBackgroundResource(R.drawable.tab_menu_search_selector);
		} else {
			imageView2.setBackgroundResource(R.drawable.menu_search_selector);
		}

		textView2.setText(setup_Search);

		/* Intiaing the Favorites Tab of the home */
		LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view3 = inflater2.inflate(R.layout.custom_tab, null);

		ImageView imageView3 = (ImageView) view3
				.findViewById(R.id.Custom_Tab_ImageView);
		TextView textView3 = (TextView) view3
				.findViewById(R.id.Custom_Tab_TextView);

		if (isExtraLargeAndMdpi) {
			imageView3.setBackgroundResource(R.drawable.tab_menu_bookmark_selector);
		} else {
			imageView3.setBackgroundResource(R.drawable.menu_bookmark_selector);
		}

		textView3.setText(setup_Bookmark);

		/* Intiaing the Setup Tab of the home */
		LayoutInflater inflater3 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view4 = inflater3.inflate(R.layout.custom_tab, null);

		ImageView imageView4 = (ImageView) view4
				.findViewById(R.id.Custom_Tab_ImageView);
		TextView textView4 = (TextView) view4
				.findViewById(R.id.Custom_Tab_TextView);

		if (isExtraLargeAndMdpi) {
			imageView4.setBackgroundResource(R.drawable.tab_menu_setup_selector);
		} else {
			imageView4.setBackgroundResource(R.drawable.menu_setup_selector);
		}

		textView4.setText(setup_Setup);

		/* Create Tabs */
		TabHost tabHost = getTabHost();

		Intent i1 = new Intent(this, LiveActivityGroup.class);
		// The order of the addTab calls fixes the tab order (Live, Search, Bookmark, Settings),
		// and the first tab added is current until another is selected.
		tabHost.addTab(tabHost.newTabSpec(LIVE).setIndicator(view1)
				.setContent(i1));

		Intent i2 = new Intent(this, SearchActivityGroup.class);
		tabHost.addTab(tabHost.newTabSpec(SEARCH).setIndicator(view2)
				.setContent(i2));

		Intent i4 = new Intent(this, BookmarkActivityGroup.class);
		tabHost.addTab(tabHost.newTabSpec(BOOKMARK).setIndicator(view3)
				.setContent(i4));

		Intent i3 = new Intent(this, SetupActivityGroup.class);
		tabHost.addTab(tabHost.newTabSpec(SETTINGS).setIndicator(view4)
				.setContent(i3));

		boolean favorite = PreferenceEditor.getValueBoolean("favorite");

		boolean live = PreferenceEditor.getValueBoolean("live");
		boolean search = PreferenceEditor.getValueBoolean("search");

		// The flags are checked in order of priority: favorite wins over live, and live wins over
		// search. If none is set, the current tab is left as it is.
		if (favorite)
			tabHost.setCurrentTabByTag(BOOKMARK);
		else if (live)
			tabHost.setCurrentTabByTag(LIVE);
		else if (search)
			tabHost.setCurrentTabByTag(SEARCH);

		// The listener is attached after the initial selection, so choosing the starting tab does
		// not run onTabChanged.
		tabHost.setOnTabChangedListener(this);

		/* Read status bar height shortly after the activity is displayed. */
		final int delayTime = 700; // (millisecond)

		// The runnable runs on the UI thread once the delay has passed. getWindowRect is called
		// twice: once for the stored value and once for the log line.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {

				TheApp.setStatusBarHeight(getWindowRect().top);

				Log.i(TAG, "[HomeActivity] StatusBarHeight "
						+ getWindowRect().top);
			}
		}, delayTime);
	}

	/**
	 * Fills a new Rect with the window's visible display frame; its top edge is what onCreate
	 * stores as the status bar height.
	 */
	private Rect getWindowRect() {

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame;
	}

	/*
	 * Tab is changed in order to select a new Tab
	 */
	@Override
	public void onTabChanged(String tab) {

		// For each tab other than the one just selected, the work runs only if that group's static
		// reference is non-null. The keyboard is hidden only when some view has focus, so it may
		// be hidden several times for one change.
		if (!tab.equals(BOOKMARK))
		{
			if (null != BookmarkActivityGroup.bookmarkTabHGroup) {
				View view = this.getCurrentFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				BookmarkActivityGroup.bookmarkTabHGroup.clearHistory();
			}
		}

		// Leaving Live only hides the keyboard; unlike the other three groups, its history is not
		// cleared.
		if (!tab.equals(LIVE)) {
			if (null != LiveActivityGroup.liveTabHGroup) {
				View view = this.getCurrentFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}

		if (!tab.equals(SEARCH)) {
			if (null != SearchActivityGroup.searchTabHGroup) {
				View view = this.getCurrentFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// remove view tracks
				SearchActivityGroup.searchTabHGroup.clearHistory();
			}
		}

		if (!tab.equals(SETTINGS)) {
			if (null != SetupActivityGroup.setupTabHGroup) {
				View view = this.getCurrentFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// remove view tracks
				SetupActivityGroup.setupTabHGroup.clearHistory();
			}
		}
	}
}
