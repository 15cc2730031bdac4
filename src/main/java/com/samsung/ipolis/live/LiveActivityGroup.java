/*
 * Hosts the live tab's child activities inside one window and keeps the intents shown so far as a
 * history stack. replaceView pushes and shows an intent, back pops and shows the previous one or
 * finishes when none remain, and clearHistory drops all entries but the first. Back presses and
 * options-menu calls are forwarded to the current child activity. The static liveTabHGroup field
 * is set to the most recently created group.
 */
package com.samsung.ipolis.live;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.LogWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public class LiveActivityGroup extends ActivityGroup 
{
	private static final String TAG = "iPOLiS";
	public static LiveActivityGroup liveTabHGroup; 
	private ArrayList<Intent> history;
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
	private boolean isQuery;
	private String check;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setActivityGroup(this);
		history = new ArrayList<Intent>();
	
		if (TheApp.USE_LOGWRAPPER == true)
		{
			// The previous default handler is kept so the wrapper can log first and then pass the
			// crash on to it.
			mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());
		}
	}
	
	class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex) 
		{
			LogWrapper.w("Trace Error", getStackTrace(ex));
			
			mUncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}
	
	/**
	 * Prints each throwable in the cause chain into one string for the log.
	 */
	private String getStackTrace(Throwable th) 
	{

	    final Writer result = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(result);
	    Throwable cause = th;
	    while (cause != null) 
	    {
	        cause.printStackTrace(printWriter);
	        cause = cause.getCause();
	    }
	    final String stacktraceAsString = result.toString();
	    printWriter.close();

	    return stacktraceAsString;
	}
	
	private static void setActivityGroup(Context context) 
	{
		liveTabHGroup = (LiveActivityGroup) context; 
	}

	@Override
	protected void onResume() 
	{

		// Only a resume with empty history, as on first start, pushes the favorite list; later
		// resumes keep the current stack.
		if(history.isEmpty())
			replaceView(new Intent(LiveActivityGroup.this, LiveFavoriteListActivity.class));
		 
		super.onResume();
		
	}

	@Override
	public void 	onBackPressed() 
	{
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	public boolean 	onPrepareOptionsMenu(Menu menu)
	{
		return getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean 	onOptionsItemSelected(MenuItem item) 
	{
		return getLocalActivityManager().getCurrentActivity().onOptionsItemSelected(item);
	}

	public void clearHistory()
	{
	   if(history!=null)
	   {
		   // Removes entries from the end down to index 1, leaving only the first intent, which is
		   // then shown again.
		   for(int i = history.size()-1; i >= 1; i--)
		   {                   
			   history.remove(i);
		   }
		   
		   if(history.size()==1)
		   {
			   Intent i = history.get(0);
			   i.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);   
		       
		       setView(i);
		   }
	   } 
	}	
	
	public void replaceView(Intent i) 
	{
		history.add(i);
		i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);     	
		setView(i);
	}
	
	private void setView(Intent i){      
		// The window id comes from the target component, so each activity class maps to one slot
		// in the local activity manager; the intent needs an explicit component.
		String id = "LiveTab" + (i.getComponent()).toString();
		Window subActivity = getLocalActivityManager().startActivity(id,i); 
		setContentView(subActivity.getDecorView());		
	}
	
	public void back() 
	{
		if(history.size() > 0) 
		{
			// E.g. history [list, devices]: back removes devices and shows list again; one more
			// back empties the stack and finishes.
			history.remove(history.size()-1);
			if(history.size()==0){
				finish();
			}else{
				Intent i = history.get(history.size()-1);
				i.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		     	setView(i);
			}
	  } 
	  else 
	  {
		  finish();
	  }
   	}
}
