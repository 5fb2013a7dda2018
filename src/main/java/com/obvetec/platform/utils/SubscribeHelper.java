/*
 * Stores integer subscription IDs in the private "mySubscribe" preferences file as one
 * comma-joined string. setMySubscribe joins the list and saves it, and getMySubscribe splits and
 * parses it back, giving an empty list when nothing is stored.
 */
package com.obvetec.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeHelper {
    private SharedPreferences share;

    public SubscribeHelper(Context context) {
        share = context.getSharedPreferences("mySubscribe", Activity.MODE_PRIVATE);
    }

    public List<Integer> getMySubscribe() {
        String sStr = getMySubscribeStr();
        List<Integer> mySub = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(sStr)) {
            String[] items = sStr.split(",");
            for (String s : items) {
                // Example: "3,7" gives [3, 7]; a non-numeric item written through
                // setMySubscribeStr makes parseInt throw NumberFormatException.
                mySub.add(Integer.parseInt(s));
            }
        }
        return mySub;
    }

    public void setMySubscribe(List<Integer> mySub) {
        String sStr = "";
        for (int i = 0; i < mySub.size(); i++) {
            sStr += String.valueOf(mySub.get(i));
            if (i != mySub.size() - 1) {
                sStr += ",";
            }
        }
        setMySubscribeStr(sStr);
    }

    public String getMySubscribeStr() {
        return share.getString("mySubscribeStr", "");
    }

    public void setMySubscribeStr(String subscribeStr) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString("mySubscribeStr", subscribeStr);
        editor.commit();
    }
}
