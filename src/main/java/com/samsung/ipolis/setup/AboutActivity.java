package com.samsung.ipolis.setup;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.Tools;

public class AboutActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about);
        TheApp.setRequestedOrientation(this);
        
        ((TextView)findViewById(R.id.left_text)).setText(R.string.About);
        
        RelativeLayout linearlayout = (RelativeLayout) findViewById(R.id.aboutRelativeLayout);
        
        TextView version = (TextView) findViewById(R.id.versionTextView);
        TextView createdate = (TextView) findViewById(R.id.createDateTextView);
        TextView copy = (TextView) findViewById(R.id.copyrightTextView);
 
        // Orientation comes from the system-wide Resources as it is at creation time. Any other
        // case, such as a screen that is not xlarge-mdpi, keeps the background set by the layout.
        int ori = Resources.getSystem().getConfiguration().orientation;
        boolean bool = Tools.isXlargeMdpi(this);
        
        if (bool && ori == Configuration.ORIENTATION_LANDSCAPE) {
        	linearlayout.setBackgroundResource(R.drawable.tab_information_land);
        } else {
        	if (bool && ori == Configuration.ORIENTATION_PORTRAIT)
        		linearlayout.setBackgroundResource(R.drawable.tab_information);
        }
        
        version.setText(getString(R.string.Version) + " : " +getString(R.string.Version_num));
        createdate.setText(getString(R.string.Created_Date) + " : " + TheApp.getBuildDate(AboutActivity.this));
        copy.setText(getString(R.string.Copyright) + " : " + getString(R.string.Vision));
    }

	/**
	 * Any touch that reaches the activity closes it, and returning true consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
