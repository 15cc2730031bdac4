/*
 * Hosts the bookmark tab's child activities inside one window and keeps a history stack of their
 * Intents. onResume opens BookmarkListActivity when the stack is empty. replaceView pushes a
 * screen, back pops one and finishes the group when none remain, and clearHistory returns to the
 * bottom screen. Back presses, menu calls and activity results are forwarded to the current child.
 */
package com.samsung.ipolis.bookmark;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.samsung.ipolis.common.OnAcitivityForResultChild;

import java.util.ArrayList;

public class BookmarkActivityGroup extends ActivityGroup {
    private ArrayList<Intent> history;
    /**
     * Set in onCreate, so it points at the most recently created group; children reach the group's
     * navigation through it.
     */
    public static BookmarkActivityGroup bookmarkTabHGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityGroup(this);
        history = new ArrayList<Intent>();
    }

    private static void setActivityGroup(Context con) {
        bookmarkTabHGroup = (BookmarkActivityGroup) con;
    }

    @Override
    protected void onResume() {
        // Only a resume with an empty history shows the list; later resumes keep the current
        // child.
        if (history.isEmpty()) {
            Intent intent = new Intent(this, BookmarkListActivity.class);
            replaceView(intent);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Activity currentActivity = getLocalActivityManager().getCurrentActivity();
        currentActivity.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return getLocalActivityManager().getCurrentActivity().onOptionsItemSelected(item);
    }

    /**
     * Removes every entry above the bottom one, then shows that bottom screen again with CLEAR_TOP
     * and SINGLE_TOP added. An empty history stays empty and nothing is shown.
     */
    public void clearHistory() {
        if (history != null) {
            for (int i = history.size() - 1; i >= 1; i--) {
                history.remove(i);
            }
            if (history.size() == 1) {
                Intent intent = history.get(0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                setView(intent);
            }
        }
    }

    public void replaceView(Intent intent) {
        history.add(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setView(intent);
    }

    private void setView(Intent intent) {
        // The tag is built from the component, so starting the same activity class again addresses
        // the same embedded activity record in the local manager.
        String intentTag = "BookmarkTab" + intent.getComponent().toString();
        Window windows = getLocalActivityManager().startActivity(intentTag, intent);
        setContentView(windows.getDecorView());
    }

    /**
     * Popping the last entry finishes the group; otherwise the new top Intent is shown again. An
     * already empty history also finishes.
     */
    public void back() {
        if (history.size() > 0) {
            history.remove(history.size() - 1);
            if (history.size() == 0) {
                finish();
                return;
            }
            Intent intent = history.get(history.size() - 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setView(intent);
        } else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are delivered to the group, so they are passed on to the current child when it
        // implements OnAcitivityForResultChild.
        if (getCurrentActivity() instanceof OnAcitivityForResultChild)
            ((OnAcitivityForResultChild) getCurrentActivity()).onActivityResultChild(requestCode, resultCode, data);
    }

}
