/*
 * Holds one camera channel's connection settings and login, and moves them between a database row,
 * an Android Parcel and callers. The cursor constructor reads named columns and runs only the id
 * and password columns through MyCrypto.newDecrypt. writeToParcel and CREATOR carry every field
 * except mAppPassword, and both must use one fixed order. getHost picks the IP or the DDNS field
 * by address type. No multi password is read from the cursor, so it comes from the 19-argument
 * constructor or setMultiPassword.
 */
package com.samsung.ipolis.device;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.MyCrypto;

public class DeviceData implements Parcelable {
	public String mStrName;
	public String mStrModel;
	public String mStrModelName;
	public int miChannel;
	public String mStrIP;
	public int miHTTPPort;
	public int miRTSPPort;
	public int miProfile;
	public String mStrProfileName;
	public String mStrCamera;
	public String mStrChannelName;
	public String mStrID;
	public String mStrPassword;
	/**
	 * Set to "" by the cursor constructor and the 18-argument constructor. Only the 19-argument
	 * constructor, CREATOR and setMultiPassword give it another value.
	 */
	public String mStrMultiPassword;
	public String mStrMacAddress;
	public String mStrDdns;
	public int miAddressType;
	public boolean mbPlayback;
	public String mCGIVersion;
	
	/**
	 * No constructor sets this field, writeToParcel skips it and the cursor never fills it, so
	 * after loading or unparceling it is always false.
	 */
	public boolean mAppPassword;
	
	// Address type 0 uses the IP address, any other type the DDNS name
	public String getHost() {
		// For example, miAddressType 0 returns mStrIP, while 1 or -1 both return mStrDdns.
		if (miAddressType == 0) {
			return mStrIP;
		} else {
			return mStrDdns;
		}
	}
	
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	public void writeToParcel(Parcel outParcel, int flags) {
		
		// This order is the parcel format. createFromParcel reads the same nineteen values in the
		// same order, so a field added, removed or moved here must change there too, or every
		// later value lands in the wrong field.
		outParcel.writeString(mStrName);
		outParcel.writeString(mStrModel);
		outParcel.writeString(mStrModelName);
		outParcel.writeInt(miChannel);
		outParcel.writeString(mStrIP);
		outParcel.writeInt(miHTTPPort);
		outParcel.writeInt(miRTSPPort);
		outParcel.writeInt(miProfile);
		outParcel.writeString(mStrProfileName);
		outParcel.writeString(mStrCamera);
		outParcel.writeString(mStrChannelName);
		outParcel.writeString(mStrID);
		outParcel.writeString(mStrPassword);
		outParcel.writeString(mStrMultiPassword);
		outParcel.writeString(mStrMacAddress);
		outParcel.writeString(mStrDdns);
		outParcel.writeInt(miAddressType);
		// Parcel has no plain boolean write here, so the flag goes out as int 1 or 0, and
		// createFromParcel maps only 1 back to true.
		outParcel.writeInt(mbPlayback ? 1 : 0);
		outParcel.writeString(mCGIVersion);
	}

	public static final Parcelable.Creator<DeviceData> CREATOR = new Parcelable.Creator<DeviceData>() {

		public DeviceData createFromParcel(Parcel in) {
			
			String strName = in.readString();
			String strModel = in.readString();
			String strModelName = in.readString();
			int iChannel = in.readInt();
			String strIP = in.readString();
			int iHTTPPort = in.readInt();
			int iRTSPPort = in.readInt();
			int iProfile = in.readInt();
			String strProfileName = in.readString();
			String strCamera = in.readString();
			String strChannelName = in.readString();
			String strID = in.readString();
			String strPassword = in.readString();
			String strMultiPassword = in.readString();
			String strMacAddress = in.readString();
			String strDdns = in.readString();
			int iAddressType = in.readInt();
			boolean bPlayback = in.readInt() == 1 ? true : false;
			String cgiVersion = in.readString();
			
			// Uses the 19-argument constructor so that the parceled multi password survives. The
			// 18-argument overload would reset it to "".
			return new DeviceData(strName, strModel, strModelName, iChannel, strIP, iHTTPPort, iRTSPPort, iProfile,
					strProfileName, strCamera, strChannelName, strID, strPassword, strMultiPassword, strMacAddress, 
					strDdns, iAddressType, bPlayback, cgiVersion);
		}

		// The Parcel framework calls this when it needs an array of this type, and every slot
		// starts null.
		public DeviceData[] newArray(int size) {
			return new DeviceData[size];
		}
	};

	/**
	 * The cursor must already be on a row. Each column index is looked up by name for every field,
	 * so the column names here must match the table.
	 */
	public DeviceData(Cursor cursor) {
		mStrName = cursor.getString(cursor.getColumnIndex("name"));
		mStrModel = cursor.getString(cursor.getColumnIndex("model"));
		mStrModelName = cursor.getString(cursor.getColumnIndex("model_name"));
		miChannel = cursor.getInt(cursor.getColumnIndex("channel"));
		// The host column fills mStrIP, and mStrDdns comes from its own column. getHost later
		// chooses between the two.
		mStrIP = cursor.getString(cursor.getColumnIndex("host"));
		miHTTPPort = cursor.getInt(cursor.getColumnIndex("http_port"));
		miRTSPPort = cursor.getInt(cursor.getColumnIndex("rtsp_port"));
		miProfile = cursor.getInt(cursor.getColumnIndex("profile"));
		mStrProfileName = cursor.getString(cursor.getColumnIndex("profile_name"));
		mStrCamera = cursor.getString(cursor.getColumnIndex("camera"));
		mStrChannelName = cursor.getString(cursor.getColumnIndex("channel_name"));
		// Of all the columns, only id and password go through MyCrypto.newDecrypt, with
		// TheApp.APP_BUILD as the first argument. Every other value is taken as stored.
		mStrID = MyCrypto.newDecrypt(TheApp.APP_BUILD, cursor.getString(cursor.getColumnIndex("id")));
		mStrPassword = MyCrypto.newDecrypt(TheApp.APP_BUILD, cursor.getString(cursor.getColumnIndex("password")));
		// No column supplies a multi password, so it starts empty until setMultiPassword is
		// called.
		mStrMultiPassword = "";
		mStrMacAddress = cursor.getString(cursor.getColumnIndex("mac_address")); 
		mStrDdns = cursor.getString(cursor.getColumnIndex("ddns"));
		miAddressType = cursor.getInt(cursor.getColumnIndex("address_type"));
		// Any stored value other than 1, such as 0 or 2, gives false.
		mbPlayback = cursor.getInt(cursor.getColumnIndex("playback")) == 1 ? true : false;
		mCGIVersion = cursor.getString(cursor.getColumnIndex("cgi_version"));
	}
	
	/**
	 * Takes values as given, with no MyCrypto call. The multi password is reset to "" instead of
	 * taken from a parameter.
	 */
	public DeviceData(String strName, String strModel, String strModelName, int iChannel, String strIP, int iHTTPPort, int iRTSPPort, int iProfile,
			String strProfileName, String strCamera, String strChannelName, String strID, String strPassword, String strMacAddress,
			String strDdns, int iAddressType, boolean bPlayback, String strCgiVersion) {

		mStrName = strName;
		mStrModel = strModel;
		mStrModelName = strModelName;
		miChannel = iChannel;
		mStrIP = strIP;
		miHTTPPort = iHTTPPort;
		miRTSPPort = iRTSPPort;
		miProfile = iProfile;
		mStrProfileName = strProfileName;
		mStrCamera = strCamera;
		mStrChannelName = strChannelName;
		mStrID = strID;
		mStrPassword = strPassword;
		mStrMultiPassword = "";
		mStrMacAddress = strMacAddress;
		mStrDdns = strDdns;
		miAddressType = iAddressType;
		mbPlayback = bPlayback;
		mCGIVersion = strCgiVersion;
	}
	
    /**
     * Sets every field from its parameter, the multi password included. CREATOR relies on this
     * overload.
     */
    public DeviceData(String strName, String strModel, String strModelName, int iChannel, String strIP, int iHTTPPort, int iRTSPPort, int iProfile,
            String strProfileName, String strCamera, String strChannelName, String strID, String strPassword, String strMultiPassword, String strMacAddress,
            String strDdns, int iAddressType, boolean bPlayback, String strCgiVersion) {
        mStrName = strName;
        mStrModel = strModel;
        mStrModelName = strModelName;
        miChannel = iChannel;
        mStrIP = strIP;
        miHTTPPort = iHTTPPort;
        miRTSPPort = iRTSPPort;
        miProfile = iProfile;
        mStrProfileName = strProfileName;
        mStrCamera = strCamera;
        mStrChannelName = strChannelName;
        mStrID = strID;
        mStrPassword = strPassword;
        mStrMultiPassword = strMultiPassword;
        mStrMacAddress = strMacAddress;
        mStrDdns = strDdns;
        miAddressType = iAddressType;
        mbPlayback = bPlayback;
        mCGIVersion = strCgiVersion;
    }

	/**
	 * Leaves every field at its Java default: strings null, ints 0 and booleans false.
	 */
	public DeviceData() {
	}

	@Override
	public String toString() {
		// Lists every field except mStrMultiPassword and mAppPassword.
		return "DeviceData [mStrName=" + mStrName + ", mStrModel=" + mStrModel + ", mStrModelName=" + mStrModelName + 
				", miChannel=" + miChannel + ", mStrIP=" + mStrIP + ", miHTTPPort=" + miHTTPPort + ", miRTSPPort=" + miRTSPPort + 
				", miProfile=" + miProfile + ", mStrProfileName=" + mStrProfileName + ", mStrCamera=" + mStrCamera + 
				", mStrChannelName=" + mStrChannelName + ", mStrID=" + mStrID + ", mStrPassword=" + mStrPassword + 
				", mStrMacAddress=" + mStrMacAddress + ", mStrDdns=" + mStrDdns + ", miAddressType=" + miAddressType +
				", mbPlayback=" + mbPlayback + ", mCGIVersion=" + mCGIVersion + "]";
	}
	/**
	 * After construction this is the only way to fill the multi password, which the cursor
	 * constructor leaves empty.
	 */
	public void setMultiPassword(String Password)
	{
	    mStrMultiPassword = Password;
	}
}
