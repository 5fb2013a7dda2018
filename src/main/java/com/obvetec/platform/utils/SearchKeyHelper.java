/*
 * Keeps search keys in the private "mySearchKey" preferences file as one comma-joined string under
 * a single key. settMySearchKey caps and joins the list, getMySearchKey splits it back, and
 * clearMySearchKey writes an empty string, which reads back as an empty list.
 */
package com.obvetec.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyHelper {
    private SharedPreferences share;
	/**
	 * Lists longer than this are cut to maxKeyNum entries, so 51 keys are stored as 50.
	 */
	private final int maxKeyNum = 50;

	public SearchKeyHelper(Context context) {
		share = context.getSharedPreferences("mySearchKey", Activity.MODE_PRIVATE);
	}


    public void clearMySearchKey() {
        setMySearchKeyStr("");
    }

	public List<String> getMySearchKey() {
		String sStr = getMySearchKeyStr();
		List<String> mySub = new ArrayList<String>();
		if (!TextUtils.isEmpty(sStr)) {
			// Keys are not escaped, so a stored key "a,b" reads back as two entries, "a" and "b".
			String[] items = sStr.split(",");
			for (String s : items) {
				mySub.add(s);
			}
		}
		return mySub;
	}

	public void settMySearchKey(List<String> mySub) {
		if (mySub.size() > maxKeyNum) {
			mySub = mySub.subList(0, maxKeyNum);
		}
		String sStr = "";
		// Example: ["a","b"] is stored as "a,b"; an empty list stores "", the same as clearing.
		for (int i = 0; i < mySub.size(); i++) {
			sStr += mySub.get(i);
			if (i != mySub.size() - 1) {
				sStr += ",";
			}
		}
		setMySearchKeyStr(sStr);
	}

	public String getMySearchKeyStr() {
		return share.getString("mySearchKeyStr", "");
	}

	public void setMySearchKeyStr(String searchKeyStr) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("mySearchKeyStr", searchKeyStr);
		editor.commit();
	}
}
