/*
 * At process start, initializes the database and preference helpers, optionally runs one-off
 * migrations over stored devices, favorites and bookmarks, sets up the media stream library and
 * generates a random APP_BUILD string. The four migration methods follow one pattern: read every
 * row from a DbManager cursor into a list, close the cursor, then write each collected row back by
 * name. It also holds process-wide static state: the status bar height, feature flags and integer
 * message codes. A helper locks screens that are not extra-large mdpi to portrait.
 */
package com.samsung.ipolis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.samsung.ipolis.bookmark.BookmarkData;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.live.FavoriteData;
import com.samsung.ipolis.util.NeonCheck;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.CNBUtil;
import com.samsung.techwin.ipolis.stream.EventInfo;
import com.samsung.techwin.ipolis.stream.MediaStream;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.util.ArrayList;
import java.util.Date;

public class TheApp extends Application implements MediaStream.OnMediaListener {
    /**
     * Replaced with a new instance on each updateString call and used only there.
     */
    private static CNBUtil mCNBUtil = null;
    public static String APP_BUILD = "";

    /**
     * Replaces APP_BUILD with a fresh string from a new CNBUtil. onCreate calls this last, so
     * APP_BUILD stays empty until the application has started.
     */
    public static void updateString() {
        mCNBUtil = new CNBUtil();
        APP_BUILD = mCNBUtil.getTemporaryRandomString();
    }

    /**
     * Zero until setStatusBarHeight is called; it keeps whatever value the caller passes,
     * unchanged.
     */
    private static int status_bar_height = 0;

    public static void setStatusBarHeight(int h) {
        status_bar_height = h;
    }

    public static int getStatusBarHeight() {
        return status_bar_height;
    }

    public static boolean USE_LOGWRAPPER = false;
    private static final String TAG = "iPOLiS";

    /**
     * Integer message codes. All the values below are distinct, so a receiver can switch on them.
     */
    public static final int SHOW_CONTROL_MSG = 1;
    public static final int CAPTURE_MSG = 3;
    public static final int SHOW_TOAST_MSG = 11;
    public static final int MJPEG_2040POVER = 12;
    public static final int UPDATE_TIMESTAMP_MSG = 111;
    public static final int STREAM_EVENT = 222;
    public static final int NO_AVAILABLE_SESSION = 333;
    public static final int CHANGE_MOBILE_PROFILE = 444;
    public static final int RECEIVED_ATTR_INFO = 555;
    public static final int MEGA_PIXEL_CHECK = 17;
    public static final int NOT_SUPPORTED_MEDIA = 18;
    public static final int CLOSE_CHANNEL = 19;
    public static final int NO_LIVE_PERMISSION = 20;
    public static final int INSIDE_VIDEOLOSS = 21;
    public static final int NETWORKRECEIVER_MSG = 24;

    public static boolean USE_USERDIGITALZOOM = true;
    public static boolean mUpdateVersion = false;
    public static boolean mUpdateFavoriteModel = false;
    public static boolean mUpdateDb = false;
    public static boolean mBookmarkPlaytype = false;
    /**
     * DbManager and PreferenceEditor are initialized first because the migration methods below
     * query and update through DbManager. Each migration runs only if its static flag is true at
     * this point, and all four flags start as false.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "[TheApp] ##### onCreate #####");
        Log.i(TAG, "[TheApp] Build Date : " + getBuildDate(getApplicationContext()));
        Log.i(TAG, "[TheApp] Device Model : " + Build.MODEL);
        Log.i(TAG, "[TheApp] Device SDK : " + Build.VERSION.SDK_INT);
        DbManager.Initialize(getApplicationContext());
        PreferenceEditor.init(getApplicationContext());
        if (mUpdateDb)
            updateHostDatabase();
        if (mUpdateVersion)
            updateVersion();
        if (mUpdateFavoriteModel)
            updateFavmodel();
        if (mBookmarkPlaytype)
            updateBookmarkPlaytype();
        loadSo();
        updateString();
    }

    /**
     * Resets the stored CGI version of every device to "0". All rows are read and the cursor is
     * closed before any update is written; a null cursor means nothing is done.
     */
    public static void updateVersion() {
        Log.i(TAG, "updateVersion");
        ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
        Cursor cursor = DbManager.SelectDeviceList();
        if (cursor == null)
            return;
        // The count check guards moveToFirst, so an empty table skips the do-while entirely
        // instead of reading from an invalid position.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                DeviceData device = new DeviceData(cursor);
                device.mCGIVersion = "0";
                datas.add(device);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (DeviceData data : datas) {
            DbManager.UpdateDeviceVersion(data.mStrName, data.mCGIVersion);
        }
    }

    /**
     * Sets the stored model of every favorite to "0", matching each row by its name column.
     */
    public static void updateFavmodel() {
        Log.i(TAG, "updateModel");
        ArrayList<FavoriteData> datas = new ArrayList<FavoriteData>();
        Cursor cursor = DbManager.SelectFavoriteList();
        if (cursor == null)
            return;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FavoriteData favorite = new FavoriteData();
                favorite.name = cursor.getString(cursor.getColumnIndex("name"));
                favorite.model = "0";
                datas.add(favorite);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (FavoriteData data : datas) {
            DbManager.UpdateFavoriteModel(data.name, data.model);
        }
    }

    /**
     * Sets the playType of every bookmark to "0", matching each row by its name column.
     */
    public static void updateBookmarkPlaytype() {
        Log.i(TAG, "updateBookmarkPlaytype");
        ArrayList<BookmarkData> datas = new ArrayList<BookmarkData>();
        Cursor cursor = DbManager.SelectBookmarkList();
        if (cursor == null)
            return;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                BookmarkData bookmarkData = new BookmarkData();
                bookmarkData.name = cursor.getString(cursor.getColumnIndex("name"));
                bookmarkData.playType = "0";
                datas.add(bookmarkData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (BookmarkData data : datas) {
            DbManager.UpdateBookmarkPlaytype(data.name, data.playType);
        }
    }

    /**
     * Only devices whose host fails checkValidHost are collected and updated, so hosts made of
     * digits, dots and colons are left untouched.
     */
    public static void updateHostDatabase() {
        Log.i(TAG, "updateHostDatabase");
        ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
        Cursor cursor = DbManager.SelectDeviceList();
        if (cursor == null)
            return;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                DeviceData device = new DeviceData(cursor);
                // hosts that are not plain IP addresses are moved to the DDNS field
                if (!checkValidHost(device.mStrIP)) {
                    device.mStrDdns = device.mStrIP;
                    device.mStrIP = "";
                    device.miAddressType = 1;
                    datas.add(device);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (DeviceData data : datas) {
            DbManager.UpdateDeviceHostInfo(data.mStrName, data.mStrIP, data.mStrDdns, data.miAddressType);
        }
    }

    /**
     * Characters allowed in a plain numeric host: the digits, colon and dot.
     */
    private static final String VALID_HOST = "1234567890:.";

    /**
     * Returns true when every character is in VALID_HOST. For example, "10.0" passes, while "cam1"
     * fails at 'c'. An empty string passes because the loop never runs, and a null argument throws
     * inside the try and yields false.
     */
    private static boolean checkValidHost(CharSequence texts) {
        try {
            for (int i = 0; i < texts.length(); i++) {
                if (!VALID_HOST.contains(texts.charAt(i) + ""))
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Creates a MediaStream with this application as its listener without keeping the reference,
     * then passes the NEON detection result to MediaStream.
     */
    private void loadSo() {
        boolean isNeon = NeonCheck.isNeonDevice();
        new MediaStream(this);
        MediaStream.setNeon(isNeon);
        Log.i(TAG, "[TheApp] loadSO. isNeon : " + isNeon);
    }

    /**
     * Screens that Tools.isXlargeMdpi accepts are left free to rotate; every other screen is
     * locked to portrait. A null activity is ignored.
     */
    public static void setRequestedOrientation(Activity activity) {
        if (null == activity) {
            return;
        }
        boolean isSupportLandscape = Tools.isXlargeMdpi(activity);
        Log.d("iPOLiS", "=================isXlargeMdpi======= " + isSupportLandscape);
        if (isSupportLandscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Formats the current date and never reads the context. Date.getYear counts from 1900, hence
     * the added 1900; getMonth is zero-based and is passed unchanged to Tools.makeDateTime.
     */
    public static String getBuildDate(Context context) {
        final Date date = new Date();
        return Tools.makeDateTime(date.getYear() + 1900, date.getMonth(), date.getDate());
    }

    /**
     * These three MediaStream callbacks are required by OnMediaListener, and the application
     * ignores each of them.
     */
    @Override
    public void onAudio(AudioInfo arg0, Object arg1) {
    }

    @Override
    public void onEvent(EventInfo arg0, Object arg1) {
    }

    @Override
    public void onVideo(VideoInfo arg0, Object arg1) {
    }
}
