/*
 * Offers a process-wide static facade over a single DbProvider for device, bookmark and favorite
 * records. Initialize creates and opens the provider once under a lock, and Unitialize closes it
 * and clears the shared reference. Every other method checks that reference first. When no
 * provider is open, it returns a sentinel instead of throwing: -1 for inserts, false for updates,
 * deletes and lookups, null for cursors and 0 for the version. updateFavoriteSequence just
 * returns. Otherwise the arguments go to the provider's method of the same name unchanged, and its
 * result is returned as is.
 */
package com.samsung.ipolis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import android.util.SparseIntArray;

public class DbManager {

    static final String Tag = "iPOLiS";
    /**
     * Shared by all static methods; null means not initialised, closed, or a failed open, and
     * every wrapper checks it before delegating.
     */
    private static DbProvider mDbProvider= null;
    /**
     * Only Initialize takes this lock, so concurrent Initialize calls create at most one provider;
     * other methods read the field without locking.
     */
    private static final Object PROVIDER_INIT_LOCK = new Object();

    public static void Initialize(Context context) {
        try {
            synchronized(PROVIDER_INIT_LOCK) {
                // A repeat call while a provider exists returns at once and neither reopens nor
                // replaces it.
                if (mDbProvider != null) {
                    return;
                }
                // The field is assigned before open runs, so if open throws SQLException the catch
                // must clear it again.
                mDbProvider = new DbProvider(context);
                mDbProvider.open();
            }
        }
        catch (SQLException e) {
            // Clearing the field after a failed open keeps the unopened provider out of reach, and
            // a later Initialize will try again; the failure is only logged.
            mDbProvider= null;
            Log.e(Tag, "[DbManager] Initialize SQLException : " + e);
        }
    }

    /**
     * Closes the provider and clears the reference, so a later Initialize opens a new one and
     * calls in between take the not-initialised path.
     */
    public static void Unitialize() {
        // Calling this before Initialize, or twice in a row, just returns.
        if (mDbProvider == null) {
            return;
        }
        mDbProvider.close();
        mDbProvider = null;
    }

    public static int getVersion() {
        // Returns 0 when no provider is open, otherwise the version the provider reports.
        if (mDbProvider == null) {
            return 0;
        }
        return mDbProvider.getVersion();
    }

    public static long InsertDeviceItem(String name, String model, String model_name, int channel, String host, int http_port, int rtsp_port, int profile_id, String profile_name, String camera, String channel_name, String user_id, String user_pwd, String mac_address, String ddns_address, int address_type, boolean playback, String cgiVersion) {
        // -1 means no provider is open; otherwise the provider's insert result is passed back
        // unchanged.
        if (mDbProvider == null) {
            return -1;
        }
        return mDbProvider.InsertDeviceItem(name, model, model_name, channel, host, http_port, rtsp_port, profile_id, profile_name, camera, channel_name, user_id, user_pwd, mac_address, ddns_address, address_type, playback, cgiVersion);
    }

    /**
     * Same as InsertDeviceItem minus the user_id and user_pwd arguments; the rest keep the same
     * order.
     */
    public static long InsertDeviceItemWithoutAuth(String name, String model, String model_name, int channel, String host, int http_port, int rtsp_port, int profile_id, String profile_name, String camera, String channel_name, String mac_address, String ddns_address, int address_type, boolean playback, String cgiVersion) {
        if (mDbProvider == null) {
            return -1;
        }
        return mDbProvider.InsertDeviceItemWithoutAuth(name, model, model_name, channel, host, http_port, rtsp_port, profile_id, profile_name, camera, channel_name, mac_address, ddns_address, address_type, playback, cgiVersion);
    }

    public static boolean DeleteDeviceItem(String name) {
        // false covers both a closed database and a failed delete; callers cannot tell them apart.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteDeviceItem(name);
    }

    public static boolean UpdateDeviceItemWithoutAuth(String oldName, String name, String model, String model_name, int channel, String host, int http_port, int rtsp_port, int profile_id, String profile_name, String camera, String channel_name, String mac_address, String ddns_address, int address_type, boolean playback, String cgiVersion) {
        // Mirrors UpdateDeviceItem without user_id and user_pwd; oldName goes first, ahead of the
        // replacement values.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDeviceItemWithoutAuth(oldName, name, model, model_name, channel, host, http_port, rtsp_port, profile_id, profile_name, camera, channel_name, mac_address, ddns_address, address_type, playback, cgiVersion);
    }

    public static boolean UpdateDeviceItem(String oldName, String name, String model, String model_name, int channel, String host, int http_port, int rtsp_port, int profile_id, String profile_name, String camera, String channel_name, String user_id, String user_pwd, String mac_address, String ddns_address, int address_type, boolean playback, String cgiVersion) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDeviceItem(oldName, name, model, model_name, channel, host, http_port, rtsp_port, profile_id, profile_name, camera, channel_name, user_id, user_pwd, mac_address, ddns_address, address_type, playback, cgiVersion);
    }

    public static boolean UpdateDeviceModelName(String column, String data) {
        // column and data are passed through untouched; how column picks rows is decided by
        // DbProvider.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDeviceModelName(column, data);
    }

    public static boolean UpdateDevicePlayback(String column, boolean data) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDevicePlayback(column, data);
    }

    public static boolean UpdateDeviceChannelName(String column, String data) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDeviceChannelName(column, data);
    }

    public static boolean UpdateDeviceHostInfo(String column, String host, String ddns, int addressType) {
        // host, ddns and addressType are sent together in one provider call, not as three separate
        // updates.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDeviceHostInfo(column, host, ddns, addressType);
    }

    public static boolean UpdateDeviceVersion(String column, String data) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateDeviceVersion(column, data);
    }

    public static boolean FindDeviceItem(String name) {
        // Also false when no provider is open, so a closed database looks the same as a name not
        // found.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.FindDeviceItem(name);
    }

    public static Cursor SelectDeviceList() {
        // Callers must handle null here; a non-null cursor comes straight from the provider and
        // nothing in this class closes it.
        if (mDbProvider == null) {
            return null;
        }
        return mDbProvider.SelectDeviceList();
    }

    public static Cursor SelectBookmarkList() {
        // Same contract as SelectDeviceList: null when not open, otherwise the provider's cursor
        // for the caller to close.
        if (mDbProvider == null) {
            return null;
        }
        return mDbProvider.SelectBookmarkList();
    }

    public static long InsertBookmarkItem(byte[] thumbnail, String name, long updatetime, String comment, String camera, String camera_name, int overlap, String dst, String play_type) {
        // -1 when not open; the thumbnail bytes and other values reach the provider unchanged.
        if (mDbProvider == null) {
            return -1;
        }
        return mDbProvider.InsertBookmarkItem(thumbnail, name, updatetime, comment, camera, camera_name, overlap, dst, play_type);
    }

    public static boolean DeleteBookmarkAllItem() {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteBookmarkAllItem();
    }

    public static boolean DeleteBookmarkLastItem() {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteBookmarkLastItem();
    }

    /**
     * The overload is chosen by argument type, so DeleteBookmarkItem(5) takes this row-id path and
     * DeleteBookmarkItem("a") takes the name path.
     */
    public static boolean DeleteBookmarkItem(int rowId) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteBookmarkItem(rowId);
    }

    public static boolean DeleteBookmarkItem(String name) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteBookmarkItem(name);
    }

    public static boolean UpdateBookmarkComment(int rowId, String data) {
        // Updates by row id, while UpdateBookmarkName below matches on the old name.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateBookmarkComment(rowId, data);
    }

    public static boolean UpdateBookmarkName(String oldName, String newName) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateBookmarkName(oldName, newName);
    }

    public static boolean UpdateBookmarkPlaytype(String column, String playType) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateBookmarkPlaytype(column, playType);
    }

    public static Cursor SelectFavoriteList() {
        if (mDbProvider == null) {
            return null;
        }
        return mDbProvider.SelectFavoriteList();
    }

    public static Cursor SelectFavoriteList(String device_name) {
        // Passes device_name to the provider's one-argument overload; the no-argument version
        // above calls the other overload.
        if (mDbProvider == null) {
            return null;
        }
        return mDbProvider.SelectFavoriteList(device_name);
    }

    public static Cursor SelectFavoriteItem(int rowId) {
        // null when not open; otherwise the caller receives and must close the provider's cursor.
        if (mDbProvider == null) {
            return null;
        }
        return mDbProvider.SelectFavoriteItem(rowId);
    }

    public static long InsertFavoriteItem(byte[] thumbnail, String device_name, String channel, int profile, String comment, long updatetime, String model) {
        // -1 when not open, matching the other insert wrappers.
        if (mDbProvider == null) {
            return -1;
        }
        return mDbProvider.InsertFavoriteItem(thumbnail, device_name, channel, profile, comment, updatetime, model);
    }

    public static boolean UpdateFavoriteComment(int rowId, String data) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateFavoriteComment(rowId, data);
    }

    public static boolean DeleteFavoriteItem(int rowId) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteFavoriteItem(rowId);
    }

    public static boolean DeleteFavoriteItem(String name) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteFavoriteItem(name);
    }
    public static boolean DeleteFavoriteAllItem() {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteFavoriteAllItem();
    }

    public static boolean DeleteDeviceAllItem() {
        // Device rows have no last-item delete, unlike bookmarks and favorites; this is the only
        // bulk delete for them.
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteDeviceAllItem();
    }

    public static boolean DeleteFavoriteLastItem() {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.DeleteFavoriteLastItem();
    }

    public static boolean UpdateFavoriteName(String oldName, String newName) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateFavoriteName(oldName, newName);
    }

    public static boolean UpdateFavoriteModel(String column, String data) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateFavoriteModel(column, data);
    }

    /**
     * thumbnail, profile and updatetime are replaced in one provider call keyed by rowId.
     */
    public static boolean UpdateFavoriteThumbnail(int rowId, byte[] thumbnail, int profile, long updatetime) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateFavoriteThumbnail(rowId, thumbnail, profile, updatetime);
    }

    /**
     * Unlike UpdateFavoriteThumbnail, this also passes device_name, channel and comment for the
     * same rowId.
     */
    public static boolean UpdateFavoriteItem(int rowId, byte[] thumbnail, String device_name, String channel, int profile, String comment, long updatetime) {
        if (mDbProvider == null) {
            return false;
        }
        return mDbProvider.UpdateFavoriteItem(rowId, thumbnail, device_name, channel, profile, comment, updatetime);
    }

    /**
     * Returns nothing, so when no provider is open the sequence change is dropped and the caller
     * gets no signal.
     */
    public static void updateFavoriteSequence(SparseIntArray sequenceMap){
        if(mDbProvider == null){
            return;
        }
        mDbProvider.updateFavoriteSequence(sequenceMap);
    }
}
