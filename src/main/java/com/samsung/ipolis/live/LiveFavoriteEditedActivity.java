/*
 * Hosts the fragment for editing the favorite list inside the live activity group. It sends the
 * user back to the intro screen when no app password is set, and it leaves the screen on resume
 * once no favorites remain. Back presses go to the parent group instead of closing the activity.
 */
package com.samsung.ipolis.live;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;

public class LiveFavoriteEditedActivity extends FragmentActivity {

	private String mTag = "LiveFavoriteEditActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritelist_edit);
		if (HomeActivity.APP_PASS.equals("")) {
			finish();
			startActivity(new Intent(this, IntroActivity.class));
		}
		TextView titlename = (TextView) findViewById(R.id.left_text);
		titlename.setText(R.string.Device_List);

		TextView titlename2 = (TextView) findViewById(R.id.favorite_title);
		titlename2.setText(R.string.Edit_Favorite);

		ImageButton all_Device = (ImageButton) findViewById(R.id.AllDevice_Button);
		all_Device.setVisibility(View.GONE);

		// Adds the fragment only on a fresh start, because after recreation the fragment manager
		// restores the earlier one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.test_bed, getNewDslvFragment(), mTag).commit();
	}

	private Fragment getNewDslvFragment() {
		return DSLVFragment.newInstance();
	}

	@Override
	protected void onResume() {
		// With no favorites left there is nothing to edit, so the screen navigates back.
		int count = getFavoriteCount();
		if (count < 1) {
			onBackPressed();
		}
		super.onResume();
	}

	// 즐겨찾기 count를 가지고 온다.
	private int getFavoriteCount() {
		// A null cursor counts as zero favorites.
		Cursor favoriteCursor = DbManager.SelectFavoriteList();
		if (favoriteCursor == null)
			return 0;
		int count = favoriteCursor.getCount();
		favoriteCursor.close();

		return count;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onBackPressed() {
		Log.e("TAG", "onBackPressed onBackPressed");
		((LiveActivityGroup) getParent()).back();
	}
}
