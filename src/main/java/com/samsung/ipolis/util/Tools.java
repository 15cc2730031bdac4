/*
 * Static helpers for an Android client app. They check which network is connected (Wi-Fi, LTE or
 * other mobile, or any network), test password strength, format dates for the device locale, and
 * convert between dip and pixels. Other helpers classify screens, recognize DDNS host prefixes,
 * and read or write files such as asset bitmaps and per-channel thumbnails in a private folder.
 * The class keeps no state besides a log tag, so its methods can be called in any order. The
 * helpers do not share results, except that the pixel converters read the screen density through
 * getDisplayMetricsDensity.
 */
package com.samsung.ipolis.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.samsung.ipolis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 공통 유틸리티 Class
 *
 */
public class Tools {
	/**
	 * Log tag shared by the thumbnail file helpers and the tablet check; loadBitmap logs under its
	 * own tag instead.
	 */
	private static final String TAG = "iPOLiS";	

	/**
	 * 3G 사용 체크
	 */
	public static boolean is3G(Context context) {		
		// getNetworkInfo returns null when the device has no mobile radio, which the next check
		// turns into false.
		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mTelephony = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);		
		if(null == mTelephony) {
			return false;
		}		
		// LTE is left to is4G, so a connected LTE link returns false here and only other mobile
		// subtypes count as 3G.
		if (mTelephony.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {			
			return false;			
		} 		
	
		return (mTelephony.isConnected()) ? true : false;
	}	
	
	/**
	 * WIFI 사용 체크
	 */
	public static boolean isWiFi(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);		
		if(null == mWifi) {
			return false;
		}
		return (mWifi.isConnected()) ? true : false;
	}
	
	/**
	 * LTE 사용 체크
	 * */
	public static boolean is4G(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mTelephony = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);		
		if(null == mTelephony) {
			return false;
		}
		
		// Returns true only when the mobile link is both LTE and connected; an LTE link that is
		// still connecting gives false.
		if (mTelephony.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
			return (mTelephony.isConnected()) ? true : false;					
		} 
		
		return false;		
	}
	
	/**
	 * 숫자 포함 여부
     */
    public static boolean isContainNumber(String password) {
        String regex = "[0-9]+";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);

        // find() succeeds on any single digit anywhere in the string, so "abc1" returns true; a
        // null password throws.
        return matcher.find();
    }

    /**
     * 영문자 포함 여부
     */
    public static boolean isContainAlphabet(String password) {
        String regex = "[A-Za-z]+";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);

        return matcher.find();
    }

    /**
     * 특수문자 포함 여부
     */
    public static boolean isContainSpecial(String password) {
        // The whole pattern is one character class with a + quantifier, so find() is true as soon
        // as any one listed symbol appears anywhere.
        String regex = "[-/:;()&;@.,[?]!`\\'\\\"\\[\\]\\{\\}#%\\^[*][+]=_\\|\\\\~<>$￡￥]+";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);

        return matcher.find();
    }

    /**
     * 연속된 문자(예: abcd)가 4개 이상 이어지는지 확인
     */
    public static boolean validateConsecutiveSeq(String epin) {

        char cArr[] = epin.toCharArray();
        int cnt = 0;
        int strLen = cArr.length;
        boolean contain = false;
        char preChar = 0;
        char currChar;

        for (int i = 0; i < strLen; i++) {
            currChar = cArr[i];
            // Counts strictly ascending neighbours by char code. For "x1234", '2', '3' and '4'
            // each follow their predecessor, so cnt reaches 3 and four chars in a row are found.
            if (preChar + 1 == currChar) {
                cnt++;

                if (cnt >= 3) {
                    contain = true;
                    break;
                }
            } else {
                // Any break in the run resets the count, so "12a34" never gets past cnt = 1.
                cnt = 0;
            }
            preChar = currChar;
        }

        return contain;


    }

    /**
     * 같은 문자가 4번 이상 반복되는지 확인
     */
    public static boolean checkRepeatChar(String epin) {

        char cArr[] = epin.toCharArray();
        int cnt = 0;
        int strLen = cArr.length;
        boolean contain = false;
        // 어떤 문자와도 같지 않은 초기값
        int preChar = -1;
        char currChar;

        for (int i = 0; i < strLen; i++) {
            currChar = cArr[i];
            // For "baaaa" the second through fifth chars match their predecessor, and cnt reaches
            // 3 on the fifth char, which means four equal chars.
            if (preChar == currChar) {
                cnt++;

                if (cnt >= 3) {
                    contain = true;
                    break;
                }
            } else {
                cnt = 0;
            }
            preChar = currChar;
        }

        return contain;

    }

    /**
     * 키보드 배열/숫자 순서의 4자리 연속 문자열 포함 여부 (4자 미만이면 true)
     */
    public static boolean checkCaseThree(String password) {

        int len = password.length();

        if (len < 4) {
            return true;
        }

        // Slides a 4-char window over the password. For "pzxcv1" the window "zxcv" appears in the
        // keyboard row string, so the method returns true.
        for (int i = 0; i < len - 3; i++) {
            String substring = password.substring(i, i + 4);
            // The match is case-sensitive and only runs forward. "QWER" and "rewq" are not found,
            // and "0123" is not found because the reference string ends at 0.
            if ("qwertyuiopasdfghjklzxcvbnm1234567890".contains(substring)) {
                return true;
            }

        }
        return false;
    }
	  	   
	  /**
  * 네트워크 연결 유무 체크
  */
 public static boolean isNetworkAvailable(Context context) {

     ConnectivityManager connectivityManager = (ConnectivityManager) context
             .getSystemService(Context.CONNECTIVITY_SERVICE);
     if (connectivityManager != null) {
         NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
         if (netInfo != null)
             for (int i = 0; i < netInfo.length; i++) {
                 // True as soon as any network of any type reports CONNECTED; a null manager or
                 // array gives false.
                 if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                     return true;
                 }
             }
     }
     return false;
 }
		
	/**
	 * 현재 날짜를 달력형태로 반환
	 * @return 현재 날짜(달력형태)
	 */
	public static String getCurrentDateTime() {
		
		String dateTimeFormatString = null;		
        String lang = "";        
        // Locale.toString() gives strings like "ko_KR". A bare language such as "ko", or an
        // unlisted pair such as "en_IN", falls to the English branch.
        Locale sLocale = Locale.getDefault();
        lang = sLocale.toString();
        
        String[] includedLanguage = {"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR", "fr_FR", "fi_FI", "hr_HR",
    			 "de_DE", "it_IT", "ja_JP", "da_DK","sv_SE","hu_HU","nb_NO", "ro_RO", "pl_PL", "tr_TR", "ru_RU", "pt_PT",
				"sr_RS", "nl_NL","es_ES","el_GR" };
        
        List<String> list = Arrays.asList(includedLanguage);
        
        if(list.contains(lang)) {	        	
        	// For listed locales the default-locale medium date and time styles are used;
        	// otherwise both are MEDIUM in English.
        	dateTimeFormatString = DateFormat.getDateTimeInstance().format(new Date());		        		        			
        } else {	           	
            dateTimeFormatString = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).format(new Date());
        }
		
        return dateTimeFormatString;
	}

	/**
	 * 날짜(밀리초)를 달력형태로 반환
	 * @param millis 날짜(밀리초)
	 * @return 달력형태로 만들어진 날짜
	 */
	public static String getDateTime(long millis) {
		
		String dateTimeFormatString = null;		        
        String lang = "";        
        Locale sLocale = Locale.getDefault();
        lang = sLocale.toString();
        
        String[] includedLanguage = {"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR", "fr_FR", "fi_FI", "hr_HR",
        				 "de_DE", "it_IT", "ja_JP", "da_DK","sv_SE","hu_HU","nb_NO", "ro_RO", "pl_PL", "tr_TR", "ru_RU", "pt_PT",
						"sr_RS", "nl_NL","es_ES","el_GR" };
        
        List<String> list = Arrays.asList(includedLanguage);
        
        if(list.contains(lang)) {	        	
        	// DateFormat.format(Object) accepts the boxed long as milliseconds since the epoch.
        	dateTimeFormatString = DateFormat.getDateTimeInstance().format(millis);		        		        			
        } else {	           	
            // The time part uses LONG.
            dateTimeFormatString = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.ENGLISH).format(millis);
        }
		
        return dateTimeFormatString;
	}

	/**
	 * Formats a date with no time part, using the same locale list as the methods above; iMonth is
	 * zero-based as GregorianCalendar expects, so 0 is January.
	 */
	public static String makeDateTime(int iYear, int iMonth, int iDate){		
		
		String dateTimeFormatString = null;		        
        String lang = "";        
        Locale sLocale = Locale.getDefault();
        lang = sLocale.toString();
               
        String[] includedLanguage = {"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR", "fr_FR", "fi_FI", "hr_HR",
       			 "de_DE", "it_IT", "ja_JP", "da_DK","sv_SE","hu_HU","nb_NO", "ro_RO", "pl_PL", "tr_TR", "ru_RU", "pt_PT",
				"sr_RS", "nl_NL","es_ES","el_GR" };
       
        List<String> list = Arrays.asList(includedLanguage);
        
        // Hour, minute and second are zero, and out-of-range days roll over; for example, day 31
        // of month 1 becomes a day in March.
        GregorianCalendar res = new GregorianCalendar(iYear, iMonth, iDate);
        
        if(list.contains(lang)) {
        	dateTimeFormatString = DateFormat.getDateInstance().format(res.getTime());		        		        			
        } else {	           	
            dateTimeFormatString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(res.getTime());		
        }
        
		return dateTimeFormatString;		
	}
	
	public static float getDisplayMetricsDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * pixel값으로 변환 
	 * @return pixel 값 (소숫점 아하 반올림)
	 */
	public static int getPixel(Context context, int dipValue)
	{
	    float scale = getDisplayMetricsDensity(context);
	    int pixels;
	    
	    // When density is exactly 1 the value is returned unchanged, which skips the rounding
	    // arithmetic.
	    if (scale == 1) {
	    	pixels = dipValue;
	    } else {
	    	// Adding 0.5 before the int cast rounds to nearest for positive values. At density
	    	// 1.5, 15 dip gives 22.5 + 0.5 = 23.0, so 23 px.
	    	pixels = (int)((dipValue * scale) + 0.5);	    	
	    }    
	    
		return pixels;		  
	}
	
	/**
	 * hdpi pixel값으로 변환
	 */
	public static int getPixelByHdpi(int dipValue)	{
		float scale = 1.5f;
		// Uses a fixed 1.5 scale regardless of the device, so 11 dip gives 16.5 + 0.5 = 17 px.
		return (int)((dipValue*scale)+0.5);
	}
	
	/**
	 * dip값으로 변환 
	 * @return dip 값
	 */
	public static int getDipFromPixel(Context context, int pixelValue)
	{
	    float scale = getDisplayMetricsDensity(context);
	    int pixels;
	    
	    if (scale == 1) {
	    	pixels = pixelValue;
	    } else {
	    	// Subtracts 0.5 before dividing and truncates. At density 2, 21 px gives 20.5 / 2 =
	    	// 10.25, which becomes 10 dip.
	    	pixels = (int)((pixelValue - 0.5) / scale);	    	
	    }    
	    
		return pixels;		    	
	}
	
	 /**
     * SDCard의 경로를 반환한다.
     * @return SDCard 경로
     */
    public static String getSDCardPath() {
        // All three conditions must hold; a mounted but read-only card gives null.
        boolean isSDCARDMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
        		&& Environment.getExternalStorageDirectory().canRead()
        		&& Environment.getExternalStorageDirectory().canWrite();
        String strSDCardPath = null;

        if (isSDCARDMounted) {
            strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return strSDCardPath;
        }
        return null;
    }
    

        
    /** 
     * 미디어 파일을 스캔시킨다. 이 함수를 호출하면 해당 파일을 갤러리에서 확인할 수 있다.
     * @param mContext context
     * @param strPath Media 파일 경로 
     */
	public static void mediaScanFile(Context mContext, String strPath)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);	
		intent.setData(Uri.parse("file://" + strPath));	
		mContext.sendBroadcast(intent);
	}
	

	/**
	 * DDNS인지 아닌지 확인 
	 */
	public static boolean isDDNS(String address)    {
		if (address.startsWith("www.ddns-one.example") ||
			address.startsWith("ddns-one.example") ||
			address.startsWith("www.ddns-two.example") ||	
			address.startsWith("ddns-two.example") ||
			address.startsWith("ddns.ddns-three.example")) {			
			return true;
		}
		return false;
	}
	
	
	/**
	 * Same prefix test as the overload above, but the prefixes come from the DDNS_List
	 * string-array resource. An empty array gives false.
	 */
	public static boolean isDDNS(Context context, String address)    {
		String arr[];
		arr = context.getResources().getStringArray(R.array.DDNS_List);
		for (String url : arr){	
			if(address.startsWith(url)) {
				return true;
			}			
		}
		return false;
	}
		
	
    /**
     * Application을 완전 종료
     */
    public static void killProcess(Activity activity) {
    	// Sends the task to the background and finishes the activity before ending this process by
    	// its own pid. Nothing after this call runs.
    	activity.moveTaskToBack(true);
    	activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());    
    }
    
   
    /**
     * Like killProcess but without moving the task to the back first.
     */
    public static void killNProcess(Activity activity) {    
    	activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());    
    }
    
    /**
     * 10인치 tablet인지 아닌지 확인
     */
    public static boolean isXlargeMdpi(Context context) {    	
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Requires the xlarge size bucket; any density at or above 160 dpi then counts, not only
        // mdpi.
        if( ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
        	Log.d(TAG, "=================hsha============ ");
        	if( (metrics.densityDpi == 160) || (metrics.densityDpi > 160) ){
        		return true;
        	} 
        }
        return false;
    }
    
    /**
     * xxxhdpi 이상인지 확인
     */
    public static boolean islargedpi(Context context) {    	
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Both the scale factor and the dpi bucket must reach the 4x / 640 level.
        if ((metrics.density >= 4 && metrics.densityDpi >= 640))        	
            return true;
        return false;
    }
    
	// asset의 bitmap png 불러오기
	public static Bitmap loadBitmap(Context context, String source) {
		Bitmap bit = null;
		
		AssetManager mgr = context.getResources().getAssets();
		try {
			// Paths are relative to the assets folder. A missing asset is caught and logged, and
			// the method then returns null.
			InputStream inputStream = mgr.open(source);
			bit = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch(Exception e){
			Log.e("Tools", "[loadBitmap] exception " + e);
		}
		
		return bit;
	}
        
    /**
     * UTF-8 기준 length 바이트를 넘지 않도록 문자열을 자른다.
     */
    public static String cutByte(String string, int length) throws UnsupportedEncodingException{    	
    	// Walks the string one code point at a time, summing the UTF-8 byte count of each. For
    	// "a한b" with a limit of 3, 'a' adds 1 and '한' adds 3, making 4; that is over 3, so "a" is
    	// returned.
    	int leng = string.length();
    	int len = 0;
    	for (int k = 0; k < leng; k++) {
    		int n = Character.charCount(string.codePointAt(k));
    		// Each code point is encoded whole, so a surrogate pair counts as its 4 bytes and the
    		// length limit never splits the pair.
    		len += string.substring(k, k + n).getBytes("UTF-8").length;
    		if (len > length) {
    			return string.substring(0, k);
    		}
    		// Together with the loop's k++, this skips the low surrogate of a pair, moving k by n
    		// in total.
    		k += n - 1;
    	}
    	// The whole string fits within the limit, so it is returned as is; an empty string returns
    	// immediately.
    	return string;
    }    
    

    /**
     * private 폴더(favorite)에 썸네일 파일 저장
     */
	public static void writeThumbnailFile(Context context, int stCH, byte[] data) {
		FileOutputStream fOut = null;
		// The file lives in the app-private "favorite" directory and is named by the channel
		// number alone, so each channel keeps one thumbnail.
		String strDir = context.getDir("favorite", Context.MODE_PRIVATE).toString();
		String thumbName = String.valueOf(stCH);
		try {			
			File fileWrite = new File(strDir + File.separator + thumbName);
			boolean created = false;			
			
			try {
				// Returns false when the file already exists; both branches then open a
				// FileOutputStream, which truncates, so the new data always replaces the old.
				created = fileWrite.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(created) {				
				Log.e(TAG, " file created : " + created);
				fOut = new FileOutputStream(fileWrite);
				fOut.write(data);
				fOut.flush();						
			}			
			else {				
				Log.e(TAG, " file already exists");
				fOut = new FileOutputStream(fileWrite);
				fOut.write(data);
				fOut.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();					
				}
				
			}
		}
	

	}
	
	
	/**
	 * Builds the same path as writeThumbnailFile, so the two must agree on folder name and naming
	 * by channel number.
	 */
	public static void deleteThumbnailFile(Context context, int stCH) {
		String strDir = context.getDir("favorite", Context.MODE_PRIVATE).toString();	
		String thumbName = String.valueOf(stCH);	
		try{
			File fileWrite = new File(strDir + File.separator + thumbName);
			
			// A missing file is not an error; nothing is logged and the method just returns.
			if(fileWrite.exists()) {				
				if(fileWrite.delete()) 	
					Log.e(TAG, " file deleted succesfully");
				else 
					Log.e(TAG, " file delete failure");
			}				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
