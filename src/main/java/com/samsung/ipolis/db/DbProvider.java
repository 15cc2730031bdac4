/*
 * Stores the app's registered devices, bookmarks and favorites in one SQLite database, and
 * migrates older schemas to the current layout. Callers construct the provider with a Context and
 * call open(), which builds the helper and gets a writable database. On a fresh install that runs
 * onCreate, and on an older file it runs onUpgrade. Callers then use the insert, update, delete
 * and select methods, which all share the single mDb handle, and finally call close(). Devices are
 * addressed by their name column, while bookmarks and favorites are addressed by name or by
 * SQLite's implicit rowid. Returned cursors belong to the caller, who must close them.
 */
package com.samsung.ipolis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseIntArray;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.MyCrypto;

import java.util.Locale;

public class DbProvider 
{
	private static final String Tag = "iPOLiS";

	// database information
	private static final String DATABASE_NAME = "ipolis.db";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file, and a lower stored
	 * version runs onUpgrade. Any schema change therefore needs a new, larger value here plus a
	 * step in onUpgrade gated on oldVersion being below it.
	 */
	private static final int DATABASE_VERSION = 201603281;

	// table name
	private final static String DEVICE_TABLE_NAME = "device";
	private final static String BOOKMARK_TABLE_NAME = "bookmark";
	private final static String FAVORITE_TABLE_NAME = "favorite";
	
	// table key
	public static final String KEY_DEVICE_NAME = "name";
	public static final String KEY_DEVICE_MODEL = "model";
	public static final String KEY_DEVICE_MODEL_NAME = "model_name";
	public static final String KEY_DEVICE_CHANNEL = "channel";
	public static final String KEY_DEVICE_HOST = "host";
	public static final String KEY_DEVICE_HTTP_PORT = "http_port";
	public static final String KEY_DEVICE_RTSP_PORT = "rtsp_port";
	public static final String KEY_DEVICE_PROFILE = "profile";
	public static final String KEY_DEVICE_PROFILE_NAME = "profile_name";
	public static final String KEY_DEVICE_CAMERA = "camera";
	public static final String KEY_DEVICE_CHANNEL_NAME = "channel_name";
	public static final String KEY_DEVICE_ID = "id";
	public static final String KEY_DEVICE_PASSWORD = "password";
	public static final String KEY_DEVICE_MAC_ADDRESS = "mac_address";
	public static final String KEY_DEVICE_DDNS = "ddns";
	public static final String KEY_DEVICE_ADDRESS_TYPE = "address_type";
	public static final String KEY_DEVICE_PLAYBACK = "playback";
	public static final String KEY_DEVICE_VERSION = "cgi_version";

	public static final String KEY_BOOKMARK_ROWID = "rowid";
	public static final String KEY_BOOKMARK_THUMBNAIL = "thumbnail";
	public static final String KEY_BOOKMARK_NAME = "name";
	public static final String KEY_BOOKMARK_TIME = "time";
	public static final String KEY_BOOKMARK_COMMENT = "comment";
	public static final String KEY_BOOKMARK_CAMERA = "camera";
	public static final String KEY_BOOKMARK_CAMERA_NAME = "camera_name";
	public static final String KEY_BOOKMARK_OVERLAP = "overlap";
	public static final String KEY_BOOKMARK_DST = "dst";
	public static final String KEY_BOOKMARK_PLAY_TYPE = "play_type";
	
	public static final String KEY_FAVORITE_ROWID = "rowid";
	public static final String KEY_FAVORITE_THUMBNAIL = "thumbnail";
	public static final String KEY_FAVORITE_NAME = "name";
	public static final String KEY_FAVORITE_CHANNEL = "channel";
	public static final String KEY_FAVORITE_PROFILE = "profile";
	public static final String KEY_FAVORITE_COMMENT = "comment";
	public static final String KEY_FAVORITE_SEQUENCE = "sequence";
	public static final String KEY_FAVORITE_UPDATE_TIME = "update_time";
	public static final String KEY_FAVORITE_MODEL_NAME = "model_name";

	// table creation statement
	private static final String TABLE_DEVICE_CREATE = "CREATE TABLE IF NOT EXISTS "
		+ DEVICE_TABLE_NAME + " (" + KEY_DEVICE_NAME + " TEXT," + KEY_DEVICE_MODEL + " TEXT," + KEY_DEVICE_MODEL_NAME + " TEXT," + KEY_DEVICE_CHANNEL + " INTEGER,"
		+ KEY_DEVICE_HOST + " TEXT," + KEY_DEVICE_HTTP_PORT + " INTEGER," + KEY_DEVICE_RTSP_PORT + " INTEGER," + KEY_DEVICE_PROFILE + " INTEGER,"
		+ KEY_DEVICE_PROFILE_NAME + " TEXT," + KEY_DEVICE_CAMERA + " TEXT," + KEY_DEVICE_CHANNEL_NAME + " TEXT," + KEY_DEVICE_ID + " TEXT," 
		+ KEY_DEVICE_PASSWORD + " TEXT," + KEY_DEVICE_MAC_ADDRESS + " TEXT," + KEY_DEVICE_DDNS + " TEXT," + KEY_DEVICE_ADDRESS_TYPE + " TEXT, "  
		+ KEY_DEVICE_PLAYBACK + " BOOLEAN," + KEY_DEVICE_VERSION + " TEXT);";

		
	/**
	 * No table declares a primary key, so rows are addressed through SQLite's implicit rowid. IF
	 * NOT EXISTS lets onUpgrade and UpdateData run these statements on a database that already has
	 * the table. onUpgrade copies old rows back with INSERT ... SELECT and no column list, so the
	 * column order here must match the order of those SELECT lists.
	 */
	private static final String TABLE_BOOKMARK_CREATE = "CREATE TABLE IF NOT EXISTS "
		+ BOOKMARK_TABLE_NAME + " (" + KEY_BOOKMARK_THUMBNAIL + " BLOB," + KEY_BOOKMARK_NAME + " TEXT," + KEY_BOOKMARK_TIME + " TEXT," 
		+ KEY_BOOKMARK_COMMENT + " TEXT," + KEY_BOOKMARK_CAMERA + " TEXT," + KEY_BOOKMARK_CAMERA_NAME + " TEXT," + KEY_BOOKMARK_OVERLAP + " INTEGER, " 
		+ KEY_BOOKMARK_DST + " TEXT, " + KEY_BOOKMARK_PLAY_TYPE + " TEXT);";
	
	/**
	 * The positional rule holds here too: the 201307021 migration fills these eight columns in
	 * order, putting NULL into update_time and model_name.
	 */
	private static final String TABLE_FAVORITE_CREATE = "CREATE TABLE IF NOT EXISTS "
		+ FAVORITE_TABLE_NAME + " (" + KEY_FAVORITE_THUMBNAIL + " BLOB," + KEY_FAVORITE_NAME + " TEXT," + KEY_FAVORITE_CHANNEL + " TEXT," + KEY_FAVORITE_PROFILE
		+ " INTEGER," + KEY_FAVORITE_COMMENT + " TEXT," + KEY_FAVORITE_SEQUENCE + " INTEGER," + KEY_FAVORITE_UPDATE_TIME + " TEXT," + KEY_FAVORITE_MODEL_NAME + " TEXT);";
	
	// full column projections
	private final static String[] device_full_projection = { 
		KEY_DEVICE_NAME,
		KEY_DEVICE_MODEL,
		KEY_DEVICE_MODEL_NAME,
		KEY_DEVICE_CHANNEL,
		KEY_DEVICE_HOST,
		KEY_DEVICE_HTTP_PORT,
		KEY_DEVICE_RTSP_PORT,
		KEY_DEVICE_PROFILE,
		KEY_DEVICE_PROFILE_NAME,
		KEY_DEVICE_CAMERA,
		KEY_DEVICE_CHANNEL_NAME,
		KEY_DEVICE_ID,
		KEY_DEVICE_PASSWORD,
		KEY_DEVICE_MAC_ADDRESS,
		KEY_DEVICE_DDNS,
		KEY_DEVICE_ADDRESS_TYPE, 
		KEY_DEVICE_PLAYBACK,
		KEY_DEVICE_VERSION};

	/**
	 * rowid comes first so DeleteBookmarkLastItem can read it with getInt(0). The device
	 * projection has no rowid, since devices are looked up by name.
	 */
	private final static String[] bookmark_full_projection = { 
		KEY_BOOKMARK_ROWID, 
		KEY_BOOKMARK_THUMBNAIL, 
		KEY_BOOKMARK_NAME,
		KEY_BOOKMARK_TIME,
		KEY_BOOKMARK_COMMENT,
		KEY_BOOKMARK_CAMERA,
		KEY_BOOKMARK_CAMERA_NAME,
		KEY_BOOKMARK_OVERLAP,
		KEY_BOOKMARK_DST,
		KEY_BOOKMARK_PLAY_TYPE};
	
	/**
	 * As with bookmarks, rowid sits at index 0, which DeleteFavoriteLastItem relies on when it
	 * reads column 0.
	 */
	private final static String[] favorite_full_projection = { 
		KEY_FAVORITE_ROWID, 
		KEY_FAVORITE_THUMBNAIL, 
		KEY_FAVORITE_NAME,
		KEY_FAVORITE_CHANNEL,
		KEY_FAVORITE_PROFILE,
		KEY_FAVORITE_COMMENT,
		KEY_FAVORITE_SEQUENCE,
		KEY_FAVORITE_UPDATE_TIME,
		KEY_FAVORITE_MODEL_NAME };
	
	/**
	 * Only the constructor sets this field. The helper and the database handle are created in
	 * open(), so mDbHelper and mDb stay null until then, and every other method requires open() to
	 * have run first.
	 */
	private Context mCtx = null;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * An inner, non-static class, so its onUpgrade can call the outer UpdateData on the database
	 * being upgraded.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper 
	{
		
		public DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file is new. It builds the current layout of all three
		 * tables directly, so none of the onUpgrade steps apply to a fresh install.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{		
			Log.d(Tag, "[DbProvider] DatabaseHelper.onCreate");
			
			db.execSQL(TABLE_DEVICE_CREATE);
			db.execSQL(TABLE_BOOKMARK_CREATE);
			db.execSQL(TABLE_FAVORITE_CREATE);
		}

		/**
		 * The steps are cumulative and run top to bottom, each gated only by oldVersion, so a file
		 * several versions behind passes through every later step in order. Each step has its own
		 * try/catch, so a step that throws is logged and skipped while the following steps still
		 * run. Because nothing escapes, the helper then records the new version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.d(Tag, "[DbProvider] DatabaseHelper.onUpgrade from version " + oldVersion + " to " + newVersion);

			// Databases at or below this version still hold the device_list layout, which
			// UpdateData converts into the device table before the later steps touch device.
			if (oldVersion <= 201110281) 
			{
				// upgrade tables
				UpdateData(db);
			}
			
			if (oldVersion < 201202211) 
			{
				try 
				{
					// rename original table to temporal table
					String old_table_name = "temp";
					// Rebuilds bookmark in four steps: rename, create, copy, drop. The copy takes
					// the old columns by position and puts the literal '0' into the last column,
					// play_type. If any statement throws, the later ones in this block are
					// skipped.
					db.execSQL("ALTER TABLE bookmark RENAME TO " + old_table_name);

					// create new bookmark table
					db.execSQL(TABLE_BOOKMARK_CREATE);

					// insert data from temporal table to new bookmark table
					db.execSQL("INSERT INTO " + BOOKMARK_TABLE_NAME + " SELECT " +
							KEY_BOOKMARK_THUMBNAIL + ", " +
							KEY_BOOKMARK_NAME + ", " + 
							KEY_BOOKMARK_TIME + ", " +
							KEY_BOOKMARK_COMMENT + ", " + 
							KEY_BOOKMARK_CAMERA + ", " + 
							KEY_BOOKMARK_CAMERA_NAME + ", " + 
							KEY_BOOKMARK_OVERLAP + ", " + 
							KEY_BOOKMARK_DST + ", '0'" + 
							" FROM " + old_table_name);

					// drop temporal table
					db.execSQL("DROP TABLE " + old_table_name);
				} 
				catch (SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201202211 update Exception " + ex);
				}
			}
			
			// reset channel names
			if(oldVersion < 201203021) 
			{
				try 
				{
					// Blanks channel_name to the empty string on every device row, keeping the
					// rows themselves.
					db.execSQL("UPDATE device SET channel_name = ''");
				} 
				catch (SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201203021 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201206111)
			{
				try
				{
					// ALTER TABLE ADD gives existing device rows NULL in the new profile_name
					// column.
					db.execSQL("ALTER TABLE device ADD profile_name TEXT ");					
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201206111 update Exception " + ex);
				}
			}
			if(oldVersion < 201206112)
			{
				try
				{
					// LIKE matches any model containing Camera, ignoring ASCII case. That includes
					// the 'N/W Camera, Encoder' value written by UpdateData, and every match is
					// set to one channel.
					db.execSQL("UPDATE device SET channel = '1' WHERE model LIKE '%Camera%'");
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201206112 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201306171)
			{
				try
				{
					// Because of IF NOT EXISTS this is a no-op when favorite already exists.
					db.execSQL(TABLE_FAVORITE_CREATE);
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201306171 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201306211)
			{
				try
				{
					// Drops and recreates favorite, so any rows it held are discarded.
					db.execSQL("DROP TABLE favorite");
					db.execSQL(TABLE_FAVORITE_CREATE);
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201306211 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201306261)
			{
				try
				{
					db.execSQL("ALTER TABLE device ADD mac_address TEXT ");
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201306261 update Exception " + ex);
				}
			}
			
			// Databases older than 201202211 already got the current bookmark layout in the step above.
			if(oldVersion >= 201202211 && oldVersion < 201307021)
			{
				try
				{
					// rename original table to temporal table
					String old_table_name = "temp";
					// The old bookmark table had a device column where name now is. The SELECT
					// copies that column into name by position, and '0' fills play_type.
					db.execSQL("ALTER TABLE bookmark RENAME TO " + old_table_name);

					// create new bookmark table
					db.execSQL(TABLE_BOOKMARK_CREATE);

					// insert data from temporal table to new bookmark table
					db.execSQL("INSERT INTO " + BOOKMARK_TABLE_NAME + " SELECT " +
							KEY_BOOKMARK_THUMBNAIL + ", " +
							"device" + ", " + // KEY_BOOKMARK_DEVICE 
							KEY_BOOKMARK_TIME + ", " +
							KEY_BOOKMARK_COMMENT + ", " + 
							KEY_BOOKMARK_CAMERA + ", " + 
							KEY_BOOKMARK_CAMERA_NAME + ", " + 
							KEY_BOOKMARK_OVERLAP + ", " + 
							KEY_BOOKMARK_DST + ", '0'" + 
							" FROM " + old_table_name);

					// drop temporal table
					db.execSQL("DROP TABLE " + old_table_name);
					
					// rename original table to temporal table
					old_table_name = "temp";
					// The same rebuild is applied to favorite: the old device column becomes name,
					// and the two trailing NULLs fill update_time and model_name.
					db.execSQL("ALTER TABLE favorite RENAME TO " + old_table_name);

					// create new favorite table
					db.execSQL(TABLE_FAVORITE_CREATE);

					// insert data from temporal table to new favorite table
					db.execSQL("INSERT INTO " + FAVORITE_TABLE_NAME + " SELECT " +
							KEY_FAVORITE_THUMBNAIL + ", " +
							"device" + ", " + // KEY_FAVORITE_DEVICE 
							KEY_FAVORITE_CHANNEL + ", " +
							KEY_FAVORITE_PROFILE + ", " + 
							KEY_FAVORITE_COMMENT + ", " + 
							KEY_FAVORITE_SEQUENCE + ", NULL, NULL" + 
							" FROM " + old_table_name);

					// drop temporal table
					db.execSQL("DROP TABLE " + old_table_name);
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201307021 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201307022)
			{
				try
				{
					// Any database older than this ends with an empty, freshly created favorite
					// table, including rows copied in by the 201307021 step just above.
					db.execSQL("DROP TABLE favorite");
					db.execSQL(TABLE_FAVORITE_CREATE);
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201307022 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201307141)
			{
				try
				{
					db.execSQL("ALTER TABLE device ADD ddns TEXT ");
					// DEFAULT 0 gives existing device rows address_type 0 instead of NULL.
					db.execSQL("ALTER TABLE device ADD address_type INTEGER DEFAULT 0");
					
					// Set only when both ALTER statements succeed, since an exception from either
					// one jumps straight to the catch.
					TheApp.mUpdateDb =  true;
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201307141 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201307241)
			{
				try
				{
					// Existing rows get playback 0, which reads back as false.
					db.execSQL("ALTER TABLE device ADD "+ KEY_DEVICE_PLAYBACK + " BOOLEAN DEFAULT 0");
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201307241 update Exception " + ex);
				}
			}
			
			if(oldVersion < 201405141)
			{
				try
				{
					db.execSQL("ALTER TABLE device ADD " + KEY_DEVICE_VERSION   +  " TEXT ");
					// Set only after the cgi_version column was added without an exception.
					TheApp.mUpdateVersion = true;
					Log.e(Tag, "[DbProvider] Upgraded Succesful");
				}
				catch(SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201405131 update Exception " + ex);
				}
			}
			if (oldVersion < 201507201) 
			{
				try 
				{
					// When the step above already added cgi_version, SQLite rejects this ALTER.
					// The catch logs it, and TheApp.mUpdateVersion keeps the value the step above
					// set.
					db.execSQL("ALTER TABLE device ADD " + KEY_DEVICE_VERSION   +  " TEXT ");
					TheApp.mUpdateVersion = true;
					Log.e(Tag, "[DbProvider] Upgraded Succesful");
				} 
				catch (SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201507201 update Exception " + ex);
				}
			}
			if (oldVersion < 201508241) 
			{
				try 
				{
					// Existing favorites get NULL model_name. TheApp.mUpdateFavoriteModel is
					// raised only when the ALTER succeeds.
					db.execSQL("ALTER TABLE favorite ADD " + KEY_FAVORITE_MODEL_NAME  +  " TEXT ");
					TheApp.mUpdateFavoriteModel= true;
					Log.e(Tag, "[DbProvider] Upgraded Succesful");
				} 
				catch (SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201508241 update Exception " + ex);
				}
			}
			if (oldVersion < 201603251) 
			{
				try 
				{
					// Bookmark tables rebuilt by the 201202211 or 201307021 steps already have
					// play_type. In that case this ALTER throws, is only logged, and
					// TheApp.mBookmarkPlaytype is not set.
					db.execSQL("ALTER TABLE bookmark ADD " + KEY_BOOKMARK_PLAY_TYPE  +  " TEXT ");
					TheApp.mBookmarkPlaytype= true;
					Log.e(Tag, "[DbProvider] Upgraded Succesful");
				} 
				catch (SQLException ex) 
				{
					Log.e(Tag, "[DbProvider] 201603251 update Exception " + ex);
				}
			}
		}
	}
	
	/**
	 * Converts the old device_list table into device inside one try block. The first statement
	 * that throws, such as a DROP of an absent model_list, skips every later statement, including
	 * the copy and the final DROP of device_list. It first makes sure the current device and
	 * bookmark tables exist, then adds and fills new columns on device_list, and only then copies
	 * the rows.
	 */
	private void UpdateData(SQLiteDatabase db)
	{
		try
		{
			db.execSQL(TABLE_DEVICE_CREATE);
			db.execSQL(TABLE_BOOKMARK_CREATE);
			
			db.execSQL("DROP TABLE model_list");
			db.execSQL("DROP TABLE model_type");
			
			db.execSQL("ALTER TABLE device_list ADD channel INTEGER ");
			db.execSQL("ALTER TABLE device_list ADD model_name TEXT ");
			db.execSQL("ALTER TABLE device_list ADD channel_name TEXT ");
			
			// channel is first blanked on all rows. The LIKE rules below then set it for names
			// they recognise, and rows matching none of them keep the empty string.
			db.execSQL("UPDATE device_list SET channel = ''");
			// model_name keeps a copy of the original name before the renames below overwrite name
			// with a broad category.
			db.execSQL("UPDATE device_list SET model_name = name");
			db.execSQL("UPDATE device_list SET channel_name = ''");
			// Removes the word Profile from the stored profile text, so 'Profile2' becomes '2'.
			db.execSQL("UPDATE device_list SET profile = REPLACE(profile,'Profile','')");
			
			// These channel rules match the original names, so they must run before the renames
			// below, which replace those names. A name containing '16CH' gets 16. When several
			// patterns match one row, the later UPDATE wins.
			db.execSQL("UPDATE device_list SET channel = '1' WHERE name LIKE '%SN%'");
			db.execSQL("UPDATE device_list SET channel = '16' WHERE name LIKE '%16CH%'");
			db.execSQL("UPDATE device_list SET channel = '8' WHERE name LIKE '%08CH%'");
			db.execSQL("UPDATE device_list SET channel = '4' WHERE name LIKE '%SRD-4%'");
			db.execSQL("UPDATE device_list SET channel = '4' WHERE name LIKE '%SDE-3%'");
			
			// After the renames, name holds only a category, which the copy below moves into
			// device.model; the original name survives in model_name.
			db.execSQL("UPDATE device_list SET name = 'N/W Camera, Encoder' WHERE name LIKE '%SN%'");
			db.execSQL("UPDATE device_list SET name = 'DVR' WHERE name LIKE '%SRD%'");
			db.execSQL("UPDATE device_list SET name = 'DVR' WHERE name LIKE '%SDE%'");
			
			// The SELECT lists 12 source columns, matched by position to the 12 device columns named
			// in the INSERT; the other columns of device stay NULL.
			db.execSQL("INSERT INTO " + DEVICE_TABLE_NAME + " (" +
					KEY_DEVICE_NAME + ", " + KEY_DEVICE_MODEL + ", " + KEY_DEVICE_MODEL_NAME + ", " + KEY_DEVICE_CHANNEL + ", " +
					KEY_DEVICE_HOST + ", " + KEY_DEVICE_HTTP_PORT + ", " + KEY_DEVICE_RTSP_PORT + ", " + KEY_DEVICE_PROFILE + ", " +
					KEY_DEVICE_CAMERA + ", " + KEY_DEVICE_CHANNEL_NAME + ", " + KEY_DEVICE_ID + ", " + KEY_DEVICE_PASSWORD + ") SELECT " +
					"dev_name" + ", " + // KEY_DEVICE_NAME 
					"name" + ", " + 	// KEY_DEVICE_MODEL
					"model_name" + ", " + // KEY_DEVICE_MODEL_NAME
					"channel" + ", " +  // KEY_DEVICE_CHANNEL
					"host" + ", " + // KEY_DEVICE_HOST
					"http_port" + ", " + // KEY_DEVICE_HTTP_PORT
					"rtsp_port" + ", " + // KEY_DEVICE_RTSP_PORT
					"profile" + ", " + // KEY_DEVICE_PROFILE
					"camera" + ", " + // KEY_DEVICE_CAMERA
					"channel_name" + ", " + // KEY_DEVICE_CHANNEL_NAME
					"user_id" + ", " + // KEY_DEVICE_ID
					"user_pwd" + 	   // KEY_DEVICE_PASSWORD
					" FROM " + "device_list");
			
			// Reached only when every earlier statement succeeded, so any failure leaves
			// device_list in place.
			db.execSQL("DROP TABLE device_list");
		}
		catch (SQLException ex) 
		{
			Log.e(Tag, "[DbProvider] UpdateData Exception : " + ex);
		}	
	}
	
	/**
	 * Only keeps the Context; no database work happens until open().
	 */
	public DbProvider(Context ctx) 
	{
		mCtx = ctx;
	}

	/**
	 * The first getWritableDatabase call creates or upgrades the file through onCreate or
	 * onUpgrade. It throws an SQLException subclass if the database cannot be opened. Returning
	 * this lets callers chain construction and open.
	 */
	public DbProvider open() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
				
		return this;
	}

	/**
	 * Closing the helper closes mDb as well. Calling this before open() throws
	 * NullPointerException, because mDbHelper is still null.
	 */
	public void close() 
	{
		mDbHelper.close();
	}
	
	public int getVersion()
	{
		// After open() this is the version stored in the file, which equals DATABASE_VERSION once
		// onCreate or onUpgrade has finished.
		return mDb.getVersion();
	}
	
	public long InsertDeviceItem(String name, String model, String model_name, 
			int channel, String host, int httpPort, int rtspPort, int profile, String profileName, String camera, String channelName, 
			String id, String passowrd, String macAddress, String ddns, int addressType, boolean playback, String cgiVersion)
	{
		// Returns the new rowid, or -1 when SQLiteDatabase.insert fails. The id and password pass
		// through MyCrypto.newEncrypt with TheApp.APP_BUILD before storage, so those columns hold
		// that method's output rather than the values given. The playback Boolean is bound as 1 or
		// 0.
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_DEVICE_NAME, name);
		initialValues.put(KEY_DEVICE_MODEL, model);
		initialValues.put(KEY_DEVICE_MODEL_NAME, model_name);
		initialValues.put(KEY_DEVICE_CHANNEL, channel);
		initialValues.put(KEY_DEVICE_HOST, host);
		initialValues.put(KEY_DEVICE_HTTP_PORT, httpPort);
		initialValues.put(KEY_DEVICE_RTSP_PORT, rtspPort);
		initialValues.put(KEY_DEVICE_PROFILE, profile);
		initialValues.put(KEY_DEVICE_PROFILE_NAME, profileName);
		initialValues.put(KEY_DEVICE_CAMERA, camera);
		initialValues.put(KEY_DEVICE_CHANNEL_NAME, channelName);
		initialValues.put(KEY_DEVICE_ID, MyCrypto.newEncrypt(TheApp.APP_BUILD, id));
		initialValues.put(KEY_DEVICE_PASSWORD, MyCrypto.newEncrypt(TheApp.APP_BUILD, passowrd));
		initialValues.put(KEY_DEVICE_MAC_ADDRESS, macAddress);
		initialValues.put(KEY_DEVICE_DDNS, ddns);
		initialValues.put(KEY_DEVICE_ADDRESS_TYPE, addressType);
		initialValues.put(KEY_DEVICE_PLAYBACK, playback);
		initialValues.put(KEY_DEVICE_VERSION, cgiVersion);
		
		return mDb.insert(DEVICE_TABLE_NAME, null, initialValues);
	}
	
	public long InsertDeviceItemWithoutAuth(String name, String model, String model_name, 
			int channel, String host, int httpPort, int rtspPort, int profile, String profileName, String camera, String channelName,
			String macAddress, String ddns, int addressType, boolean playback, String cgiVersion)
	{
		// Builds the same row as InsertDeviceItem, except that id and password are never put, so
		// both columns are NULL in the new row.
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_DEVICE_NAME, name);
		initialValues.put(KEY_DEVICE_MODEL, model);
		initialValues.put(KEY_DEVICE_MODEL_NAME, model_name);
		initialValues.put(KEY_DEVICE_CHANNEL, channel);
		initialValues.put(KEY_DEVICE_HOST, host);
		initialValues.put(KEY_DEVICE_HTTP_PORT, httpPort);
		initialValues.put(KEY_DEVICE_RTSP_PORT, rtspPort);
		initialValues.put(KEY_DEVICE_PROFILE, profile);
		initialValues.put(KEY_DEVICE_PROFILE_NAME, profileName);
		initialValues.put(KEY_DEVICE_CAMERA, camera);
		initialValues.put(KEY_DEVICE_CHANNEL_NAME, channelName);
		initialValues.put(KEY_DEVICE_MAC_ADDRESS, macAddress);
		initialValues.put(KEY_DEVICE_DDNS, ddns);
		initialValues.put(KEY_DEVICE_ADDRESS_TYPE, addressType);		
		initialValues.put(KEY_DEVICE_PLAYBACK, playback);
		initialValues.put(KEY_DEVICE_VERSION, cgiVersion);		
		return mDb.insert(DEVICE_TABLE_NAME, null, initialValues);
	}	
	// delete device registered
	public boolean DeleteDeviceItem(String name)
	{
		// Single quotes in the name are doubled before it goes inside the quoted literal, so Cam'1
		// becomes name='Cam''1'. A null name throws NullPointerException from replace. name has no
		// unique constraint, so every row with that name is deleted, and the result is true when
		// at least one row was.
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		return mDb.delete(DEVICE_TABLE_NAME, where, null) > 0;
	}
	
	// update device info
	public boolean UpdateDeviceItemWithoutAuth(String oldName, String name, String model, String model_name, int channel, String host, int httpPort, int rtspPort, int profile, String profileName, String camera, String channelName, String macAddress, String ddns, int addressType, boolean playback, String cgiVersion)
	{
		// Rows are found by oldName and may be renamed to name in the same update. id and password
		// are left out of args, so the stored credentials keep their current values.
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", oldName.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_NAME, name);
		args.put(KEY_DEVICE_MODEL, model);
		args.put(KEY_DEVICE_MODEL_NAME, model_name);
		args.put(KEY_DEVICE_CHANNEL, channel);
		args.put(KEY_DEVICE_HOST, host);
		args.put(KEY_DEVICE_HTTP_PORT, httpPort);
		args.put(KEY_DEVICE_RTSP_PORT, rtspPort);
		args.put(KEY_DEVICE_PROFILE, profile);
		args.put(KEY_DEVICE_PROFILE_NAME, profileName);
		args.put(KEY_DEVICE_CAMERA, camera);
		args.put(KEY_DEVICE_CHANNEL_NAME, channelName);
		args.put(KEY_DEVICE_MAC_ADDRESS, macAddress);
		args.put(KEY_DEVICE_DDNS, ddns);
		args.put(KEY_DEVICE_ADDRESS_TYPE, addressType);
		args.put(KEY_DEVICE_PLAYBACK, playback);
		args.put(KEY_DEVICE_VERSION, cgiVersion);
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	
	public boolean UpdateDeviceItem(String oldName, String name, String model, String model_name, int channel, String host, int httpPort, int rtspPort, int profile, String profileName, String camera, String channelName, String id, String password, String macAddress, String ddns, int addressType, boolean playback, String cgiVersion)
	{
		// Unlike the WithoutAuth variant, this also rewrites id and password, encrypted the same
		// way as in InsertDeviceItem.
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", oldName.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_NAME, name);
		args.put(KEY_DEVICE_MODEL, model);
		args.put(KEY_DEVICE_MODEL_NAME, model_name);
		args.put(KEY_DEVICE_CHANNEL, channel);
		args.put(KEY_DEVICE_HOST, host);
		args.put(KEY_DEVICE_HTTP_PORT, httpPort);
		args.put(KEY_DEVICE_RTSP_PORT, rtspPort);
		args.put(KEY_DEVICE_PROFILE, profile);
		args.put(KEY_DEVICE_PROFILE_NAME, profileName);
		args.put(KEY_DEVICE_CAMERA, camera);
		args.put(KEY_DEVICE_CHANNEL_NAME, channelName);
		args.put(KEY_DEVICE_ID, MyCrypto.newEncrypt(TheApp.APP_BUILD, id));
		args.put(KEY_DEVICE_PASSWORD, MyCrypto.newEncrypt(TheApp.APP_BUILD, password));
		args.put(KEY_DEVICE_MAC_ADDRESS, macAddress);
		args.put(KEY_DEVICE_DDNS, ddns);
		args.put(KEY_DEVICE_ADDRESS_TYPE, addressType);
		args.put(KEY_DEVICE_PLAYBACK, playback);
		args.put(KEY_DEVICE_VERSION, cgiVersion);
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	
	public boolean UpdateDeviceModelName(String name, String modelName)
	{		
		// Each single-column update here touches only its own column, applies to every row with
		// that name, and returns true when at least one row changed.
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_MODEL_NAME, modelName);
		
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	
	public boolean UpdateDevicePlayback(String name, boolean mPlayback)
	{		
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_PLAYBACK, mPlayback);
		
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	
	public boolean UpdateDeviceChannelName(String name, String channel_name)
	{		
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_CHANNEL_NAME, channel_name);
		
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	

	public boolean UpdateDeviceVersion(String name, String versionName)
	{		
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_VERSION, versionName);
		
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	
	public boolean UpdateDeviceHostInfo(String name, String host, String ddns, int addressType)
	{
		// Changes only the address fields; name, ports, profile and credentials keep their stored
		// values.
		String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		
		ContentValues args = new ContentValues();
		args.put(KEY_DEVICE_HOST, host);
		args.put(KEY_DEVICE_DDNS, ddns);
		args.put(KEY_DEVICE_ADDRESS_TYPE, addressType);
		
		return mDb.update(DEVICE_TABLE_NAME, args, where, null) > 0;
	}
	
	// find device name
	public boolean FindDeviceItem(String deviceName)
	{
		// The result is true when at least one row has the name. A SQLException is logged and
		// yields false, and the finally block closes the cursor on both paths.
		int nCount = 0;
		Cursor cursor = null;
		
		try
		{
			String where = KEY_DEVICE_NAME + "='" + String.format(Locale.US, "%s", deviceName.replace("'", "''")) + "'";
			
			cursor = mDb.query(false, DEVICE_TABLE_NAME, device_full_projection, where, null, null, null, null, null);		
			if(cursor != null) 
				if(cursor.getCount() > 0)
					nCount = 1;
		}
		catch(SQLException ex)
		{
			Log.e(Tag, "[DbProvider] FindDeviceItem SQLException : " + ex);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		return nCount > 0;
	}
	
	// query all of registered device navigation list
	public Cursor SelectDeviceList()
	{
		// Returns every device sorted by name. Column indexes follow device_full_projection, and
		// the caller must close the cursor.
		Cursor cursor = mDb.query(DEVICE_TABLE_NAME, device_full_projection, null, null, null, null, KEY_DEVICE_NAME);		
		
		return cursor;
	}

	// insert bookmark item
	public long InsertBookmarkItem(byte[] thumbnail, String name, long time, String comment, String camera, String camera_name, int overlap, String dst, String play_type)
	{
		// The thumbnail bytes go into the BLOB column. time is a long placed in a TEXT column, so
		// SQLite's text affinity stores it as text. Returns the new rowid, or -1 on failure.
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_BOOKMARK_THUMBNAIL, thumbnail);
		initialValues.put(KEY_BOOKMARK_NAME, name);
		initialValues.put(KEY_BOOKMARK_TIME, time);
		initialValues.put(KEY_BOOKMARK_COMMENT, comment);
		initialValues.put(KEY_BOOKMARK_CAMERA, camera);
		initialValues.put(KEY_BOOKMARK_CAMERA_NAME, camera_name);
		initialValues.put(KEY_BOOKMARK_OVERLAP, overlap);
		initialValues.put(KEY_BOOKMARK_DST, dst);
		initialValues.put(KEY_BOOKMARK_PLAY_TYPE, play_type);
		
		return mDb.insert(BOOKMARK_TABLE_NAME, null, initialValues);
	}
	
	// query all of bookmark list
	public Cursor SelectBookmarkList()
	{
		// Newest time first, with rowid at index 0 of each row.
		Cursor cursor = mDb.query(BOOKMARK_TABLE_NAME, bookmark_full_projection, null, null, null, null, KEY_BOOKMARK_TIME + " DESC");
		
		return cursor;
	}
	
	// delete all bookmark items
	public boolean DeleteBookmarkAllItem()
	{
		return mDb.delete(BOOKMARK_TABLE_NAME, null, null) > 0;
	}
	
	// delete last bookmark item
	public boolean DeleteBookmarkLastItem()
	{
		int rowid;
		Cursor cursor = null;
		boolean flag;
		
		try
		{
			// The cursor is ordered by time descending, so moveToLast lands on the row with the
			// smallest time, and that row is deleted. On an empty table moveToLast returns false,
			// and the method returns false.
			cursor = mDb.query(BOOKMARK_TABLE_NAME, bookmark_full_projection, null, null, null, null, KEY_BOOKMARK_TIME + " DESC"); 
			if(cursor != null)
			{
				flag = cursor.moveToLast();
				if(flag == true)
				{
					// Index 0 is rowid because bookmark_full_projection starts with it. The cursor
					// is closed before the delete runs.
					rowid = cursor.getInt(0);
					String where = KEY_BOOKMARK_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
					cursor.close();
					
					return mDb.delete(BOOKMARK_TABLE_NAME, where, null) > 0;
				}
				else
				{
					cursor.close();
					return false;
				}
			}
		}
		catch(SQLException ex)
		{
			Log.e(Tag, "[DbProvider] SelectBookmarkList SQLException : " + ex);
		}
		
		return false;
	}
	
	// delete only one of bookmark item
	public boolean DeleteBookmarkItem(int rowid)
	{
		// The int is formatted inside quotes, so rowid 42 gives rowid='42'.
		String where = KEY_BOOKMARK_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		return mDb.delete(BOOKMARK_TABLE_NAME, where, null) > 0;
	}
	
	public boolean DeleteBookmarkItem(String name)
	{
		// Deletes every bookmark with this name, not just the first one, with quotes doubled as in
		// the device methods.
		String where = KEY_BOOKMARK_NAME + "=" + String.format(Locale.US, "'%s'", name.replace("'", "''")) + "";
		
		return mDb.delete(BOOKMARK_TABLE_NAME, where, null) > 0;
	}

	// update bookmark memo
	public boolean UpdateBookmarkComment(int rowid, String comment)
	{
		String where = KEY_BOOKMARK_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		ContentValues args = new ContentValues();
		args.put(KEY_BOOKMARK_COMMENT, comment);
		
		return mDb.update(BOOKMARK_TABLE_NAME, args, where, null) > 0;
	}
	
	// Rename Bookmark filename
	public boolean UpdateBookmarkName(String oldName, String name)
	{
		// Every bookmark stored under oldName receives the new name.
		String where = KEY_BOOKMARK_NAME + "=" + String.format(Locale.US, "'%s'", oldName.replace("'", "''")) + "";
		
		ContentValues args = new ContentValues();
		args.put(KEY_BOOKMARK_NAME, name);
		return mDb.update(BOOKMARK_TABLE_NAME, args, where, null) > 0;
	}

	public boolean UpdateBookmarkPlaytype(String oldName, String playtype)
	{
		// Changes play_type on every bookmark named oldName and leaves the other columns
		// untouched.
		String where = KEY_BOOKMARK_NAME + "=" + String.format(Locale.US, "'%s'", oldName.replace("'", "''")) + "";
		
		ContentValues args = new ContentValues();
		args.put(KEY_BOOKMARK_PLAY_TYPE, playtype);
		return mDb.update(BOOKMARK_TABLE_NAME, args, where, null) > 0;
	}
	
	// query all of favorite list
	public Cursor SelectFavoriteList()
	{
		// Ordered by sequence ascending; getFavoriteLastSequence depends on this order to find the
		// highest sequence.
		Cursor cursor = mDb.query(FAVORITE_TABLE_NAME, favorite_full_projection, null, null, null, null, KEY_FAVORITE_SEQUENCE + " ASC");
		
		return cursor;
	}
	
	// query favorite list of one device
	public Cursor SelectFavoriteList(String deviceName)
	{	
		// Only favorites whose name equals deviceName, still in ascending sequence order.
		String where = KEY_FAVORITE_NAME + "=" + String.format(Locale.US, "'%s'", deviceName.replace("'", "''")) + "";
		Cursor cursor = mDb.query(FAVORITE_TABLE_NAME, favorite_full_projection, where, null, null, null, KEY_FAVORITE_SEQUENCE + " ASC");
		
		return cursor;
	}
	
	public Cursor SelectFavoriteItem(int rowid)
	{
		String where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		// The cursor holds at most one row, or none when rowid is unknown. The caller must check
		// it and close it.
		Cursor cursor = mDb.query(FAVORITE_TABLE_NAME, favorite_full_projection, where, null, null, null, null);
		return cursor;
	}

	// insert favorite item	
	public long InsertFavoriteItem(byte[] thumbnail, String deviceName, String channel, int profile, String comment, long updateTime, String model)
	{
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_FAVORITE_THUMBNAIL, thumbnail);
		initialValues.put(KEY_FAVORITE_NAME, deviceName);
		initialValues.put(KEY_FAVORITE_CHANNEL, channel);
		initialValues.put(KEY_FAVORITE_PROFILE, profile);
		initialValues.put(KEY_FAVORITE_COMMENT, comment);
		// The new favorite gets one more than the highest stored sequence. With stored sequences
		// 1, 2 and 5 it gets 6, and the first favorite in an empty table gets 1.
		initialValues.put(KEY_FAVORITE_SEQUENCE, getFavoriteLastSequence() + 1);
		initialValues.put(KEY_FAVORITE_UPDATE_TIME, updateTime);
		initialValues.put(KEY_FAVORITE_MODEL_NAME, model);
		
		return mDb.insert(FAVORITE_TABLE_NAME, null, initialValues);
	}
	
	private long getFavoriteLastSequence()
	{
		// Reuses the sequence-ascending list, so the last row holds the largest sequence. A null
		// cursor or an empty table returns 0.
		Cursor mCursor = SelectFavoriteList();
		
		long sequence = 0;
		
		if(mCursor == null)
			return 0;
		
		if(mCursor.getCount() > 0) {
			mCursor.moveToLast();
			sequence = mCursor.getInt(mCursor.getColumnIndex(KEY_FAVORITE_SEQUENCE));
		}
		mCursor.close();

		return sequence;
	}
	
	public boolean UpdateFavoriteItem(int rowid, byte[] thumbnail, String deviceName, String channel, int profile, String comment, long updateTime)
	{
		// sequence and model_name are not in args, so the item keeps its position in the list and
		// its stored model.
		String where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE_THUMBNAIL, thumbnail);
		args.put(KEY_FAVORITE_NAME, deviceName);
		args.put(KEY_FAVORITE_CHANNEL, channel);
		args.put(KEY_FAVORITE_PROFILE, profile);
		args.put(KEY_FAVORITE_COMMENT, comment);
		args.put(KEY_FAVORITE_UPDATE_TIME, updateTime);
		
		return mDb.update(FAVORITE_TABLE_NAME, args, where, null) > 0;
	}
	public boolean DeleteFavoriteItem(String name)
	{
		// Removes every favorite saved under this device name.
		String where = KEY_FAVORITE_NAME + "='" + String.format(Locale.US, "%s", name.replace("'", "''")) + "'";
		return mDb.delete(FAVORITE_TABLE_NAME, where, null) > 0;
		
	}
	// delete only one of favorite item
	public boolean DeleteFavoriteItem(int rowid)
	{
		String where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		return mDb.delete(FAVORITE_TABLE_NAME, where, null) > 0;
	}
	
	// delete all favorite items
	public boolean DeleteFavoriteAllItem()
	{
		// Returns false on an already empty table, because no rows were deleted.
		return mDb.delete(FAVORITE_TABLE_NAME, null, null) > 0;
	}
	public boolean DeleteDeviceAllItem()
	{
		// Clears every registered device and returns true only when at least one row existed.
		return mDb.delete(DEVICE_TABLE_NAME, null, null) > 0;
	}
	// delete last favorite item
	public boolean DeleteFavoriteLastItem()
	{
		int rowid;
		Cursor cursor = null;
		boolean flag;
		
		try
		{
			// Ordered by update_time descending, so moveToLast picks the row with the smallest
			// update_time. Rows with NULL update_time sort last under DESC, so they are picked
			// first.
			cursor = mDb.query(FAVORITE_TABLE_NAME, favorite_full_projection, null, null, null, null, KEY_FAVORITE_UPDATE_TIME + " DESC"); 
			if(cursor != null)
			{
				flag = cursor.moveToLast();
				if(flag == true)
				{
					// rowid is read from index 0, as favorite_full_projection puts it there.
					rowid = cursor.getInt(0);
					String where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
					cursor.close();
					
					return mDb.delete(FAVORITE_TABLE_NAME, where, null) > 0;
				}
				else
				{
					cursor.close();
					return false;
				}
			}
		}
		catch(SQLException ex)
		{
			Log.e(Tag, "[DbProvider] SelectBookmarkList SQLException : " + ex);
		}
		
		return false;
	}
	
	// update favorite memo
	public boolean UpdateFavoriteComment(int rowid, String comment)
	{
		String where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE_COMMENT, comment);
		
		return mDb.update(FAVORITE_TABLE_NAME, args, where, null) > 0;
	}
	
	// update favorite thumbnail
	public boolean UpdateFavoriteThumbnail(int rowid, byte[] thumbnail, int profile, long updateTime)
	{
		// Also refreshes profile and update_time, which changes which row DeleteFavoriteLastItem
		// would pick next.
		String where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", rowid);
		
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE_THUMBNAIL, thumbnail);
		args.put(KEY_FAVORITE_PROFILE, profile);
		args.put(KEY_FAVORITE_UPDATE_TIME, updateTime);
		
		return mDb.update(FAVORITE_TABLE_NAME, args, where, null) > 0;
	}

	public boolean UpdateFavoriteName(String oldName, String name)
	{		
		// Renames every favorite stored under oldName. The where clause is logged at error level
		// on each call.
		String where = KEY_FAVORITE_NAME + "=" + String.format(Locale.US, "'%s'", oldName.replace("'", "''")) + "";
		Log.e("iPOLiS", "[DB Provider] Database where name ="+where);
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE_NAME, name);
		
		return mDb.update(FAVORITE_TABLE_NAME, args, where, null) > 0;
	}
	
	public boolean UpdateFavoriteModel(String name, String modelName)
	{		
		// Sets model_name on every favorite saved under this device name.
		String where = KEY_FAVORITE_NAME + "=" + String.format(Locale.US, "'%s'", name.replace("'", "''")) + "";		
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE_MODEL_NAME, modelName);		
		return mDb.update(FAVORITE_TABLE_NAME, args, where, null) > 0;
	}

	// map keys are row ids, values are the new sequence numbers
	public void updateFavoriteSequence(SparseIntArray listChanged)
	{
		int index;
		int key;
		String where;
		
		ContentValues args = new ContentValues();
		// All updates share one transaction. If any update throws, setTransactionSuccessful is
		// never reached and endTransaction rolls back every change. For example, keys 12 and 7
		// mapped to 1 and 2 set row 12 to sequence 1 and row 7 to sequence 2.
		mDb.beginTransaction();
		try 
		{
			for(index=0; index<listChanged.size(); index++)
			{
				key = listChanged.keyAt(index);
				// args is reused across iterations. put replaces the single sequence entry each
				// time, so each update writes only the current row's new value.
				args.put(KEY_FAVORITE_SEQUENCE, listChanged.get(key));				
				
				where = KEY_FAVORITE_ROWID + "=" + String.format(Locale.US, "'%s'", key);
				// The count of changed rows is ignored, so a key with no matching favorite is
				// skipped without error.
				mDb.update(FAVORITE_TABLE_NAME, args, where, null);
			}			
            mDb.setTransactionSuccessful();
		} 
		finally 
		{
            mDb.endTransaction();
        }
	}
}
