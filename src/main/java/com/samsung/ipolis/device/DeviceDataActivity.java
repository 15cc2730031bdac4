/*
 * Lets the user add or edit a device record (network camera, DVR or NVR), then queries the device
 * over HTTP through DeviceController before the record is stored with DbManager. onCheckData
 * validates the form and starts a request chain. Each request method snapshots the form with
 * setLastData, configures mHttpConfig and keeps the returned handle in a field; onHttpResult
 * matches the reply's handle against those fields to pick the next request, open the channel or
 * profile picker, or save and leave through showIPDDNSSet. The fields mbExit, isIntegratedCGI,
 * mCheckAttribute, mLastRequetType and mCGIVersion carry the chain's state between these
 * asynchronous steps. Edit mode is chosen when the launching intent carries a "Data" parcel;
 * otherwise the form starts empty in add mode.
 */
package com.samsung.ipolis.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.live.FavoriteData;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.ipinstaller.IPInstallerData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class DeviceDataActivity extends Activity implements View.OnClickListener, DeviceController.OnQueryListener {
    private static final String TAG = "iPOLiS";

    /**
     * Whitelist used by checkValidText for the login ID: ASCII digits and letters only, so
     * "admin1" passes while "admin_1" is rejected because of the underscore.
     */
    static final String VALID_TEXT = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Message codes handled by MyHandler; onDestroy clears pending ENABLE_SAVE_MSG messages.
     */
    private static final int FINISH_MSG = 0;
    private static final int ENABLE_SAVE_MSG = 1;
    private static final int DISABLE_SAVE_TIME = 30000; // 30sec

    /**
     * Ids passed to showDialog and built in onCreateDialog; the connecting dialog is dropped with
     * removeDialog, so each request gets a new progress dialog.
     */
    private static final int DIALOG_HELP_ID = 0;
    private static final int DIALOG_CONNECTING_ID = 1;
    private static final int DIALOG_IP_DDNS_SET = 2;

    // Request types remembered while the attribute query is running
    private static final int REQUEST_GET_CAPABILITY_INFO = 5001;
    /**
     * Stored in mLastRequetType before requestAttributeInfo, so the attribute or device-info reply
     * knows whether to continue on the profile path (requestUser) or on the save path
     * (requestCapability).
     */
    private static final int REQUEST_GET_PROFILE_INFO = 5003;

    private TextView mTitleText;

    private Button mScanButton;
    private Button mHelpButton;

    private EditText mDevNameEdit;
    private RelativeLayout mModelRelativeLayout;
    private TextView mModelText;
    private RelativeLayout mModelNameRelativeLayout;
    private EditText mModelNameEdit;
    private ImageButton mModelNameButton;
    private RelativeLayout mHostRelativeLayout;
    private EditText mHostNameEdit;
    private RelativeLayout mDdnsRelativeLayout;
    private EditText mDdnsNameEdit;
    private Spinner mAddressTypeSpinner;

    private RelativeLayout mHttpPortRelativeLayout;
    private EditText mHttpPortEdit;
    private EditText mRtspPortEdit;

    private RelativeLayout mProfileRelativeLayout;
    private TextView mProfileText;
    private ImageButton mProfileButton;
    private RelativeLayout mCameraRelativeLayout;
    private TextView mCameraText;
    private ImageButton mCameraButton;
    private EditText mIDEdit;
    private EditText mPasswordEdit;
    private Button mSaveButton;
    private Button mCancelButton;

    public CheckBox dontShowAgain;
    private InputMethodManager mImm = null;

    /**
     * True in add mode; it decides between insert and update in onSave and how onCheckData checks
     * for duplicate names.
     */
    private boolean mbAdd;

    /**
     * Record being edited, or null in add mode; its mStrName is the key used to update the row and
     * to rename bookmarks and favorites.
     */
    private DeviceData mDevData = null;
    /**
     * Last form snapshot built by setLastData; onCheckData compares the current fields with it to
     * detect address, port or ID edits, and the save steps hand it to onSave.
     */
    private DeviceData mLastData = null;
    /**
     * Set from the intent's "Query" extra; onCreate then starts the check and save at once, as if
     * Save had been pressed.
     */
    private boolean isQuery = false;
    /**
     * Marks that a save is under way: picker OK buttons call onCheckData again, and connection
     * failures still save the snapshot and finish. Picker Cancel buttons clear it.
     */
    private boolean mbExit = false;

    private String[] mModelList;
    /**
     * Selected channels joined by commas, such as "Camera01,Camera03" or "All
     * Camera,Camera01,Camera02"; an empty value means no channel query yet, which steers
     * onCheckData and the system and NVR-device replies.
     */
    private String mStrCamList = "";
    /**
     * Channel names joined with ",##," as built from the camera or video-source reply, for example
     * "Door,##,CAM 02".
     */
    private String mStrChannelName = "";
    /**
     * Model string from the device-info reply; showProfile compares it with one model string to
     * choose default profile 3 instead of 10.
     */
    private String mModel = "";
    /**
     * Channel count of the device; 1 for network cameras. The channel pickers size their item
     * array as miChannel + 1.
     */
    private int miChannel = 0;
    /**
     * Chosen stream profile number; 0 means none chosen yet, which makes the camera paths query
     * profiles and camera info rather than save.
     */
    private int miProfile = 0;

    /**
     * Profiles from the last profile reply; while null, showProfile offers ten generic entries
     * numbered 1 to 10.
     */
    private ProfileData[] mProfileList = null;
    private int mCheckedProfile = 0;
    private String[] mProfileItems = null;
    /**
     * When false, showProfile offers only the device's default profile and forces miDefaultProfile
     * on OK and Cancel.
     */
    private boolean misVideoAuth = true;
    private int miDefaultProfile = 0;
    /**
     * Index into mModelList; onActivityResult maps network cameras to 0, DVRs to 1 and NVRs to 2,
     * and changeModel treats 0 as a network camera.
     */
    private int mCheckedModel = 0;
    /**
     * Protocol version saved with the record: "1.0", "2.0" or "2.1", derived from reply paths and
     * firmware version comparisons; empty until learned.
     */
    private String mCGIVersion = "";

    private HttpConnectionConfig mHttpConfig = null;
    private DeviceController mController = null;

    /**
     * Request handles returned by DeviceController; -1 until the matching request is made.
     * onHttpResult decides what a reply means only by comparing its handle with these fields.
     */
    private int mCameraHandle = -1;
    private int mSystemHandle = -1;
    private int mCapabilityHandle = -1;
    private int mProfileListHandle = -1;
    private int mUserHandle = -1;

    /**
     * Which path (profile or capability) to resume after the attribute probe or device-info reply;
     * -1 sends the device-info reply to requestUser.
     */
    private int mLastRequetType = -1;
    /**
     * While false, the profile and camera save paths first probe requestAttributeInfo; once true
     * they go straight to device info, user or capability requests.
     */
    private boolean mCheckAttribute = false;
    /**
     * Chooses between config mode 4 requests and config mode 2 requests; starts true and is
     * cleared when a newer-style request gets 404 or the version is below 2.3.1.
     */
    private boolean isIntegratedCGI = true;

    private int mVideoProfileListHandle = -1;
    private int mDeviceHandle = -1;
    private int mDeviceinfoHandle = -1;
    private AlertDialog mCameraListDialog;
    /**
     * When not -1, the video profile reply marks entry number minus one as the default profile.
     */
    private int mDefaultProfileNumber = -1;
    private int mAttributeHandle = -1;
    private int mNeworkInfoHandle = -1;

    /**
     * NVR video-source reply; showNVRCamera reads its video states and onHttpResult its channel
     * names.
     */
    private NvrInfo.VideoSource sourceInfo;
    private NvrInfo.AttributeInfo mNVRAttribute;
    private int mNVRAttributeHandle = -1;
    private int mNVRDeviceinfoHandle = -1;
    private int mNVRSourceinfoHandle = -1;

    private int mNVRDeviceHandle = -1;
    private boolean mPlayback;
    private ProgressDialog mProgressDialog;
    /**
     * MAC addresses of the device; setLastData joins them with commas into the record.
     */
    private String[] mMacAddress;
    private int mNVRMacInfoHandle = -1;
    private DvrInfo.CameraInfo mCameraInfo;
    private Toast mToast;
    private String mString;
    private Handler mHandler;
    private ArrayList<FavoriteData> mFavoriteList = new ArrayList<>();
    /**
     * FavoriteData instance that loadFavoriteList fills from each cursor row and adds to
     * mFavoriteList.
     */
    FavoriteData data = new FavoriteData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_data);

        TheApp.setRequestedOrientation(this);

        Log.d(TAG, "[DeviceDataActivity] ##### onCreate #####");

        // Without HomeActivity.APP_PASS set, the activity finishes and starts IntroActivity.
        if (HomeActivity.APP_PASS.equals("")) {
            finish();
            startActivity(new Intent(this, IntroActivity.class));
        }

        // get a handle to the InputMethodManager
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Binds the views and sets defaults (DDNS type, DDNS prefix, port 80); must run before the
        // edit-mode block below overwrites those defaults.
        initMenu();

        mHandler = new MyHandler();

        Intent intent = getIntent();

        if (intent != null) {
            mDevData = intent.getParcelableExtra("Data");
            isQuery = intent.getBooleanExtra("Query", false);
        }

        if (mDevData != null) { // edit mode
            mbAdd = false;
            mTitleText.setText(R.string.Edit_Device);

            mDevNameEdit.setText(mDevData.mStrName);

            mModelText.setText(mDevData.mStrModel);
            showModelName(mDevData.mStrModelName);

            mAddressTypeSpinner.setSelection(mDevData.miAddressType);
            mHostNameEdit.setText(mDevData.mStrIP);

            mDdnsNameEdit.setText(mDevData.mStrDdns);

            mHttpPortEdit.setText("" + mDevData.miHTTPPort);
            mRtspPortEdit.setText("" + mDevData.miRTSPPort);

            miProfile = mDevData.miProfile;
            // Falls back to a numbered label when the record has no profile name, for example
            // miProfile 3 gives "Profile 03".
            if (mDevData.mStrProfileName != null &&
                    !mDevData.mStrProfileName.equals(""))
                mProfileText.setText(mDevData.mStrProfileName);
            else
                mProfileText.setText(String.format(Locale.US, "Profile %02d", miProfile));

            String model = mModelText.getText().toString();
            // The profile row stays visible only for network cameras that already have a profile;
            // DVR and NVR records never show it.
            if (model.contains("N/W Camera"))
            {
                if (miProfile == 0)
                    mProfileRelativeLayout.setVisibility(View.GONE);
            }
            else
            {
                mProfileRelativeLayout.setVisibility(View.GONE);
            }

            // An empty channel list hides the camera row; otherwise the label is "all channels" or
            // the list without the word Camera, so "Camera01,Camera03" shows as "01,03".
            mStrCamList = mDevData.mStrCamera;
            if (mStrCamList.equals("")) {

                mCameraRelativeLayout.setVisibility(View.GONE);
                mCameraText.setText(R.string.No_channel_selected);
            } else {
                if (mStrCamList.indexOf("All Camera") != -1) {
                    mCameraText.setText(R.string.All_channel_selected);
                } else {
                    mCameraText.setText(mDevData.mStrCamera.replaceAll("Camera", ""));
                }
            }

            // MAC addresses are stored comma-joined; split them back so setLastData can rejoin
            // them unchanged.
            if (mDevData.mStrMacAddress != null)
                mMacAddress = mDevData.mStrMacAddress.split(",");

            mPlayback = mDevData.mbPlayback;

            miChannel = mDevData.miChannel;
            mStrChannelName = mDevData.mStrChannelName;

            mIDEdit.setText(mDevData.mStrID);
            mPasswordEdit.setText(mDevData.mStrPassword);
        } else { // add mode
            mbAdd = true;
            mTitleText.setText(R.string.Add_Device);

            // Add mode starts on address type 1 (DDNS) with no profile or channel rows.
            mAddressTypeSpinner.setSelection(1);
            mProfileRelativeLayout.setVisibility(View.GONE);
            mCameraRelativeLayout.setVisibility(View.GONE);
            showModelName("");
        }

        // Device scanning via IPInstallerActivity is offered only when adding.
        if (!mbAdd) {
            mScanButton.setVisibility(View.INVISIBLE);
        }

        mModelList = getResources().getStringArray(R.array.Model_List);
        // Baseline snapshot taken after the fields are filled; mLastData is still null here, so
        // the address-change reset inside setLastData is skipped this first time.
        setLastData();
        mHttpConfig = new HttpConnectionConfig();
        mController = new DeviceController(this, null);

        // Query launch runs the same check as the Save button and sets mbExit so the finished
        // chain saves and closes.
        if (isQuery) {
            onCheckData();
            mbExit = true; // Exit when query is completed
        }

        // Warning dialog shown while preference "HDVersionCheck" is false; OK stores the checkbox
        // state, so ticking it hides the dialog on later launches.
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceDataActivity.this);

        View checkBoxView = LayoutInflater.from(DeviceDataActivity.this).inflate(R.layout.checkbox, null);

        dontShowAgain = (CheckBox) checkBoxView.findViewById(R.id.skip);

        builder.setView(checkBoxView);
        builder.setTitle("Warning");
        builder.setMessage(R.string.Full_hd_message);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceEditor.setValueBoolean("HDVersionCheck", dontShowAgain.isChecked());
            }
        });

        boolean checkHDVersion = PreferenceEditor.getValueBoolean("HDVersionCheck");
        if (checkHDVersion == false) {
            builder.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard of whichever view has focus so it does not stay open over the
        // next screen.
        if (mImm != null) {
            View view = getCurrentFocus();
            if (view != null)
                mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending ENABLE_SAVE_MSG messages so the handler does not enable the Save button of
        // a destroyed activity.
        mHandler.removeMessages(ENABLE_SAVE_MSG);
    }

    private void initMenu() {
        mTitleText = (TextView) findViewById(R.id.left_text);
        mScanButton = (Button) findViewById(R.id.AddDevice_Search_Button);
        mHelpButton = (Button) findViewById(R.id.AddDevice_Help_Button);
        mDevNameEdit = (EditText) findViewById(R.id.AddDevice_Name_EditText);
        mModelRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Model);
        mModelText = (TextView) findViewById(R.id.AddDevice_Model_Sel_TextView);
        mModelNameRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_ModelName);
        mModelNameEdit = (EditText) findViewById(R.id.AddDevice_ModelName_EditText);
        mModelNameButton = (ImageButton) findViewById(R.id.AddDevice_Model_Sel_ImageBtn);
        mHostRelativeLayout = (RelativeLayout) findViewById(R.id.AddItem_Host_RelativeLayout);
        mHostNameEdit = (EditText) findViewById(R.id.AddDevice_Host_EditText);
        mDdnsRelativeLayout = (RelativeLayout) findViewById(R.id.AddItem_DDNS_RelativeLayout);
        mDdnsNameEdit = (EditText) findViewById(R.id.AddDevice_DDNS_EditText);
        mAddressTypeSpinner = (Spinner) findViewById(R.id.AddDevice_AddressType_Spinner);
        mHttpPortRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_HttpPort);
        mHttpPortEdit = (EditText) findViewById(R.id.AddDevice_HTTPPort_EditText);
        mRtspPortEdit = (EditText) findViewById(R.id.AddDevice_RTSPPort_EditText);
        mProfileRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Profile);
        mProfileText = (TextView) findViewById(R.id.AddDevice_Profile_Sel_TextView);
        mProfileButton = (ImageButton) findViewById(R.id.AddDevice_Profile_Sel_ImageBtn);
        mCameraRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Camera);
        mCameraText = (TextView) findViewById(R.id.AddDevice_Camera_Sel_TextView);
        mCameraButton = (ImageButton) findViewById(R.id.AddDevice_Camera_Sel_ImageBtn);
        mIDEdit = (EditText) findViewById(R.id.AddDevice_ID_EditText);
        mPasswordEdit = (EditText) findViewById(R.id.AddDevice_Password_EditText);
        mSaveButton = (Button) findViewById(R.id.AddDevice_Save_Btn);
        mCancelButton = (Button) findViewById(R.id.AddDevice_Cancel_Btn);

        // Defaults for add mode; onCreate overwrites them from mDevData in edit mode.
        mAddressTypeSpinner.setSelection(1);
        // The DDNS field starts with the DDNS domain resource plus "/", so the user types the
        // device name after the slash.
        mDdnsNameEdit.setText(getString(R.string.DDNS_ddnshanwhasecuritycom) + "/");
        mHttpPortEdit.setText("80");

        mAddressTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Position 0 is the IP address type and shows the host row; any other
                        // position shows the DDNS row. The HTTP port row is then re-evaluated.
                        if (position == 0) {
                            mHostRelativeLayout.setVisibility(View.VISIBLE);
                            mDdnsRelativeLayout.setVisibility(View.GONE);
                        } else {
                            mHostRelativeLayout.setVisibility(View.GONE);
                            mDdnsRelativeLayout.setVisibility(View.VISIBLE);
                        }
                        checkSamsungDDNS();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

        mDdnsNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For DDNS text of the form "domain/name", the part after the first slash is
                // limited to 20 characters: typing a 21st hides the keyboard, drops the last
                // character and fixes a LengthFilter at the new total length. setText re-enters
                // this watcher, but the name part is now 20 long, so it stops there.
                if (s.toString().contains("/")) {
                    if (Tools.isDDNS(DeviceDataActivity.this, s.toString())) {
                        if (s.toString().split("/").length == 1)
                            return;
                        else {
                            int length = s.toString().split("/")[1].length();
                            if (length > 20) {
                                Log.i(TAG, "[DeviceDataActivity] On text Changed");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                View view = getCurrentFocus();
                                if (view != null)
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                                mDdnsNameEdit.setText(s.subSequence(0, s.length() - 1));
                                setMaxLength(mDdnsNameEdit.length());
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates whether the HTTP port row is shown after every edit of the DDNS
                // text.
                checkSamsungDDNS();
            }
        });

        mScanButton.setOnClickListener(this);
        mHelpButton.setOnClickListener(this);
        mModelRelativeLayout.setOnClickListener(this);
        mModelNameButton.setOnClickListener(this);
        mProfileRelativeLayout.setOnClickListener(this);
        mProfileButton.setOnClickListener(this);
        mCameraRelativeLayout.setOnClickListener(this);
        mCameraButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * set the maximum length of DDNS address.
     *
     * @param maxLength
     */
    public void setMaxLength(int maxLength) {
        // Replaces every filter on the DDNS field with this single length limit.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mDdnsNameEdit.setFilters(FilterArray);
    }

    /**
     * The HTTP port row is hidden only when the address type is DDNS and Tools.isDDNS accepts the
     * text; onCheckData then fills in port 80 when the hidden field is empty.
     */
    private void checkSamsungDDNS() {
        if (mAddressTypeSpinner.getSelectedItemPosition() != 0) {
            if (Tools.isDDNS(DeviceDataActivity.this, mDdnsNameEdit.getText().toString())) {
                mHttpPortRelativeLayout.setVisibility(View.GONE);
            } else {
                mHttpPortRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mHttpPortRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setLastData() {
        String strName = mDevNameEdit.getText().toString();
        String strModel = mModelText.getText().toString();
        String strModelName = mModelNameEdit.getText().toString();
        String strProfileName = mProfileText.getText().toString();
        String strIP = mHostNameEdit.getText().toString();

        String strHttpPort = mHttpPortEdit.getText().toString();
        String strRtspPort = mRtspPortEdit.getText().toString();
        String strID = mIDEdit.getText().toString();
        String strPassword = mPasswordEdit.getText().toString();
        String strDdnsName = mDdnsNameEdit.getText().toString();

        int nAddressType = mAddressTypeSpinner.getSelectedItemPosition();

        // Empty port text becomes "0" so Integer.parseInt below has a number to read.
        if (strHttpPort.equals("")) {
            strHttpPort = "0";
        }

        if (strRtspPort.equals("")) {
            strRtspPort = "0";
        }

        // Only the field for the current address type counts as a change. A change resets
        // isIntegratedCGI and mCheckAttribute to true, so the next chain starts with newer-style
        // requests and skips the attribute probe.
        if (mLastData != null) {
            boolean isHostChanged = !strIP.equals(mLastData.mStrIP);
            boolean isDdnsChanged = !strDdnsName.equals(mLastData.mStrDdns);
            boolean isAddressChanged;

            if (nAddressType != 0) {
                isAddressChanged = isDdnsChanged;
            } else {
                isAddressChanged = isHostChanged;
            }

            if (isAddressChanged) {
                isIntegratedCGI = true;
                mCheckAttribute = true;
            }
        }
        // Commas are removed from the name because favorite names hold comma-separated device
        // names, which loadFavoriteList splits on ",".
        strName = strName.replaceAll(",", "");

        // Joins MAC addresses with commas and trims the last one, so ["A","B"] becomes "A,B"; null
        // or empty gives "".
        StringBuilder macAddress = new StringBuilder();
        if (mMacAddress != null) {
            for (String addr : mMacAddress) {
                macAddress.append(addr);
                macAddress.append(",");
            }
        }

        if (macAddress.length() > 0) {
            macAddress.setLength(macAddress.length() - 1);
        }

        Log.d(TAG, "[DeviceDataActivity] #####miChannel #####" + miChannel);
        // The snapshot also carries state that is not in the form (channel count, profile, channel
        // lists, playback flag, protocol version), so every save passes through here first.
        mLastData = new DeviceData(strName, strModel, strModelName, miChannel, strIP,
                Integer.parseInt(strHttpPort), Integer.parseInt(strRtspPort), miProfile,
                strProfileName, mStrCamList, mStrChannelName, strID, strPassword,
                macAddress.toString(), strDdnsName, nAddressType,
                mPlayback, mCGIVersion);
    }

    private void showModelName(String strModelName) {
        // Checking if the model name is empty, invalid to show and than set the edit text
        mModelNameEdit.setText(strModelName);
        // The row is hidden for "" and "Unknown"; null leaves it visible.
        if (strModelName != null && (strModelName.equals("") || strModelName.equals("Unknown")))
            mModelNameRelativeLayout.setVisibility(View.GONE);
        else
            mModelNameRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void showToast(int resId) {
        // A previous toast is cancelled first, so quick successive errors replace each other
        // rather than queue.
        if (mToast == null)
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        else {
            mToast.cancel();
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

    private void showModel() {
        int len = mModelList.length;

        // Preselects the list entry equal to the current label; with no match the first entry
        // (network camera) is preselected.
        for (int i = 0; i < len; i++) {
            if (mModelText.getText().toString().equals(mModelList[i])) {
                mCheckedModel = i;
                break;
            } else {
                mCheckedModel = 0;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Model);
        builder.setSingleChoiceItems(mModelList, mCheckedModel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckedModel = which;
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeModel();
            }
        });
        builder.setNegativeButton(R.string.Cancel, null);
        builder.show();
    }

    private void changeModel() {
        String strModel = mModelText.getText().toString();

        // Picking a different model clears everything learned from the previous device, and marks
        // it for newer-style requests without the attribute probe.
        if (!strModel.equals(mModelList[mCheckedModel])) {
            mModelText.setText(mModelList[mCheckedModel]);

            showModelName("");

            miChannel = 0;
            miProfile = 0;
            mMacAddress = null;
            mPlayback = false;
            mStrCamList = "";
            mStrChannelName = "";

            isIntegratedCGI = true;
            mCheckAttribute = true;

            mProfileRelativeLayout.setVisibility(View.GONE);
            mCameraRelativeLayout.setVisibility(View.GONE);
            mCameraText.setText(R.string.No_channel_selected);
        }

        // Network cameras (index 0) have a single channel and no channel picker; DVR and NVR
        // models have no profile picker. This runs even when the model did not change.
        if (mCheckedModel == 0) {
            miChannel = 1;
            mCameraRelativeLayout.setVisibility(View.GONE);
        } else {
            mProfileRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Probe request in config mode 4; onHttpResult turns success into requestDeviceInfo, and 404
     * or -10000 into legacy mode ("1.0") continuing along mLastRequetType.
     */
    private void requestAttributeInfo() {

        setLastData();

        mHttpConfig.setConfig(4,
                mLastData.mStrID, mLastData.mStrPassword,
                mLastData.getHost(), mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mAttributeHandle = mController.requestAttributeInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    private void requestProfile() {

        setLastData();

        // Newer-style profile requests reply on mVideoProfileListHandle; a 404 there switches to
        // legacy mode and retries through requestUser. Legacy requests reply on
        // mProfileListHandle.
        if (isIntegratedCGI) {

            mHttpConfig.setConfig(4,
                    mLastData.mStrID, mLastData.mStrPassword,
                    mLastData.getHost(), mLastData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            mVideoProfileListHandle = mController.requestProfileInfo(-1);

            // Showing the progress dialog
            showDialog(DIALOG_CONNECTING_ID);
        } else {

            mHttpConfig.setConfig(2,
                    mLastData.mStrID, mLastData.mStrPassword,
                    mLastData.getHost(), mLastData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            mProfileListHandle = mController.requestProfileInfo();

            // Showing the progress dialog
            showDialog(DIALOG_CONNECTING_ID);
        }
    }

    private void requestUser() {

        setLastData();

        /*
         * If it is Intergrated CGI, it will be supported from 2.3.1 and above
         * versions. So that confirm the integrated CGI and handled it
         * accordingly.
         */
        if (isIntegratedCGI) {
            misVideoAuth = true;
            requestProfile();
        } else {
            if ("admin".equals(mLastData.mStrID)) {
                misVideoAuth = true;
                requestProfile();
            } else {
                mHttpConfig.setConfig(2,
                        mLastData.mStrID, mLastData.mStrPassword,
                        mLastData.getHost(), mLastData.miHTTPPort);

                mController.setHttpConfig(mHttpConfig);
                mUserHandle = mController.requestUserInfo();

                // Showing the progress dialog
                showDialog(DIALOG_CONNECTING_ID);
            }
        }
    }

    /**
     * Channel query in config mode 0; the reply fills miChannel and mStrChannelName and opens
     * showCamera.
     */
    private void requestCamera() {

        setLastData();

        mHttpConfig.setConfig(0, mLastData.mStrID,
                mLastData.mStrPassword, mLastData.getHost(),
                mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mCameraHandle = mController.requestCameraInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    private void requestNetworkInfo() {

        setLastData();

        // Both branches issue the same request and differ only in config mode; the reply supplies
        // the MAC address and then saves and finishes.
        if (isIntegratedCGI) {

            mHttpConfig.setConfig(4,
                    mLastData.mStrID, mLastData.mStrPassword,
                    mLastData.getHost(), mLastData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            mNeworkInfoHandle = mController.requestNetworkInfo();

            // Showing the progress dialog
            showDialog(DIALOG_CONNECTING_ID);
        } else {

            mHttpConfig.setConfig(2,
                    mLastData.mStrID, mLastData.mStrPassword,
                    mLastData.getHost(), mLastData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            mNeworkInfoHandle = mController.requestNetworkInfo();

            // Showing the progress dialog
            showDialog(DIALOG_CONNECTING_ID);
        }
    }

    private void requestCapability() {

        setLastData();

        /*
         * If it is Intergrated CGI, it will be supported from 2.3.1 and above
         * versions. So that confirm the integrated CGI and handled it
         * accordingly.
         */
        if (isIntegratedCGI) {

            mHttpConfig.setConfig(4,
                    mLastData.mStrID, mLastData.mStrPassword,
                    mLastData.getHost(), mLastData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            mDeviceHandle = mController.requestDeviceInfo();

            // Showing the progress dialog
            showDialog(DIALOG_CONNECTING_ID);
        } else {
            mHttpConfig.setConfig(2,
                    mLastData.mStrID, mLastData.mStrPassword,
                    mLastData.getHost(), mLastData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            mCapabilityHandle = mController.requestCapabilityInfo();

            // Showing the progress dialog
            showDialog(DIALOG_CONNECTING_ID);
        }
    }

    /**
     * Config mode 0 request for DVR and legacy NVR model info; the reply gives model name, MAC
     * addresses and whether "playback" is among the capabilities.
     */
    private void requestSystem() {

        setLastData();

        mHttpConfig.setConfig(0, mLastData.mStrID,
                mLastData.mStrPassword, mLastData.getHost(),
                mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mSystemHandle = mController.requestSystemInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    /**
     * Sent after a successful attribute probe; the reply's firmware version, compared with 2.3.1,
     * sets isIntegratedCGI before the chain resumes.
     */
    private void requestDeviceInfo() {

        setLastData();

        mHttpConfig.setConfig(4,
                mLastData.mStrID, mLastData.mStrPassword,
                mLastData.getHost(), mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mDeviceinfoHandle = mController.requestDeviceInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    // ---NVR---
    private void requestNVRAttributeinfo() {

        // Start of the NVR channel chain in config mode 1: attribute (channel count), then device
        // info (version), then video source (channel names), then showNVRCamera.
        setLastData();
        mHttpConfig.setConfig(1,
                mLastData.mStrID, mLastData.mStrPassword,
                mLastData.getHost(), mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mNVRAttributeHandle = mController.requestNVRAttributeInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    private void requestNVRDeviceInfo() {
        // The reply compares firmware with 2.4.0 to set mCGIVersion, then requests the video
        // source.
        setLastData();

        mHttpConfig.setConfig(1,
                mLastData.mStrID, mLastData.mStrPassword,
                mLastData.getHost(), mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mNVRDeviceinfoHandle = mController.requestNVRDeviceInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    private void requestNVRMacinfoHandle() {

        // Start of the NVR save chain: the MAC reply triggers an NVR device-info request on
        // mNVRDeviceHandle, whose reply saves the record.
        setLastData();

        mHttpConfig.setConfig(1,
                mLastData.mStrID, mLastData.mStrPassword,
                mLastData.getHost(), mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mNVRMacInfoHandle = mController.requestNVRMacAddressInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    private void requestNVRVideoSource() {

        setLastData();

        mHttpConfig.setConfig(1,
                mLastData.mStrID, mLastData.mStrPassword,
                mLastData.getHost(), mLastData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mNVRSourceinfoHandle = mController.requestVideoSourceInfo();

        // Showing the progress dialog
        showDialog(DIALOG_CONNECTING_ID);
    }

    // NVR
    // CAMERA LIST
    private void showCamera() {
        // Item 0 is "All" and items 1..n are "CAM 01".."CAM nn" from the video-state count; the
        // array has miChannel + 1 slots, so it relies on that count not exceeding miChannel.
        String[] strItems = new String[miChannel + 1];
        strItems[0] = getString(R.string.All);

        /**
         * Printing out the camera names with video state included
         */
        int[] ch = mCameraInfo.getVideoState();
        for (int i = 1; i < ch.length + 1; i++) {
            strItems[i] = String.format(Locale.US, "CAM %02d", i);
        }

        // Load items
        final boolean[] checkedItems = new boolean[strItems.length];

        int nSize = checkedItems.length;
        for (int i = 0; i < nSize; i++) {
            checkedItems[i] = false;
        }

        // creating arraylist to add the check box by default from previous
        // saved window
        ArrayList<String> strValues = new ArrayList<>();
        // Saved selection tokens, for example "Camera01" and "Camera03", used to pre-tick the
        // dialog.
        StringTokenizer st = new StringTokenizer(mStrCamList, ",");
        while (st.hasMoreElements()) {
            strValues.add(st.nextElement().toString());
        }

        // Checking already added camera list
        if (mStrCamList.equals("")) {
            for (int i = 0; i < nSize; i++) {
                checkedItems[i] = true;
            }
        } else if (mCameraText.getText().toString()
                .equals(getString(R.string.All_channel_selected))) {
            for (int i = 0; i < nSize; i++) {
                checkedItems[i] = true;
            }
        } else {
            for (int i = 0; i < nSize; i++) {
                for (int j = 0; j < strValues.size(); j++) {
                    if (strValues.get(j).equals(
                            strItems[i].replace("CAM ", "Camera"))) {
                        checkedItems[i] = true;
                    }
                }
            }
        }

        /**
         * Extracting camera names
         */
        if (mStrChannelName != null && !mStrChannelName.equals("")) {
            String cameraNames = mStrChannelName;
            int[] ch1 = mCameraInfo.getVideoState();
            String camerName[] = cameraNames.split(",##,");

            for (int i = 0; i < camerName.length; i++) {
                if (ch1[i] != -1) {
                    strItems[i + 1] = camerName[i];
                }
            }
        }

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(
                DeviceDataActivity.this);
        alertDlg.setTitle(R.string.Channel);
        alertDlg.setMultiChoiceItems(strItems, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        // Tapping "All" sets every row to its new state. Tapping a channel counts
                        // checked rows from 1 until the first unchecked one, and ticks "All" only
                        // when that count covers all channels: with 4 channels, rows 1–4 checked
                        // gives 4 == 5 - 1.
                        if (which == 0) {
                            final AlertDialog alert = (AlertDialog) dialog;

                            for (int i = 0; i < checkedItems.length; i++) {
                                alert.getListView().setItemChecked(i, isChecked);
                                checkedItems[i] = isChecked;
                            }
                        } else {
                            int nNumCheckedItem = 0;

                            for (int i = 1; i < checkedItems.length; i++) {
                                if (checkedItems[i])
                                    nNumCheckedItem++;
                                else
                                    break;
                            }

                            if (checkedItems.length - 1 == nNumCheckedItem) {
                                ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                                checkedItems[0] = true;
                            }

                            if (checkedItems.length - 1 > nNumCheckedItem) {
                                ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                                checkedItems[0] = false;
                            }
                        }
                    }
                });

        alertDlg.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds the list from ticks: "All" plus rows 1 and 2 gives
                // "All,Camera01,Camera02,", which becomes "All Camera,Camera01,Camera02" once
                // "All" is replaced and the trailing comma cut.
                mStrCamList = "";
                int nSize = checkedItems.length;
                for (int i = 0; i < nSize; i++) {
                    if (checkedItems[i] == true) {
                        if (i == 0)
                            mStrCamList = mStrCamList + getString(R.string.All)
                                    + ",";
                        else
                            mStrCamList = mStrCamList
                                    + (String.format(Locale.US, "Camera%02d,", i));
                    }
                }

                // An empty selection reopens the picker with a warning, so at least one channel is
                // always required.
                if (mStrCamList.equals("")) {
                    dialog.dismiss();
                    showCamera();
                    showToast(R.string.Select_one_or_more_channel);
                    mCameraText.setText(R.string.No_channel_selected);
                } else {
                    mStrCamList = mStrCamList.replace(getString(R.string.All),
                            "All Camera");
                    mStrCamList = mStrCamList.substring(0,
                            mStrCamList.length() - 1);
                    if (mStrCamList.contains("All Camera")) {
                        mCameraText.setText(getString(R.string.All_channel_selected));
                    } else {
                        mCameraText.setText(mStrCamList.replaceAll("Camera", ""));
                    }
                    // During a save, onCheckData runs again; the channel list is now non-empty, so
                    // it goes on to the requests that save the record.
                    if (mbExit)
                        onCheckData();
                }
            }
        });

        alertDlg.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling stops the pending save; later replies will not store the record
                // automatically.
                mbExit = false;
            }
        });

        /**
         * If the dialog is not shown at the moment, than show it.
         */
        mCameraListDialog = alertDlg.create();
        if (!mCameraListDialog.isShowing())
            mCameraListDialog.show();
    }

    // NVR
    private void showNVRCamera() {
        /**
         * Printing out the camera names with video state included
         */
        String[] strItems = new String[miChannel + 1];
        strItems[0] = getString(R.string.All);
        // Same picker as showCamera, but video states are strings from the NVR video-source reply
        // and a channel is named when its state is not null.
        String[] ch = sourceInfo.getVideoState();

        for (int i = 1; i < ch.length + 1; i++) {
            strItems[i] = String.format(Locale.US, "CAM %02d", i);
        }

        // load items
        final boolean[] checkedItems = new boolean[strItems.length];
        int nSize = checkedItems.length;

        for (int i = 0; i < nSize; i++) {
            checkedItems[i] = false;
        }

        // creating arraylist to add the
        // check box by default from
        // previous saved window
        ArrayList<String> strValues = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(mStrCamList, ",");

        while (st.hasMoreElements()) {
            strValues.add(st.nextElement().toString());
        }

        // Checking already added
        // camera list
        if (mStrCamList.equals("")) {
            for (int i = 0; i < nSize; i++) {
                checkedItems[i] = true;
            }
        } else if (mCameraText.getText().toString()
                .equals(getString(R.string.All_channel_selected))) {
            for (int i = 0; i < nSize; i++) {
                checkedItems[i] = true;
            }
        } else {
            for (int i = 0; i < nSize; i++) {
                for (int j = 0; j < strValues.size(); j++) {
                    if (strValues.get(j).equals(
                            strItems[i].replace("CAM ", "Camera"))) {
                        checkedItems[i] = true;
                    }
                }
            }
        }

        /**
         * Extracting camera names
         */
        if (mStrChannelName != null && !mStrChannelName.equals("")) {
            String cameraNames = mStrChannelName;
            String[] ch1 = sourceInfo.getVideoState();
            String camerName[] = cameraNames.split(",##,");

            for (int i = 0; i < camerName.length; i++) {
                if (ch1[i] != null) {
                    strItems[i + 1] = camerName[i];
                }
            }
        }

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(
                DeviceDataActivity.this);
        alertDlg.setTitle(R.string.Channel);
        alertDlg.setMultiChoiceItems(strItems, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        // Same "All" and per-channel linking as in showCamera: "All" is ticked
                        // only while every channel from 1 upward is ticked.
                        if (which == 0) {
                            final AlertDialog alert = (AlertDialog) dialog;

                            for (int i = 0; i < checkedItems.length; i++) {
                                alert.getListView().setItemChecked(i, isChecked);
                                checkedItems[i] = isChecked;
                            }
                        } else {
                            int nNumCheckedItem = 0;

                            for (int i = 1; i < checkedItems.length; i++) {
                                if (checkedItems[i])
                                    nNumCheckedItem++;
                                else
                                    break;
                            }

                            if (checkedItems.length - 1 == nNumCheckedItem) {
                                ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                                checkedItems[0] = true;
                            }

                            if (checkedItems.length - 1 > nNumCheckedItem) {
                                ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                                checkedItems[0] = false;
                            }
                        }
                    }
                });

        alertDlg.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same list format as showCamera ("All Camera,Camera01,..."), and an empty
                // selection reopens this NVR picker.
                mStrCamList = "";
                int nSize = checkedItems.length;
                for (int i = 0; i < nSize; i++) {
                    if (checkedItems[i] == true) {
                        if (i == 0)
                            mStrCamList = mStrCamList + getString(R.string.All)
                                    + ",";
                        else
                            mStrCamList = mStrCamList
                                    + (String.format(Locale.US, "Camera%02d,", i));
                    }
                }

                if (mStrCamList.equals("")) {
                    dialog.dismiss();
                    showNVRCamera();
                    showToast(R.string.Select_one_or_more_channel);
                    mCameraText.setText(R.string.No_channel_selected);
                } else {
                    mStrCamList = mStrCamList.replace(getString(R.string.All),
                            "All Camera");
                    mStrCamList = mStrCamList.substring(0,
                            mStrCamList.length() - 1);
                    if (mStrCamList.contains("All Camera")) {
                        mCameraText.setText(getString(R.string.All_channel_selected));
                    } else {
                        mCameraText.setText(mStrCamList.replaceAll("Camera", ""));
                    }
                    if (mbExit)
                        onCheckData();
                }
            }
        });

        alertDlg.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mbExit = false;
            }
        });

        /**
         * If the dialog is not shown at the moment, than show it.
         */
        mCameraListDialog = alertDlg.create();
        if (!mCameraListDialog.isShowing())
            mCameraListDialog.show();
    }

    private void showProfile() {
        Log.d(TAG, "[TheApp] ##### misVideoAuth #####" + misVideoAuth);
        Log.d(TAG, "[TheApp] ##### miProfile #####" + miProfile);
        StringBuilder sb;
        if (mProfileList != null) {
            // Without video access, a single entry is built for the first profile flagged as
            // default, and its number is kept in miDefaultProfile.
            if (!misVideoAuth)
                mProfileItems = new String[1];
            else
                mProfileItems = new String[mProfileList.length];

            Log.d(TAG, "[TheApp] ##### mProfileItems #####" + mProfileItems.length);
            sb = new StringBuilder();
            for (int i = 0; i < mProfileList.length; i++) {
                sb.setLength(0);
                sb.append(mProfileList[i].getProfileName());
                sb.append('(');

                String encoding = "";
                int nType = mProfileList[i].getEncodingType();
                // Encoding codes differ by protocol: newer-style 0 MJPEG, 1 H.264, 2 MPEG4, 3
                // H.265; legacy 0 MJPEG, 1 MPEG4, 2 H.264. An unknown code leaves the parentheses
                // empty, as in "Profile1()".
                if (isIntegratedCGI) {
                    switch (nType) {
                        case 2:
                            encoding = "MPEG4";
                            break;
                        case 1:
                            encoding = "H.264";
                            break;
                        case 0:
                            encoding = "MJPEG";
                            break;
                        case 3:
                            encoding = "H.265";
                            break;
                    }
                } else {
                    switch (nType) {
                        case 1:
                            encoding = "MPEG4";
                            break;
                        case 2:
                            encoding = "H.264";
                            break;
                        case 0:
                            encoding = "MJPEG";
                            break;
                    }
                }

                sb.append(encoding);
                sb.append(')');
                if (misVideoAuth) {
                    mProfileItems[i] = sb.toString();
                } else if (mProfileList[i].getDefaultProfile()) {
                    mProfileItems[0] = sb.toString();
                    miDefaultProfile = mProfileList[i].getProfileNumber();
                    break;
                }
            }

            // With no profile chosen yet, one entry means profile 1; otherwise profile 10 (or 3
            // for one model) is chosen and labelled with the last list entry.
            if (miProfile == 0) {
                if (mProfileItems.length == 1) {
                    miProfile = 1;
                    mProfileText.setText(mProfileItems[1 - 1]);
                } else {
                    if (mModel.equals("SNB-9000"))
                        miProfile = 3;
                    else
                        miProfile = 10;

                    mProfileText.setText(mProfileItems[mProfileList.length - 1]);
                }
            }
        } else {
            // Without a profile reply the picker offers "Profile 01".."Profile 10" and defaults to
            // 10.
            mProfileItems = new String[10];
            for (int i = 0; i < 10; i++) {
                mProfileItems[i] = String.format(Locale.US, "Profile %02d", i + 1);
            }

            if (miProfile == 0) {
                miProfile = 10;
                mProfileText.setText(mProfileItems[10 - 1]);
            }
        }

        // Maps the profile number to a list index by matching profile numbers; without a list the
        // index is number minus one, so profile 10 is index 9.
        if (mProfileList != null) {
            for (int i = 0; i < mProfileList.length; i++) {
                if (miProfile == mProfileList[i].getProfileNumber()) {
                    mCheckedProfile = i;
                    Log.d(TAG, "++++++++++++Total Channel  +++++++ : " + mCheckedProfile);
                    break;
                }
            }
        } else {
            mCheckedProfile = miProfile - 1;
        }

        // An index beyond the items, such as index 5 when only the default entry is offered, falls
        // back to the first entry and profile 1.
        if (mCheckedProfile >= mProfileItems.length) {
            Log.d(TAG, "++++++++++++hahahahaha  +++++++ : " + mProfileItems.length);
            miProfile = 1;
            mCheckedProfile = 0;
            mProfileText.setText(mProfileItems[1 - 1]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Profile);
        builder.setSingleChoiceItems(mProfileItems, mCheckedProfile, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface which, int whichButton) {
                mCheckedProfile = whichButton;
            }
        });

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The number comes from the chosen list entry or from index plus one; without
                // video access it is forced to the default profile's number.
                if (mProfileList != null) {
                    miProfile = mProfileList[mCheckedProfile].getProfileNumber();
                } else {
                    miProfile = mCheckedProfile + 1;
                }

                if (!misVideoAuth && mProfileList != null) {
                    miProfile = miDefaultProfile;
                }

                mProfileText.setText(mProfileItems[mCheckedProfile]);

                // During a save, onCheckData runs again; miProfile is now non-zero, so it takes
                // the capability path that saves.
                if (mbExit)
                    onCheckData();
            }
        });

        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel still adopts the only profile of a one-entry list, and the default
                // profile without video access, but stops any pending save.
                if (mProfileList != null) {
                    if (mProfileList.length == 1) {
                        miProfile = mProfileList[0].getProfileNumber();
                    }
                }

                if (!misVideoAuth && mProfileList != null) {
                    miProfile = miDefaultProfile;
                }

                mbExit = false;
            }
        });

        builder.create().show();
    }

    private void showIPDDNSSet() {
        String strHost = mHostNameEdit.getText().toString();
        int nAddressType = mAddressTypeSpinner.getSelectedItemPosition();

        if (nAddressType == 0 && strHost != null && !"".equals(strHost)) {
            String sValue[] = strHost.split("\\.");
            // Only the first octet is checked, so 172.x and 192.x count whole, not just the
            // private ranges; the field is read only for the IP address type.
            int iValue = Integer.valueOf(sValue[0]).intValue();
            if (iValue == 192 || iValue == 172 || iValue == 127 || iValue == 10) {
                if (nAddressType == 0) {
                    showDialog(DIALOG_IP_DDNS_SET);
                    return;
                }
            }
        }
        finish();
    }

    private boolean checkValidText(CharSequence strText) {
        // An empty ID passes; a null argument throws inside the loop and is reported as invalid.
        try {
            for (int i = 0; i < strText.length(); i++) {
                if (!VALID_TEXT.contains(strText.charAt(i) + "")) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private boolean checkValidIP(String strIP) {

        String ipregex = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])(:(6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}))?$";
        return Pattern.compile(ipregex)
                .matcher(strIP).find();
    }

    private boolean checkValidDDNS(String strDdnsName) {

        if (Tools.isDDNS(DeviceDataActivity.this, strDdnsName)) {
            // if the given ddns text is samsung DDNS, returning true
            return true;
        } else {
            // other hosts must not contain a path
            if (strDdnsName.contains("/")) {
                return false;
            }
            // Outside the recognised DDNS form, accepts a host ending in a 2–4 letter suffix or a
            // dotted IPv4 address, each with an optional ":port"; find() needs only a matching
            // part, so "cam.example.com:8080" passes.
            String ipregex = "[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}(:[0-9]+)?|[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}(:[0-9]+)?";
            return Pattern.compile(ipregex)
                    .matcher(strDdnsName).find();
        }
    }

    /**
     * Checks fields in a fixed order and returns at the first failure with a toast and focus on
     * that field; only fully valid input starts a request chain.
     */
    private void onCheckData() {
        String strName = mDevNameEdit.getText().toString();
        String strModel = mModelText.getText().toString();
        String strIP = mHostNameEdit.getText().toString();
        String strHttpPort = mHttpPortEdit.getText().toString();
        String strRtspPort = mRtspPortEdit.getText().toString();
        String strID = mIDEdit.getText().toString();
        String strPassword = mPasswordEdit.getText().toString();
        String strDdnsName = mDdnsNameEdit.getText().toString();
        int nAddressType = mAddressTypeSpinner.getSelectedItemPosition();

        // An empty device name takes the host text or the DDNS text, depending on the address
        // type.
        if (strName.length() == 0) {
            if (nAddressType == 0) {
                strName = strIP;
                mDevNameEdit.setText(strIP);
            } else {
                strName = strDdnsName;
                mDevNameEdit.setText(strDdnsName);
            }
        }

        // In add mode any existing name is a duplicate; in edit mode only a renamed device is
        // checked, so keeping the same name is allowed.
        if (mbAdd) { // add mode
            if (DbManager.FindDeviceItem(strName)) {
                showToast(R.string.Duplicate_Device);
                mDevNameEdit.requestFocus();
                return;
            }
        } else { // edit mode
            if (!strName.equals(mDevData.mStrName)) {
                if (DbManager.FindDeviceItem(strName)) {
                    showToast(R.string.Duplicate_Device);
                    mDevNameEdit.requestFocus();
                    return;
                }
            }
        }

        if (strModel.length() == 0
                || strModel.equals(getText(R.string.Select_Model))) {
            showToast(R.string.Select_Model);
            showModel();
            return;
        }

        if (nAddressType == 0) {
            if (strIP.length() == 0) {
                showToast(R.string.Enter_IP);
                mHostNameEdit.requestFocus();
                return;
            } else if (!checkValidIP(strIP)) {
                showToast(R.string.Invalid_IP);
                mHostNameEdit.requestFocus();
                return;
            }
        } else {
            if (strDdnsName.length() == 0) {
                showToast(R.string.Enter_DDNS);
                mDdnsNameEdit.requestFocus();
                return;
            } else if (!checkValidDDNS(strDdnsName)) {
                showToast(R.string.Invalid_Host);
                mDdnsNameEdit.requestFocus();
                return;
            }
        }

        // A hidden and empty port (recognised DDNS) defaults to 80.
        if (strHttpPort.length() == 0
                && mHttpPortRelativeLayout.isShown() == false) {
            strHttpPort = "80";
            mHttpPortEdit.setText("80");
        }

        // Port text must be non-empty, at most 65535 and not start with "0", so "0" and "080" are
        // rejected; the RTSP port is checked only for emptiness and a leading zero.
        if (strHttpPort.length() == 0) {
            showToast(R.string.Enter_HTTP_Port);
            mHttpPortEdit.requestFocus();
            return;
        } else if (Integer.parseInt(strHttpPort) > 65535) {
            showToast(R.string.Invalid_HTTP);
            mHttpPortEdit.requestFocus();
            return;
        } else if (strHttpPort.startsWith("0")) {
            showToast(R.string.Invalid_HTTP);
            mHttpPortEdit.requestFocus();
            return;
        }

        if (strRtspPort.length() == 0) {
            showToast(R.string.Enter_RTSP_Port);
            mRtspPortEdit.requestFocus();
            return;
        } else if (strRtspPort.startsWith("0")) {
            showToast(R.string.Invalid_RTSP);
            mRtspPortEdit.requestFocus();
            return;
        }

        boolean isNetworkCamera;
        String model = mModelText.getText().toString();
        if (model.contains("N/W Camera"))
            isNetworkCamera = true;
        else
            isNetworkCamera = false;

        if (strID.length() == 0) {
            showToast(R.string.Enter_ID);
            mIDEdit.requestFocus();
            return;
        } else if (!checkValidText(strID)) {
            showToast(R.string.Invalid_Character_or_Key);
            mIDEdit.requestFocus();
            return;
        }

        // A password is required only for network cameras; DVR and NVR records may have an empty
        // one.
        if (isNetworkCamera && strPassword.length() == 0) {
            showToast(R.string.Enter_password);
            mPasswordEdit.requestFocus();
            return;
        } else {

            boolean isHostChanged = !strIP.equals(mLastData.mStrIP);
            boolean isDdnsChanged = !strDdnsName.equals(mLastData.mStrDdns);
            boolean isAddressChanged;
            if (nAddressType != 0) {
                isAddressChanged = isDdnsChanged;
            } else {
                isAddressChanged = isHostChanged;
            }

            boolean isPortChanged = !strHttpPort.equals("" + mLastData.miHTTPPort);
            boolean isIDChanged = !strID.equals("" + mLastData.mStrID);

            // Java groups this as (name non-empty and address changed) or port changed or ID
            // changed, so a port or ID edit always resets the device-derived state, while an
            // address edit resets it only when the snapshot has a name.
            if (!"".equals(mLastData.mStrName) && isAddressChanged || isPortChanged || isIDChanged) {
                showModelName("");

                // The device is treated as new: network cameras keep one channel, others none, and
                // channel, profile and MAC data must be fetched again.
                miChannel = (isNetworkCamera) ? 1 : 0;
                mStrCamList = "";
                mStrChannelName = "";
                miProfile = 0;
                mMacAddress = null;
                mPlayback = false;

                mCameraRelativeLayout.setVisibility(View.GONE);
                mCameraText.setText(R.string.No_channel_selected);
                mProfileRelativeLayout.setVisibility(View.GONE);
                mProfileText.setText("");

            }

            // DVR or NVR without channels queries channels; with channels, a newer-style NVR not
            // at "1.0" goes to the MAC chain and the others to requestSystem. A camera without a
            // profile goes to the profile path, and one with a profile to the capability path that
            // saves.
            if (!isNetworkCamera && mStrCamList.length() == 0) {
                if (model.contains("NVR")) {
                    if (!isIntegratedCGI)
                        requestCamera();
                    else
                        requestNVRAttributeinfo();
                } else {
                    requestCamera();
                }
            } else if (!isNetworkCamera) {
                if (model.contains("NVR")) {
                    if (isIntegratedCGI && !mCGIVersion.equals("1.0"))
                        requestNVRMacinfoHandle();
                    else
                        requestSystem();
                } else {
                    requestSystem();
                }
            } else if (miProfile == 0) {
                if (!mCheckAttribute) {
                    mLastRequetType = REQUEST_GET_PROFILE_INFO;
                    requestAttributeInfo();
                } else {
                    requestDeviceInfo();
                }
            } else {
                if (!mCheckAttribute) {
                    mLastRequetType = REQUEST_GET_CAPABILITY_INFO;
                    requestAttributeInfo();
                } else {
                    requestCapability();
                }
            }
        }
    }

    private void onSave(DeviceData devData) {
        // Add inserts a new row; edit updates the row keyed by the original name, so a rename
        // changes the key.
        if (mbAdd) { // add mode
            DbManager.InsertDeviceItem(devData.mStrName, devData.mStrModel,
                    devData.mStrModelName, devData.miChannel, devData.mStrIP,
                    devData.miHTTPPort, devData.miRTSPPort, devData.miProfile,
                    devData.mStrProfileName, devData.mStrCamera,
                    devData.mStrChannelName, devData.mStrID,
                    devData.mStrPassword, devData.mStrMacAddress,
                    devData.mStrDdns, devData.miAddressType,
                    devData.mbPlayback, devData.mCGIVersion);
        } else { // edit mode
            DbManager.UpdateDeviceItem(mDevData.mStrName, devData.mStrName,
                    devData.mStrModel, devData.mStrModelName, devData.miChannel,
                    devData.mStrIP, devData.miHTTPPort, devData.miRTSPPort,
                    devData.miProfile, devData.mStrProfileName,
                    devData.mStrCamera, devData.mStrChannelName, devData.mStrID,
                    devData.mStrPassword, devData.mStrMacAddress,
                    devData.mStrDdns, devData.miAddressType,
                    devData.mbPlayback, devData.mCGIVersion);

            // A renamed device also renames its bookmarks and favorites, including favorites whose
            // names list several devices.
            if (!mDevData.mStrName.equals(devData.mStrName)) {
                DbManager.UpdateBookmarkName(mDevData.mStrName, devData.mStrName);
                DbManager.UpdateFavoriteName(mDevData.mStrName, devData.mStrName);
                loadFavoriteList(mDevData.mStrName, devData.mStrName);
            }
        }
    }

    private void loadFavoriteList(String oldName, String newName) {
        if (mFavoriteList == null)
            mFavoriteList = new ArrayList<>();

        mFavoriteList.clear();

        Cursor cursor = DbManager.SelectFavoriteList();

        if (cursor == null)
            return;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                data.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
                data.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                data.name = cursor.getString(cursor.getColumnIndex("name"));

                // contains(oldName) is only a substring test, so the tokens are compared exactly:
                // renaming "B" to "C" in "A,B" gives "A,C," with a trailing comma, and "AB" inside
                // a list is left alone.
                if (data.name.contains(oldName) && data.name.contains(",")) {
                    Log.i(TAG, "[DeviceData] initialize = " + oldName);
                    mString = data.name;
                    StringBuffer buffer = new StringBuffer();
                    String[] words = data.name.split(",");
                    for (int i = 0; i < words.length; i++) {
                        if (words[i].equals(oldName)) {
                            words[i] = newName;
                            Log.i(TAG, "[DeviceData] New  = " + words[i]);
                        }
                        buffer.append(words[i] + ",");
                    }

                    data.name = buffer.toString();
                    Log.i(TAG, "[DeviceData] =====" + data.name);
                    DbManager.UpdateFavoriteName(mString, data.name);
                }

                data.channel = cursor.getString(cursor.getColumnIndex("channel"));
                data.profile = cursor.getInt(cursor.getColumnIndex("profile"));
                data.comment = cursor.getString(cursor.getColumnIndex("comment"));
                data.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));

                mFavoriteList.add(data);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Compares two version strings by comparing their padded, normalised forms.
     *
     * @param str1 a string of ordinal numbers separated by decimal points.
     * @param str2 a string of ordinal numbers separated by decimal points.
     * @return "<", ">" or "==" depending on how str1 relates to str2.
     */
    private String compare(String str1, String str2) {
        // Compares padded strings rather than numbers: "2.3.1" is "   2   3   1" and "2.4.0" is "
        // 2   4   0", so the result is "<". An empty version becomes "    ", which is always "<"
        // here.
        int cmp = normalisedVersion(str1).compareTo(normalisedVersion(str2));
        String result;
        if (cmp < 0) {
            result = "<";
        } else if (cmp > 0) {
            result = ">";
        } else {
            result = "==";
        }
        Log.d(TAG, "[DeviceDataActivity] Version : '%s' %s '%s'%n " + str1 + result + str2);

        return result;
    }

    private String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }

    private String normalisedVersion(String version, String sep, int maxWidth) {
        // Pattern.LITERAL makes "." a plain separator, not any character. Each part is
        // right-aligned to maxWidth, so "10" ("  10") sorts after "3" ("   3"); parts longer than
        // maxWidth are not cut.
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();

        for (String s : split) {
            sb.append(String.format(Locale.ENGLISH, "%" + maxWidth + 's', s));
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.AddDevice_Search_Button:
                checkNetwork();
                break;
            case R.id.AddDevice_Help_Button:
                showDialog(DIALOG_HELP_ID);

                break;
            case R.id.AddDevice_Model_Sel_ImageBtn:
            case R.id.RelativeLayout_Model:
                showModel();
                break;
            case R.id.AddDevice_Profile_Sel_ImageBtn:
            case R.id.RelativeLayout_Profile:

                // Snapshot first so the probe and profile requests use the current address and
                // login.
                setLastData();

                if (!mCheckAttribute) {
                    mLastRequetType = REQUEST_GET_PROFILE_INFO;
                    requestAttributeInfo();
                } else {
                    requestUser();
                }
                break;
            case R.id.AddDevice_Camera_Sel_ImageBtn:
            case R.id.RelativeLayout_Camera:
                // NVR labels start the NVR channel chain; other models ask for camera info.
                if (mModelText.getText().toString().contains("NVR"))
                    requestNVRAttributeinfo();
                else
                    requestCamera();
                break;
            case R.id.AddDevice_Save_Btn:
                Log.d(TAG, "[DeviceDataActivity] Save Button Click");
                // The requests started here answer asynchronously, after mbExit is set, so their
                // replies run the save-and-finish steps.
                onCheckData();
                mbExit = true;
                break;
            case R.id.AddDevice_Cancel_Btn:
                Log.d(TAG, "[DeviceDataActivity] Cancel Button Click");
                finish();
                break;
        }
    }

    private void checkNetwork() {
        boolean _3G = Tools.is3G(this);
        boolean _4G = Tools.is4G(this);
        boolean WiFi = Tools.isWiFi(this);
        // The scanner opens only on Wi-Fi; a mobile-data connection or no connection gives a
        // toast.
        boolean isConnected = _3G || _4G || WiFi;

        if (!isConnected)
            showToast(R.string.No_Detected_Device_Disconnected_Network);
        else if (_3G || _4G)
            showToast(R.string.No_Detected_Device_Different_Network);
        else {
            Intent intent = new Intent(this, IPInstallerActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 0 || resultCode != RESULT_OK) {
            return;
        }

        // The model label is cleared first so changeModel sees a change and resets every field
        // learned from a previous device.
        mModelText.setText("");
        IPInstallerData.Type type = (IPInstallerData.Type) data.getSerializableExtra("type");
        switch (type) {
            case DVR:
                mCheckedModel = 1;
                break;
            case NVR:
                mCheckedModel = 2;
                break;
            case NWC:
                mCheckedModel = 0;
                break;
        }

        changeModel();

        String deviceName = data.getStringExtra("deviceName");
        String ip = data.getStringExtra("ip");
        String ddns = data.getStringExtra("ddns");
        int httpPort = data.getIntExtra("httpPort", 80);

        String addr = data.getStringExtra("macAddress");
        mMacAddress = new String[1];
        mMacAddress[0] = addr;

        // A DVR whose DDNS is not one of the vendor DDNS domains is stored by IP address.
        boolean isIp = (type.equals(IPInstallerData.Type.DVR) && !ddns.contains("samsungipolis.com") && !ddns.contains("hanwha-security.com"));
        if (isIp) {
            mAddressTypeSpinner.setSelection(0);
            mHostNameEdit.setText(ip);
            mDdnsNameEdit.setText(getString(R.string.DDNS_ddnshanwhasecuritycom));
        } else {
            String correctDdns = ddns.replaceAll("https://www.", "").replaceAll("http://www.", "").replaceAll("http://", "").replaceAll("https://", "").replaceAll("/index.htm", "");
            if (correctDdns.startsWith(ip)) {
                mAddressTypeSpinner.setSelection(0);
                mHostNameEdit.setText(ip);
                mDdnsNameEdit.setText(getString(R.string.DDNS_ddnshanwhasecuritycom));
            } else {
                mAddressTypeSpinner.setSelection(1);
                mHostNameEdit.setText(ip);
                mDdnsNameEdit.setText(correctDdns);
            }
        }

        showModelName(deviceName);
        mHttpPortEdit.setText(String.valueOf(httpPort));
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "[DeviceDataActivity] ##### onBackPressed #####");
        super.onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_HELP_ID: {
                LayoutInflater factory = LayoutInflater.from(DeviceDataActivity.this);
                final View textEntryView = factory.inflate(R.layout.help, null);
                return new AlertDialog.Builder(DeviceDataActivity.this).setView(textEntryView).setPositiveButton(R.string.OK, null).create();
            }
            case DIALOG_CONNECTING_ID: {
                // The connecting dialog cannot be cancelled by the user; only removeDialog in
                // onHttpResult closes it.
                mProgressDialog = new ProgressDialog(DeviceDataActivity.this);
                mProgressDialog.setMessage(getString(R.string.Accessing));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                return mProgressDialog;
            }
            case DIALOG_IP_DDNS_SET: {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceDataActivity.this);
                builder.setTitle("Warning");
                builder.setMessage(R.string.IP_DDNS_Add_Device);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                return builder.create();
            }
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onHttpResult(int handle, int result, ResultData resultData) {

        // Result 0 is success and falls through to the handle dispatch below; the other codes
        // report failures or fallbacks and return.
        switch (result) {
            case 0:
                break;
            case 2:

                // During a save, a missing DDNS still stores the snapshot and finishes one second
                // later on the main thread, so the entered data is kept.
                if (mbExit) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showModelName("");
                            removeDialog(DIALOG_CONNECTING_ID);

                            String strError = getString(R.string.Not_Exist_DDNS);
                            Toast.makeText(DeviceDataActivity.this, strError,
                                    Toast.LENGTH_LONG).show();
                            setLastData();
                            onSave(mLastData);
                            finish();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(this, getString(R.string.Not_Exist_DDNS),
                            Toast.LENGTH_LONG).show();
                    removeDialog(DIALOG_CONNECTING_ID);
                }
                return;
            case 1:
                Toast.makeText(this, getString(R.string.Connect_Fail_DDNS),
                        Toast.LENGTH_LONG).show();
                removeDialog(DIALOG_CONNECTING_ID);
                return;
            case 3:
                Toast.makeText(this, getString(R.string.Connect_Fail_Device),
                        Toast.LENGTH_LONG).show();
                removeDialog(DIALOG_CONNECTING_ID);
                return;

            // 401 means wrong ID or password, and 705 or 490 too many login attempts.
            case 401:
            case 705:
            case 490:
                removeDialog(DIALOG_CONNECTING_ID);
                if (result == 401) {
                    showToast(R.string.Device_Incorrect_ID_Password);
                } else if (result == 705
                        || result == 490) {
                    showToast(R.string.Login_Attempts_Exceeded);
                }
                return;

            case -10000:

                // For these handles -10000 is not a plain failure: the legacy profile list opens
                // the picker with what it has, and capability, user, device and network replies
                // continue to the dispatch below as if successful.
                if (handle == mProfileListHandle) {
                    mProfileRelativeLayout.setVisibility(View.VISIBLE);
                    removeDialog(DIALOG_CONNECTING_ID);
                    showProfile();
                    return;
                } else if (handle == mCapabilityHandle
                        || handle == mUserHandle
                        || handle == mDeviceHandle
                        || handle == mNeworkInfoHandle) {
                    // handled by the result check below
                } else if (handle == mAttributeHandle) {
                    // A failed attribute probe marks the device as legacy ("1.0") and resumes the
                    // requested path.
                    mCheckAttribute = true;
                    isIntegratedCGI = false;
                    mCGIVersion = "1.0";

                    if (mLastRequetType == REQUEST_GET_PROFILE_INFO) {
                        requestUser();
                    } else if (mLastRequetType == REQUEST_GET_CAPABILITY_INFO) {
                        requestCapability();
                    }
                    return;

                } else if (handle == mNVRSourceinfoHandle) {
                    String strError = getString(R.string.Connect_Fail) + " "
                            + getString(R.string.Set_Next_Connect);
                    Toast.makeText(DeviceDataActivity.this, strError,
                            Toast.LENGTH_LONG).show();
                    removeDialog(DIALOG_CONNECTING_ID);
                    return;
                } else {
                    removeDialog(DIALOG_CONNECTING_ID);
                    return;
                }
                break;

            case 404:
                // 404 on the attribute probe means legacy, same handling as -10000 above.
                if (handle == mAttributeHandle) {
                    mCheckAttribute = true;
                    isIntegratedCGI = false;
                    mCGIVersion = "1.0";

                    if (mLastRequetType == REQUEST_GET_PROFILE_INFO) {
                        requestUser();
                    } else if (mLastRequetType == REQUEST_GET_CAPABILITY_INFO) {
                        requestCapability();
                    }
                    return;
                }
                // A 404 on a newer-style request switches to the legacy request for the same
                // information; each branch names the legacy request that replaces it.
                if (isIntegratedCGI) {
                    if (handle == mVideoProfileListHandle) {
                        isIntegratedCGI = false;
                        requestUser();
                        return;

                    } else if (handle == mNVRAttributeHandle) {
                        Log.d(TAG, "##### Result Code- #####" + result);
                        isIntegratedCGI = false;
                        requestCamera();
                        return;

                    } else if (handle == mNVRMacInfoHandle) {
                        Log.d(TAG, "##### Error Code- #####" + result);
                        isIntegratedCGI = false;
                        mCGIVersion = "1.0";
                        requestSystem();
                        return;

                    } else if (handle == mDeviceHandle) {
                        isIntegratedCGI = false;
                        requestCapability();
                        return;

                    } else if (handle == mDeviceinfoHandle) {
                        isIntegratedCGI = false;
                        mCGIVersion = "1.0";
                        requestUser();
                        return;
                    }
                }
                // unhandled 404 is treated as a connection failure

            default:
                // During a save, any other failure stores the snapshot anyway and finishes one
                // second later; otherwise only a toast is shown.
                if (mbExit) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showModelName("");
                            removeDialog(DIALOG_CONNECTING_ID);
                            String strError = getString(R.string.Connect_Fail)
                                    + " "
                                    + getString(R.string.Set_Next_Connect);
                            Toast.makeText(DeviceDataActivity.this, strError,
                                    Toast.LENGTH_LONG).show();
                            setLastData();
                            onSave(mLastData);
                            finish();
                        }
                    }, 1000);
                } else {
                    Toast.makeText(this, getString(R.string.Connect_Fail),
                            Toast.LENGTH_SHORT).show();
                    removeDialog(DIALOG_CONNECTING_ID);
                }
                return;
        }
/* Global Result check */
        if (handle == mAttributeHandle) {
            requestDeviceInfo();

        } else if (handle == mSystemHandle) {
            DvrInfo.ModelInfo modelInfo = null;
            if (resultData != null) {
                modelInfo = (DvrInfo.ModelInfo) resultData.getParsingResult();
            }

            String strModelName = "";
            if (modelInfo != null) {
                strModelName = modelInfo.getModelName();
                mMacAddress = modelInfo.getMacAddress();
                mPlayback = false;
                // Playback is enabled only when "playback" is one of the reported capabilities.
                String[] playBack = modelInfo.getCapabilities();
                if (playBack != null) {
                    for (String str : playBack) {
                        if (("playback").equals(str)) {
                            mPlayback = true;
                            break;
                        }
                    }
                }
            }

            showModelName(strModelName);

            // With no channels yet, camera info is requested with the configuration already set;
            // the connecting dialog stays open. With channels known, the record is saved as "1.0".
            if (mStrCamList.equals("")) {
                mCameraHandle = mController.requestCameraInfo();
            } else {
                mCGIVersion = "1.0";
                setLastData();
                onSave(mLastData);
                removeDialog(DIALOG_CONNECTING_ID);
                Log.d(TAG, "[DeviceDataActivity] onHttpresult() mSystemHandle finish()");
                showIPDDNSSet();
            }
        }

        if (handle == mCameraHandle) {

            if (resultData != null) {
                mCameraInfo = (DvrInfo.CameraInfo) resultData.getParsingResult();
            }

            // Builds names joined with ",##,", with blanks filled in: ["Door", "", null] gives
            // "Door,##,CAM 02,##,CAM 03".
            miChannel = mCameraInfo.getChannelCount();
            mCameraRelativeLayout.setVisibility(View.VISIBLE);
            String[] camerName = mCameraInfo.getChannelName();

            int count = camerName.length + 1;
            mStrChannelName = "";
            for (int i = 1; i < count; i++) {
                String name = camerName[i - 1];
                if (name == null || name.equals("")) {
                    name = String.format(Locale.US, "CAM %02d", i);
                }

                mStrChannelName += name;
                if (i < count - 1) {
                    mStrChannelName += ",##,";
                }
            }

            // Camera-info replies belong to the legacy protocol, so the device is marked "1.0".
            isIntegratedCGI = false;
            mCGIVersion = "1.0";

            removeDialog(DIALOG_CONNECTING_ID);

            /* Camera List .. */
            showCamera();

        } else if (handle == mCapabilityHandle) {
            NWCameraInfo.CapabilityInfo capabilityInfo = null;

            if (resultData != null) {
                capabilityInfo = (NWCameraInfo.CapabilityInfo) resultData.getParsingResult();
            }

            String strModelName = "";

            if (capabilityInfo != null) {
                strModelName = capabilityInfo.getModelName();
            }

            showModelName(strModelName);

            // Capability info comes from a network camera, which always has one channel; without a
            // profile, camera info is queried next, otherwise network info for the MAC before
            // saving.
            miChannel = 1;

            if (miProfile == 0) /* No Profile Added in db */ {
                mCameraHandle = mController.requestCameraInfo();
            } else {
                requestNetworkInfo();
            }
        } else if (handle == mNeworkInfoHandle) {
            NWCameraInfo.NetworkInfo networkInfo = null;
            if (resultData != null) {
                networkInfo = (NWCameraInfo.NetworkInfo) resultData.getParsingResult();
            }
            if (networkInfo != null) {
                // Only one MAC address is kept for network cameras.
                String addr = networkInfo.getMacAddress();
                mMacAddress = new String[1];
                mMacAddress[0] = addr;
            }

            mCGIVersion = "1.0";
            setLastData();
            onSave(mLastData);
            removeDialog(DIALOG_CONNECTING_ID);
            Log.d(TAG, "[DeviceDataActivity] onHttpResult() mNeworkInfoHandle finish() ");
            showIPDDNSSet();
        } else if (handle == mProfileListHandle) {

            NWCameraInfo.ProfileInfo profileInfo = null;
            if (resultData != null) {
                profileInfo = (NWCameraInfo.ProfileInfo) resultData.getParsingResult();
            }
            if (profileInfo != null) {
                mProfileList = profileInfo.getProfileList();
            }

            mProfileRelativeLayout.setVisibility(View.VISIBLE);
            removeDialog(DIALOG_CONNECTING_ID);
            showProfile();
        } else if (handle == mUserHandle) {

            NWCameraInfo.UserInfo userInfo = null;
            if (resultData != null) {
                userInfo = (NWCameraInfo.UserInfo) resultData.getParsingResult();
            }
            if (userInfo != null) {
                // Video access from the user reply limits the profile picker; the profile request
                // follows.
                misVideoAuth = userInfo.isVideoAuth();
            }
            requestProfile();
        } else if (handle == mVideoProfileListHandle) {

            NWCameraInfo.ProfileInfo profileInfo = null;
            if (resultData != null) {
                profileInfo = (NWCameraInfo.ProfileInfo) resultData.getParsingResult();
            }
            if (profileInfo != null) {
                mProfileList = profileInfo.getProfileList();
            }

            // mDefaultProfileNumber counts from 1, so entry number minus one is flagged.
            if (mDefaultProfileNumber != -1) {
                mProfileList[mDefaultProfileNumber - 1].setDefaultProfile(true);
            }

            mProfileRelativeLayout.setVisibility(View.VISIBLE);
            removeDialog(DIALOG_CONNECTING_ID);
            showProfile();
        } else if (handle == mDeviceHandle) {
            NWCameraInfo.DeviceInfo deviceInfo = null;
            if (resultData != null) {
                deviceInfo = (NWCameraInfo.DeviceInfo) resultData.getParsingResult();
            }
            String strModelName = "";
            String strVersion = "";
            if (deviceInfo != null) {
                strModelName = deviceInfo.getModel();
                String addr = deviceInfo.getMacAddress();
                mMacAddress = new String[1];
                mMacAddress[0] = addr;
                strVersion = deviceInfo.getVersion();
            }
            // Firmware version decides the stored protocol: "2.3.0" gives "<" and "1.0", "2.3.1"
            // gives "2.0", "2.4" gives ">" and "2.1"; a missing version counts as "<".
            String strCompare = compare(strVersion, "2.3.1");

            showModelName(strModelName);

            miChannel = 1;

            if (miProfile == 0) /* No Profile Added in db */ {
                mCameraHandle = mController.requestCameraInfo();
            } else {

                if (strCompare.equals("<")) {
                    mCGIVersion = "1.0";
                } else if (strCompare.equals("==")) {
                    mCGIVersion = "2.0";
                } else {
                    mCGIVersion = "2.1";
                }

                setLastData();
                onSave(mLastData);
                removeDialog(DIALOG_CONNECTING_ID);
                Log.d(TAG, "[DeviceDataActivity] onHttpResult() mDeviceHandle finish() ");
                showIPDDNSSet();
            }
        } else if (handle == mDeviceinfoHandle) {
            NWCameraInfo.DeviceInfo deviceInfo = null;
            if (resultData != null) {
                deviceInfo = (NWCameraInfo.DeviceInfo) resultData.getParsingResult();
            }
            String strVersion = "";
            if (deviceInfo != null) {
                strVersion = deviceInfo.getVersion();
                mModel = deviceInfo.getModel();
            }

            // Version below 2.3.1 switches to legacy requests; either way the chain resumes by
            // mLastRequetType, falling back to requestUser.
            String strCompare = compare(strVersion, "2.3.1");
            if (strCompare.equals("<")) {
                isIntegratedCGI = false;

                if (mLastRequetType == REQUEST_GET_PROFILE_INFO) {
                    requestUser();
                } else if (mLastRequetType == REQUEST_GET_CAPABILITY_INFO) {
                    requestCapability();
                } else {
                    requestUser();
                }
            } else {
                isIntegratedCGI = true;
                if (mLastRequetType == REQUEST_GET_PROFILE_INFO) {
                    requestUser();
                } else if (mLastRequetType == REQUEST_GET_CAPABILITY_INFO) {
                    requestCapability();
                } else {
                    requestUser();
                }
            }
        }
        // NVR Sequence goes as below
        else if (handle == mNVRAttributeHandle) {

            if (resultData != null) {

                mNVRAttribute = (NvrInfo.AttributeInfo) resultData.getParsingResult();
            }

            // NVR channel count taken from the maximum channel of the attribute reply; newer-style
            // requests continue.
            miChannel = mNVRAttribute.getMaxChannel();
            isIntegratedCGI = true;
            requestNVRDeviceInfo();
        } else if (handle == mNVRDeviceinfoHandle) {

            NvrInfo.DeviceInfo deviceInfo = null;

            if (resultData != null) {

                deviceInfo = (NvrInfo.DeviceInfo) resultData.getParsingResult();
            }
            String strVersion = "";
            if (deviceInfo != null) {
                strVersion = deviceInfo.getVersion();
            }

            // From 2.4.0 the NVR is "2.0" and above it "2.1"; older versions leave mCGIVersion as
            // it was.
            String strCompare = compare(strVersion, "2.4.0");
            if (strCompare.equals("==")) {
                mCGIVersion = "2.0";

            } else if (strCompare.equals(">")) {
                mCGIVersion = "2.1";
            }
            requestNVRVideoSource();
        } else if (handle == mNVRSourceinfoHandle) {
            if (resultData != null) {
                sourceInfo = (NvrInfo.VideoSource) resultData.getParsingResult();
            }
            mCameraRelativeLayout.setVisibility(View.VISIBLE);
            // Same ",##," name joining as for camera-info replies, with "CAM nn" for blank names.
            String[] camerName = sourceInfo.getChannelName();
            int count = camerName.length + 1;
            mStrChannelName = "";

            for (int i = 1; i < count; i++) {
                String name = camerName[i - 1];
                if (name == null || name.equals("")) {
                    name = String.format(Locale.US, "CAM %02d", i);
                }

                mStrChannelName += name;
                if (i < count - 1) {
                    mStrChannelName += ",##,";
                }
            }

            Log.d(TAG, "[DeviceDataActivity] NVR-SUCCESS  : " + mStrChannelName);
            removeDialog(DIALOG_CONNECTING_ID);
            showNVRCamera();

        } else if (handle == mNVRMacInfoHandle) {

            NvrInfo.MacInfo macInfo = null;
            if (resultData != null) {
                macInfo = (NvrInfo.MacInfo) resultData.getParsingResult();
            }
            if (macInfo != null) {
                mMacAddress = macInfo.getMacAddress();
            }
            // Without a MAC reply the chain goes on with the MAC address already held.
            mNVRDeviceHandle = mController.requestNVRDeviceInfo();
        } else if (handle == mNVRDeviceHandle) {
            NvrInfo.DeviceInfo deviceInfo = null;
            // Only the model name and version are read; playback is turned off whenever a
            // device-info reply arrives.
            String Model = "";
            if (resultData != null) {
                deviceInfo = (NvrInfo.DeviceInfo) resultData.getParsingResult();
            }

            if (deviceInfo != null) {
                Model = deviceInfo.getModel();
                mPlayback = false;
            }

            String strVersion = "";
            if (deviceInfo != null) {
                strVersion = deviceInfo.getVersion();
            }

            String strCompare = compare(strVersion, "2.4.0");
            if (strCompare.equals("==")) {
                mCGIVersion = "2.0";

            } else if (strCompare.equals(">")) {
                mCGIVersion = "2.1";
            }

            showModelName(Model);

            // With no channel list the chain asks for camera info; otherwise the record is saved
            // and the activity leaves through showIPDDNSSet.
            if (mStrCamList.equals("")) {
                mCameraHandle = mController.requestCameraInfo();
            } else {
                setLastData();
                onSave(mLastData);
                removeDialog(DIALOG_CONNECTING_ID);
                showIPDDNSSet();
            }
        }
    }

    /**
     * Handler that finishes the activity or re-enables the save button.
     */
    private class MyHandler extends Handler {
        /**
         * Created in onCreate with the no-argument Handler constructor, so messages run on the
         * main thread and may touch views.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_MSG:
                    Log.d(TAG, "[DeviceDataActivity] Handler FINISH_MSG finish() ");
                    finish();
                    break;

                case ENABLE_SAVE_MSG:
                    Log.d(TAG, "[DeviceDataActivity] ENABLE_SAVE_MSG  : " + DISABLE_SAVE_TIME);
                    mSaveButton.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
    }
}
