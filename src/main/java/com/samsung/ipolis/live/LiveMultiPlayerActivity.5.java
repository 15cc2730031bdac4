package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener{

	private DeviceController	mController = null;

	private LiveMultiPlayerView	mPlayerView;

	private DeviceData mDevData;
	private ProgressDialog	mProgressDialog;
	private AlertDialog		mFavoriteAddDialog;
	private AlertDialog		mFavoriteUpdateDialog;

	private boolean mbLiveAuth = true;

	private TextView mBitrate_TextView;

	private TextView mBitRateControl_TextView;

	private TextView mCodec_TextView;

	private TextView mResolution_TextView;

	private TextView mFramerate_TextView;

	private TextView mQuality_TextView;

	private int mFavoriteDeleteCheckedItem = 0;
	private boolean					mbExit = false;
	private boolean mbBackgroundPress = false;

	private int							mAccessHandle = -1;

	private Button mProfileList_Button;
	private DvrInfo.ProfileInfo mProfileInfo = null;
	private NvrInfo.VideoDefaultProfile mNVRProfileInfo = null;
	private NvrInfo.MultiProfileCameraInfo mNVRMultiProfileCameraInfo = null;

	private boolean mbShowControl = false;

	private boolean mMultiProfileSupport = false;
	private int mMultiProfileIndex = 0;
	
	private void setCameraInfo() {
		String strFramerate = "-";
		String strBitrate = "-";
		String strResolution = "-";
		String strCodec = "-";
		String strQuality = "-";
		String strBitRateControl = "-";
		
		int curCamIndex = mPlayerView.getCurCamIndex();
		int channelNo = mPlayerView.getChannelFromIndex(curCamIndex);
		
		if(mProfileInfo != null) {
			
			strBitRateControl = getBitrateControlInfo();

			int[] codecList = mProfileInfo.getCodec();
			// A channel of -1 means the current cell has no channel, so every field keeps "-" and
			// only the bit rate control text can change.
			if(channelNo != -1) {
				// Each list is bounds-checked on its own, because the device may report lists of
				// different lengths, and a missing entry must show "-" rather than throw.
				if(channelNo < codecList.length) {
					strCodec = getCodecInfo(codecList[channelNo]);
				}

				String[] resolutionList = mProfileInfo.getResolution();
				if(channelNo < resolutionList.length) {
					strResolution = getResolutionInfo(resolutionList[channelNo]);
				}
				
				int[] framerateList = mProfileInfo.getframeRate();
				if(channelNo < framerateList.length) {
					strFramerate = getFramerateInfo(framerateList[channelNo]);
				}
				
				int[] bitrateList = mProfileInfo.getbitRate();
				if(channelNo < bitrateList.length) {
					strBitrate = getBitrateInfo(bitrateList[channelNo]);
				}
				
				String[] qualityList = mProfileInfo.getQuality();
				if(channelNo < qualityList.length) {
					strQuality = getQulaityInfo(qualityList[channelNo]);
				}
				
				if(mMultiProfileSupport) {
					// Assumes the map has an entry for this channel and that mMultiProfileIndex
					// lies inside the returned array; only a null array is guarded here.
					DvrInfo.MultiProfileInfo[] multiProfile = (DvrInfo.MultiProfileInfo[]) mProfileInfo.getMultiProfile().get(channelNo);
					if(multiProfile != null ) {
						String[] streamResolutionList = multiProfile[mMultiProfileIndex].getResolution();
						int[] streamQualityList = multiProfile[mMultiProfileIndex].getQuality();
						int streamCodec  = multiProfile[mMultiProfileIndex].getVideoCodec();
						int[] streamFramerateList = multiProfile[mMultiProfileIndex].getFrameRate();

						// Each stream value goes on its own line so the text views show one row
						// per stream; the substring then cuts the last character of the joined
						// text.
						StringBuilder streamResolutionBuilder = new StringBuilder();
						for (String resolution : streamResolutionList) {
							streamResolutionBuilder.append(resolution);
							streamResolutionBuilder.append("\r\n");
						}
						String resolutionNoComma = streamResolutionBuilder.toString();
						strResolution =  resolutionNoComma.substring(0, resolutionNoComma.length() - 1);

						StringBuilder streamQualityBuilder = new StringBuilder();
						for (int quality : streamQualityList) {
							streamQualityBuilder.append(getQulaityInfo(String.valueOf(quality)));
							streamQualityBuilder.append("\r\n");
						}
						String qualityNoComma = streamQualityBuilder.toString();
						strQuality =  qualityNoComma.substring(0, qualityNoComma.length() - 1);

						StringBuilder streamFramerateBuilder = new StringBuilder();
						for (int framerate : streamFramerateList) {
							streamFramerateBuilder.append(getFramerateInfo(framerate));
							streamFramerateBuilder.append("\r\n");
						}
						String framerateNoComma = streamFramerateBuilder.toString();
						strFramerate =  framerateNoComma.substring(0, framerateNoComma.length() - 1);

						strCodec = getCodecInfo(streamCodec);
					}
				}
			}
		}
		
		mBitRateControl_TextView.setText(strBitRateControl);
		mCodec_TextView.setText(strCodec);
		mResolution_TextView.setText(strResolution);
		mFramerate_TextView.setText(strFramerate);
		mBitrate_TextView.setText(strBitrate);
		mQuality_TextView.setText(strQuality);
	}

	private void setNVRCameraInfo() {
		String strFramerate = "-";
		String strResolution = "-";
		String strCodec = "-";
		String strQuality = "-";
		String strBitRateControl = "-";

		int curCamIndex = mPlayerView.getCurCamIndex();
		int channelNo = mPlayerView.getChannelFromIndex(curCamIndex);

		Log.i("iPOLiS", "[Live Multi Player] Channel no :  " + channelNo);

		if(mNVRProfileInfo != null) {

			strBitRateControl = getBitrateControlInfo();

			int[] codecList = mNVRProfileInfo.getCodec();
			if(channelNo != -1) {
				if(channelNo < codecList.length) {
					strCodec = getNVRCodecInfo(codecList[channelNo]);
				}

				String[] resolutionList = mNVRProfileInfo.getResolution();
				if(channelNo < resolutionList.length) {
					strResolution = getResolutionInfo(resolutionList[channelNo]);
				}

				int[] framerateList = mNVRProfileInfo.getframeRate();
				if(channelNo < framerateList.length) {
					strFramerate = getFramerateInfo(framerateList[channelNo]);
				}

				String[] qualityList = mNVRProfileInfo.getQuality();
				if(channelNo < qualityList.length) {
					strQuality = getQulaityInfo(qualityList[channelNo]);
				}
			}
		}

		mBitRateControl_TextView.setText(strBitRateControl);
		mCodec_TextView.setText(strCodec);
		mResolution_TextView.setText(strResolution);
		mFramerate_TextView.setText(strFramerate);
		// The NVR profile carries no bit rate, so that field is always cleared to "-".
		mBitrate_TextView.setText("-");
		mQuality_TextView.setText(strQuality);
	}

	private void setNVRMultiProfileCameraInfo() {
		String strFramerate = "-";
		String strResolution = "-";
		String strCodec = "-";
		String strQuality = "-";
		String strBitRateControl = "-";

		int curCamIndex = mPlayerView.getCurCamIndex();
		int channelNo = mPlayerView.getChannelFromIndex(curCamIndex);

		Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo Channel no :  " + channelNo);

		if(mNVRMultiProfileCameraInfo != null) {

			strBitRateControl = getBitrateControlInfo();

			// A multi-profile camera holds single values, not per-channel lists, so no channel
			// index or bounds check is needed.
			int codecList = mNVRMultiProfileCameraInfo.getMCodec();
			strCodec = getNVRCodecInfo(codecList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo codecList no :  " + strCodec);

			String resolutionList = mNVRMultiProfileCameraInfo.getMResolution();
			strResolution = getResolutionInfo(resolutionList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo strResolution no :  " + strResolution);

			int framerateList = mNVRMultiProfileCameraInfo.getMframeRate();
			strFramerate = getFramerateInfo(framerateList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo strFramerate no :  " + strFramerate);

			String qualityList = mNVRMultiProfileCameraInfo.getMQuality();
			strQuality = getQulaityInfo(qualityList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo strQuality no :  " + strQuality);
		}

		mBitRateControl_TextView.setText(strBitRateControl);
		mCodec_TextView.setText(strCodec);
		mResolution_TextView.setText(strResolution);
		mFramerate_TextView.setText(strFramerate);
		mBitrate_TextView.setText("-");
		mQuality_TextView.setText(strQuality);
	}

	private String getBitrateControlInfo() {
		String strBitRateControl = "-";

		if (mDevData != null) {
			// Only a DVR reports a control mode, and it is always shown as CBR.
			if (mDevData.mStrModel.equals("DVR")) {
				strBitRateControl = "CBR";
			}
		}

		return strBitRateControl;
	}

	private String getResolutionInfo(String resolution) {
		String strResolution = "-";
		if( !TextUtils.isEmpty(resolution)) {
			if("0".equals(resolution)) {
				strResolution = "4CIF";
			} else if("1".equals(resolution)) {
				strResolution = "2CIF";
			} else if("2".equals(resolution)) {
				strResolution = "CIF";
			} else if(resolution.contains("x") || resolution.contains("X")) {
				strResolution = resolution;
			}
		}
		return strResolution;
	}

	private String getFramerateInfo(int framerate) {
		String strFramerate = "-";
		// DVR shows no frame rate; NVR with CGI 2.0/2.1 reports fps directly, others in thousandths
		if (mDevData.mStrModel.equals("DVR")) {
		} else if (mDevData.mStrModel.equals("NVR")
				&& (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion
						.equals("2.1"))) {
			strFramerate = framerate + " fps";
		} else if (framerate < 1000) {
			
		}else {
			// Integer division: a reported 30000 gives "30 fps", and 29970 also gives "29 fps".
			strFramerate = framerate / 1000 + " fps";
		}

		return strFramerate;
	}
	
	private String getBitrateInfo(int bitrate) {
		String strBitrate = "-";
		// A DVR never shows a bit rate, and any negative value counts as absent.
		if (mDevData == null || !mDevData.mStrModel.equals("DVR")) {
			if (bitrate > -1) {
				strBitrate = String.valueOf(bitrate);
			}
		}
		return strBitrate;
	}
	
	private String getQulaityInfo(String quality) {
		String strQuality = "-";

		// For a DVR the quality is a code from 0 to 3 mapped to a localized label, and other codes
		// give "-"; other models show the raw text as it comes.
		if (mDevData != null && mDevData.mStrModel.equals("DVR")) {
			if( !TextUtils.isEmpty(quality)) {
				if("0".equals(quality)) {
					strQuality = getString(R.string.Very_High);
				} else if("1".equals(quality)) {
					strQuality = getString(R.string.High);
				} else if("2".equals(quality)) {
					strQuality = getString(R.string.Normal);
				} else if("3".equals(quality)) {
					strQuality = getString(R.string.Low);
				}
			}
		} else {
			if( !TextUtils.isEmpty(quality)) {
				strQuality = quality;
			}
		}

		return strQuality;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onPause ########## mbBackgroundPress == " + mbBackgroundPress);

		// Set before anything else so that running work sees the exit as under way.
		mbExit = true;
		mbShowControl = false;
		showControls(mbShowControl);
		if(mFavoriteAddDialog != null) {
			mFavoriteAddDialog.dismiss();
		}
		if(mFavoriteUpdateDialog != null) {
			mFavoriteUpdateDialog.dismiss();
		}
		
		// When the pause comes from the background press, progress and dialogs are left in place
		// so the screen is intact on return.
		if(!mbBackgroundPress) {
			shutdownProgress();
			
			// dialog ids 0 to 7, as created in onCreateDialog
			removeDialog(0);
			removeDialog(1);
			removeDialog(2);
			removeDialog(3);
			removeDialog(4);
			removeDialog(5);
			removeDialog(6);
			removeDialog(7);
		}
	}
	/**
	 * Any failure while clearing the cache is swallowed, so callers never see an exception from
	 * here.
	 */
	public static void deleteCache(Context context) {
	    
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
			Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Cache cleared #####" + deleteDir(dir));
		}

	    } catch (Exception e) {

	    }

	}

	/**
	 * Depth-first: children go first because a directory can only be deleted once it is empty.
	 */
	public static boolean deleteDir(File dir) {

		if (dir != null && dir.isDirectory()) {

			String[] children = dir.list();

			for (int i = 0; i < children.length; i++) {

				boolean success = deleteDir(new File(dir, children[i]));

				// Stops at the first child that fails and reports false, leaving the rest in
				// place.
				if (!success) {

					return false;

				}

			}

		}

		// Also reached for plain files, which are deleted directly.
		return dir.delete();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onDestroy #####");
		// The playback thread may have raised its priority; the default is restored as the
		// activity goes away.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {
		// The favorite dialogs are dropped from the managed cache so the next showDialog calls
		// onCreateDialog again with a fresh snapshot and fresh args.
		case 4:
			removeDialog(id);
			break;
		case 3:
			removeDialog(id);
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		// One progress dialog serves both id 0 and id 1; each case only swaps the message, so only
		// one of them can be shown at a time.
		if( mProgressDialog == null ) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
		}
		
		switch(id) {
		case 0: // progress
			mProgressDialog.setMessage(getString(R.string.Processing));
			return mProgressDialog;
		case 1: // closing
			mProgressDialog.setMessage(getText(R.string.Closing));
			return mProgressDialog;
		case 2: // network disconnected
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.Network_Disconnected_try_again);
			builder.setCancelable(false);
			
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					mbExit = true;
					backgroundShutdownProgress();
				}
			});
			
			return builder.create();
		}
		case 3: // add favorite
		{
			// While the dialog is already on screen the old one is kept and no new snapshot is
			// taken.
			if(mFavoriteAddDialog != null && mFavoriteAddDialog.isShowing()) {
				return super.onCreateDialog(id, args);
			}
			
			DisplayMetrics	displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			int previewWidth = displayMetrics.widthPixels;
			// 4:3 preview sized to the screen width, e.g. 1080 wide gives 810 high.
			int previewHeight = previewWidth * 3 / 4;
			
			final Bitmap previewBitmap = mPlayerView.getLastBitmap(previewWidth, previewHeight);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.favorite_add, null);
			
			final EditText comment = (EditText)view.findViewById(R.id.Memo_EditText);
			
			// Args come from the caller when a favorite is being edited; the cursor goes to the
			// end of the restored text.
			if(args != null && !args.isEmpty()) {
				comment.setText(args.getString("comment"));
				comment.setSelection(comment.getText().toString().length());
			}
			
			builder.setView(view);
			builder.setTitle(R.string.Add_Favorite_List);

			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// A rowId of -1 is passed on when no args were given.
					int rowId = -1;
					if(args != null && !args.isEmpty()) {
						rowId = args.getInt("rowId");
					}
					
					addFavorite(rowId, previewBitmap, comment.getText().toString());
				}
			});

			builder.setNegativeButton(R.string.Cancel, null);
			mFavoriteAddDialog = builder.create();
			
			
			return mFavoriteAddDialog;
		}
		
		case 4: // update favorite
		{
			if(mFavoriteUpdateDialog != null && mFavoriteUpdateDialog.isShowing()) {
				return super.onCreateDialog(id, args);
			}

			DisplayMetrics	displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			int previewWidth = displayMetrics.widthPixels;
			int previewHeight = previewWidth * 3 / 4;
			
			final Bitmap previewBitmap = mPlayerView.getLastBitmap(previewWidth, previewHeight);
			// 120x90 keeps the same 4:3 shape as the preview.
			final Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(previewBitmap, 120, 90, true);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.Favorite_Image_Change);
			
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					int rowId = -1;
					if(args != null && !args.isEmpty()) {
						rowId = args.getInt("rowId");
					}
					
					//db입력
					ByteArrayOutputStream thumbnailOutStream = new ByteArrayOutputStream();
					thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailOutStream);
					DbManager.UpdateFavoriteThumbnail(rowId, thumbnailOutStream.toByteArray(), 0, System.currentTimeMillis());
					
					ByteArrayOutputStream previewOutStream = new ByteArrayOutputStream();
					previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, previewOutStream);
					byte[] content = previewOutStream.toByteArray();
					Tools.writeThumbnailFile(LiveMultiPlayerActivity.this, rowId, content);
					
					return;
				}
			});

			builder.setNegativeButton(R.string.Cancel, null);
			mFavoriteUpdateDialog = builder.create();
			
			return mFavoriteUpdateDialog;
		}
		case 5: // delete favorite
		{
			final String[] items = getResources().getStringArray(R.array.Favorite_Delete);
			
			AlertDialog dlg = new AlertDialog.Builder(this)//
			.setTitle(getString(R.string.No_Add_More_Favorite, 100))//
			.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					// Remembers the choice; 0 deletes the last favorite and any other choice
					// deletes all of them.
					mFavoriteDeleteCheckedItem = whichButton;
					return;
				}
			})//
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mFavoriteDeleteCheckedItem == 0) {
						DbManager.DeleteFavoriteLastItem();
					} else {
						DbManager.DeleteFavoriteAllItem();
					}
					
					// After room is made, the add-favorite dialog is opened again so the pending
					// favorite can still be saved.
					showDialog(3);
				}
			})//
			.setNegativeButton(R.string.Cancel, null)//
			.create();

			return dlg;
		}
		case 6: // authenticate again
			
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Admin_account_is_alreay_in_use);
			builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					// The new handle replaces the old one so later query results can be matched to
					// this request.
					mAccessHandle = mController.requestAccessInfo();
					return;
				}
			});
			
			builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					// Declining or cancelling leaves the screen the same way as a lost session.
					backgroundShutdownProgress();
					return;
				}
			});
			builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					backgroundShutdownProgress();
					return;
				}
			});
			
			return builder.create();
			}
		case 7: // session full
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.No_available_session_found);
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					backgroundShutdownProgress();
					return;
				}
			});
			
			builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					backgroundShutdownProgress();
					return;
				}
			});
			
			return builder.create();
			}
		case 8: // no live permission
			{
				// These side effects run when the dialog is built, not when it is shown; live
				// access stays off and the profile list stays disabled from then on.
				mbLiveAuth = false;
				mProfileList_Button.setEnabled(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.No_Permission_Live);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						backgroundShutdownProgress();
						return;
					}
				});
				
				builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						backgroundShutdownProgress();
						return;
					}
				});
				
				return builder.create();
			}
		}
		
		// Ids not handled above fall through to the platform default.
		return super.onCreateDialog(id, args);
	}
}
