/*
 * Holds the same camera channel settings and login as the other device type, with identical
 * fields, parcel layout and host choice. Its cursor constructor reads the id and password columns
 * through MyCrypto.decrypt rather than newDecrypt, and takes all other columns as stored.
 * writeToParcel and CREATOR must keep one shared field order, and mAppPassword is never parceled.
 * The multi password starts empty when loaded from a cursor and is filled through the 19-argument
 * constructor or setMultiPassword.
 */
package com.samsung.ipolis.device;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.MyCrypto;

public class DeviceDataOld implements Parcelable {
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
	 * Left as "" by the cursor constructor and the 18-argument constructor. It changes only
	 * through the 19-argument constructor, CREATOR or setMultiPassword.
	 */
	public String mStrMultiPassword;
	public String mStrMacAddress;
	public String mStrDdns;
	public int miAddressType;
	public boolean mbPlayback;
	public String mCGIVersion;

	/**
	 * Not parceled, not read from the cursor and not set by any constructor, so it holds false
	 * unless a caller assigns it.
	 */
	public boolean mAppPassword;
	// Address type 0 uses the IP address, any other type the DDNS name
	public String getHost() {
		// For example, miAddressType 0 yields mStrIP, and any other value, such as 2, yields
		// mStrDdns.
		if (miAddressType == 0) {
			return mStrIP;
		} else {
			return mStrDdns;
		}
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel contents hold no file descriptors.
		return 0;
	}

	public void writeToParcel(Parcel outParcel, int flags) {
		
		// createFromParcel reads these nineteen values back in this exact order. Reordering or
		// changing the type of any write without the matching read shifts every later field.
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
		// Written as int 1 or 0, and on reading only 1 counts as true.
		outParcel.writeInt(mbPlayback ? 1 : 0);
		outParcel.writeString(mCGIVersion);
	}

	public static final Parcelable.Creator<DeviceDataOld> CREATOR = new Parcelable.Creator<DeviceDataOld>() {

		public DeviceDataOld createFromParcel(Parcel in) {
			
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
			
			// Goes through the 19-argument constructor so that strMultiPassword is kept. The
			// 18-argument form would blank it.
			return new DeviceDataOld(strName, strModel, strModelName, iChannel, strIP, iHTTPPort, iRTSPPort, iProfile,
					strProfileName, strCamera, strChannelName, strID, strPassword, strMultiPassword, strMacAddress, 
					strDdns, iAddressType, bPlayback, cgiVersion);
		}

		// Called by the Parcel framework to size arrays of this type, and the slots start null.
		public DeviceDataOld[] newArray(int size) {
			return new DeviceDataOld[size];
		}
	};

	/**
	 * The cursor must point at a row, and each field's column is found by name, so a renamed
	 * column must be changed here too.
	 */
	public DeviceDataOld(Cursor cursor) {
		mStrName = cursor.getString(cursor.getColumnIndex("name"));
		mStrModel = cursor.getString(cursor.getColumnIndex("model"));
		mStrModelName = cursor.getString(cursor.getColumnIndex("model_name"));
		miChannel = cursor.getInt(cursor.getColumnIndex("channel"));
		// mStrIP comes from the host column, and getHost returns it only when the address type is
		// 0.
		mStrIP = cursor.getString(cursor.getColumnIndex("host"));
		miHTTPPort = cursor.getInt(cursor.getColumnIndex("http_port"));
		miRTSPPort = cursor.getInt(cursor.getColumnIndex("rtsp_port"));
		miProfile = cursor.getInt(cursor.getColumnIndex("profile"));
		mStrProfileName = cursor.getString(cursor.getColumnIndex("profile_name"));
		mStrCamera = cursor.getString(cursor.getColumnIndex("camera"));
		mStrChannelName = cursor.getString(cursor.getColumnIndex("channel_name"));
		// The id and password columns are passed to MyCrypto.decrypt with TheApp.APP_BUILD. This
		// is the one point where this type's loading differs from the newDecrypt path of the other
		// device type.
		mStrID = MyCrypto.decrypt(TheApp.APP_BUILD, cursor.getString(cursor.getColumnIndex("id")));
		mStrPassword = MyCrypto.decrypt(TheApp.APP_BUILD, cursor.getString(cursor.getColumnIndex("password")));
		// The table supplies no multi password, so it stays empty until setMultiPassword runs.
		mStrMultiPassword = "";
		mStrMacAddress = cursor.getString(cursor.getColumnIndex("mac_address")); 
		mStrDdns = cursor.getString(cursor.getColumnIndex("ddns"));
		miAddressType = cursor.getInt(cursor.getColumnIndex("address_type"));
		// Only a stored 1 becomes true. 0 and every other value become false.
		mbPlayback = cursor.getInt(cursor.getColumnIndex("playback")) == 1 ? true : false;
		mCGIVersion = cursor.getString(cursor.getColumnIndex("cgi_version"));
	}
	
	/**
	 * Copies the arguments without any decryption, and sets the multi password to "" since there
	 * is no parameter for it.
	 */
	public DeviceDataOld(String strName, String strModel, String strModelName, int iChannel, String strIP, int iHTTPPort, int iRTSPPort, int iProfile,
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
     * Copies all nineteen values, the multi password included, which is why CREATOR calls this
     * overload.
     */
    public DeviceDataOld(String strName, String strModel, String strModelName, int iChannel, String strIP, int iHTTPPort, int iRTSPPort, int iProfile,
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
	 * Every field stays at its Java default until assigned.
	 */
	public DeviceDataOld() {
	}

	@Override
	public String toString() {
		// Prints every field except the multi password and mAppPassword, under the label
		// DeviceData.
		return "DeviceData [mStrName=" + mStrName + ", mStrModel=" + mStrModel + ", mStrModelName=" + mStrModelName + 
				", miChannel=" + miChannel + ", mStrIP=" + mStrIP + ", miHTTPPort=" + miHTTPPort + ", miRTSPPort=" + miRTSPPort + 
				", miProfile=" + miProfile + ", mStrProfileName=" + mStrProfileName + ", mStrCamera=" + mStrCamera + 
				", mStrChannelName=" + mStrChannelName + ", mStrID=" + mStrID + ", mStrPassword=" + mStrPassword + 
				", mStrMacAddress=" + mStrMacAddress + ", mStrDdns=" + mStrDdns + ", miAddressType=" + miAddressType +
				", mbPlayback=" + mbPlayback + ", mCGIVersion=" + mCGIVersion + "]";
	}
	/**
	 * Fills the multi password after construction, which the cursor constructor leaves as "".
	 */
	public void setMultiPassword(String Password)
    {
        mStrMultiPassword = Password;
    }
}
