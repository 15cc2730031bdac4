/*
 * Static holder for the multi-password status, a passed flag, and a string and a byte form of the
 * password. The private instance only marks that some setter has run: every getter returns a
 * default (CANCEL, false or null) until a setter creates it. clearMultiPassword drops the instance
 * and resets all the values.
 */
package com.samsung.ipolis.common;

public class MultiPasswordData {

	private static MultiPasswordData mMultiPasswordClass = null;
	
	public static final int MULTIPASSWORD_CANCEL	= 0;
	public static final int MULTIPASSWORD_FALSE		= 1;
	public static final int MULTIPASSWORD_TRUE		= 2;
	
	private static int iStatusMultipassword = MULTIPASSWORD_FALSE;
	private static String mPassword;
	private static byte[] mBytePassword;
	private static boolean bPassedMultipassword = false;
	
	private MultiPasswordData(){
		
	}
	
	private static MultiPasswordData getInstance() {
		if(mMultiPasswordClass == null)
		{
			mMultiPasswordClass = new MultiPasswordData();
		}
		
		return mMultiPasswordClass;
	}
	
	public static int getSettingMultiPassword(){
		
		// Before any setter runs, this returns MULTIPASSWORD_CANCEL rather than the field's
		// initial MULTIPASSWORD_FALSE.
		if(mMultiPasswordClass != null)
		{
			return iStatusMultipassword;
		}else
		{
			return MULTIPASSWORD_CANCEL;
		}
		
	}
	
	public static void setSettingMultiPassword(int isPw){
		
		if(mMultiPasswordClass == null)
		{
			getInstance();
		}
		
		iStatusMultipassword = isPw;
	}
	
	public static boolean isPassedMultiPassword(){
		
		if(mMultiPasswordClass != null)
		{
			return bPassedMultipassword;
		}else
		{
			return false;
		}
		
	}
	
	public static void setPassedMultiPassword(boolean isPassed){
		
		if(mMultiPasswordClass == null)
		{
			getInstance();
		}
		
		bPassedMultipassword = isPassed;
	}
	
	public static String getMultiPassword(){
		if(mMultiPasswordClass != null)
		{
			return mPassword;
		}else
		{
			return null;
		}
	}
	
	public static byte[] getMultiPasswordByte(){
		if(mMultiPasswordClass != null)
		{
			return mBytePassword;
		}else
		{
			return null;
		}
		
	}
	
	public static void setPassword(String setPw){
		if(mMultiPasswordClass == null)
		{
			getInstance();
		}
		
		if(mPassword != null)
		{
			mPassword = null;
		}
		
		mPassword = setPw;
	}
	
	public static void setPassword(byte[] setPw){
		if(mMultiPasswordClass == null)
		{
			getInstance();
		}

		if(mBytePassword != null)
		{
			mBytePassword = null;
		}
		
		// The clone means later changes to the caller's array do not change the stored bytes; a
		// null argument throws NullPointerException.
		mBytePassword = setPw.clone();
	}

	/**
	 * After this call, the getters return their defaults again until the next setter runs.
	 */
	public static void clearMultiPassword(){
		// Drops the instance and resets the stored values to their initial state.
		mMultiPasswordClass = null;
		iStatusMultipassword = MULTIPASSWORD_FALSE;
		mPassword = null;
		mBytePassword = null;
		bPassedMultipassword = false;
	}
}
