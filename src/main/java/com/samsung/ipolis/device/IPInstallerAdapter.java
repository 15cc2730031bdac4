/*
 * Backs the device search list by collecting search results and dropping repeats by MAC address,
 * along with models named in the No_Auto_Search_Models resource. Each row is drawn with the model
 * and an IP or IP-plus-domain label. The activity pushes results through addItem, reorders them
 * with sortModel or sortHost, and empties them with clearItem; sorts, clears and new additions
 * call notifyDataSetChanged. setMacAddressList supplies the MACs of saved devices, whose rows are
 * drawn in blue instead of white.
 */
package com.samsung.ipolis.device;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.techwin.ipolis.ipinstaller.IPInstallerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IPInstallerAdapter extends BaseAdapter {

	private static final String TAG = "IPInstallerAdapter";

	private LayoutInflater mInflater;
	private ArrayList<IPInstallerData> mScanArray = new ArrayList<IPInstallerData>();
	private ArrayList<String> mMacAddressArray = new ArrayList<String>();
	/**
	 * Substrings loaded from R.array.No_Auto_Search_Models; a new result whose device name
	 * contains any of them is never added.
	 */
	private String[] mNoSearchModels;

	/**
	 *   iPolis DDNS 도메인
	 */
	private static final String IPOLIS_SAMSUNGDDNS = "samsungipolis.com";
	private static final String IPOLIS_HANWHADDNS = "ddns.hanwha-security.com";

	/**
	 *   모델명 / IP 기준 리스트 정렬
	 */
	private final Comparator<IPInstallerData> ModelComparator = new Comparator<IPInstallerData>() {
		@Override
		public int compare(IPInstallerData object1, IPInstallerData object2) {
			// Plain String.compareTo orders names by character code, so uppercase letters sort
			// before lowercase.
			return object1.getDeviceName().compareTo(object2.getDeviceName());
		}
	};
	
	private final Comparator<IPInstallerData> HostComparator = new Comparator<IPInstallerData>() {
		@Override
		public int compare(IPInstallerData object1, IPInstallerData object2) {
			return object1.getIp().compareTo(object2.getIp());
		}
	};

	/**
	 * Constructor
	 *
	 * @param context
	 *            The current context.
	 *
	 */
	public IPInstallerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mNoSearchModels = context.getResources().getStringArray(R.array.No_Auto_Search_Models);
	}

	public void sortModel(boolean ascSort) {
		if (ascSort) {
			Collections.sort(mScanArray, ModelComparator);
		}
		else {
			Collections.sort(mScanArray, Collections.reverseOrder(ModelComparator));
		}
		notifyDataSetChanged();
	}

	public void sortHost(boolean ascSort) {
		if (ascSort) {
			Collections.sort(mScanArray, HostComparator);
		}
		else {
			Collections.sort(mScanArray, Collections.reverseOrder(HostComparator));
		}
		notifyDataSetChanged();
	}

	public void addItem(IPInstallerData iPInstallerData) {

		if ( iPInstallerData == null ) return;

		// A result whose MAC is already listed is never added twice. If it carries a non-empty new
		// model name, the existing entry takes that name, and either way the method returns here.
		for ( IPInstallerData data : mScanArray ) {
			if (iPInstallerData.getMac().equals(data.getMac())) {
				if(iPInstallerData.getNewModelName() != null && !iPInstallerData.getNewModelName().equals("")) {
					Log.e(TAG, "[send] iPInstallerData = " + iPInstallerData.getNewModelName());
					data.setDeviceName(iPInstallerData.getNewModelName());
				}

				return;
			}
		}

		// This check runs only for new MACs. contains matches anywhere in the name, so an entry
		// "XYZ" also filters "XYZ-2".
		for (String noSearchModel : mNoSearchModels) {
			if (iPInstallerData.getDeviceName().contains(noSearchModel)) {
				return;
			}
		}

		mScanArray.add(iPInstallerData);
		Log.e("TAG", "Data Count : " + iPInstallerData.getDeviceName() + ", mac:" + iPInstallerData.getMac());
		
		notifyDataSetChanged();
	}

	public void clearItem() {
		mScanArray.clear();
		notifyDataSetChanged();
	}

	public void setMacAddressList(ArrayList<String> macAddressArray) {
		// Stores the caller's list itself, so later changes to that list show up on the next
		// getView.
		mMacAddressArray = macAddressArray;
		
	}
	
	@Override
	public int getCount() {
		return mScanArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mScanArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Row views are recycled: a new one is inflated only when none is passed in, and its
		// TextViews are cached in a ViewHolder tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.ip_installer_row, null);
			holder = new ViewHolder();
			holder.model = (TextView) view.findViewById(R.id.ip_installer_model);
			holder.ip = (TextView) view.findViewById(R.id.ip_installer_ip);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		IPInstallerData iPInstallerData = mScanArray.get(position);
		String model = iPInstallerData.getDeviceName();
		String ip = iPInstallerData.getIp();
		String ddns = iPInstallerData.getDdns();
		String macAddress = iPInstallerData.getMac();
		IPInstallerData.Type type = iPInstallerData.getType();
		
		iPInstallerData.getNewModelName();
		
		holder.model.setText(model);
		holder.ip.setText(ddns);
		
		// Both branches set the colour, so a recycled row never keeps the highlight of the device
		// it showed before.
		if (mMacAddressArray.contains(macAddress)) {
			holder.model.setTextColor(Color.rgb(73, 175, 255));
			holder.ip.setTextColor(Color.rgb(73, 175, 255));
		} else {
			holder.model.setTextColor(Color.WHITE);
			holder.ip.setTextColor(Color.WHITE);
		}
		
		holder.ip.setText(ip);
		
		// iPolis 도메인이 (samsungipolis.com, ddns.hanwha-security.com)이 포함되지 않는 DVR 장비만 따로 처리하기 위한 조건
		boolean ipolisDomain = false;
		if (type.equals(IPInstallerData.Type.DVR)) {
			if ( !ddns.contains(IPOLIS_SAMSUNGDDNS) && !ddns.contains(IPOLIS_HANWHADDNS)) {
				ipolisDomain = true;
			}
		}

		// iPolis 도메인이 포함되지 않은 DVR 장비의 경우 IP 만 표시
		if (ipolisDomain) {
			holder.ip.setText(ip);
		}
		else {
			// 그렇지 않을 경우 도메인이 IP로 시작하지 않으면 TextView를 두 줄(ip + domain)로 보여줌
			ddns = ddns.replaceAll("https://www.", "");
			ddns = ddns.replaceAll("http://www.", "");
			ddns = ddns.replaceAll("http://", "");
			ddns = ddns.replaceAll("https://", "");
			ddns = ddns.replaceAll("/index.htm", "");
			
			if (ddns.startsWith(ip)) {
				holder.ip.setText(ip);
			}
			else {
				holder.ip.setText(ip + "\n" + ddns);
			}
		}

		return view;
	}

	private static class ViewHolder {
		private TextView model;
		private TextView ip;
	}

}
