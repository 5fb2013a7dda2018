/*
 * Stores up to 20 recent search keywords as one comma-joined string in SharedPreferences. setTag
 * picks the store: tag 0 uses the encyclopedia preferences and tag 1 the lesson preferences.
 * addMyKey reads the current list, moves the key to the front, and passes the list to
 * settMySearchKey, which trims and joins it. setMySearchKeyStr then commits the result. setTag has
 * to be called before any read or write that should use the lesson store, because pageTag starts
 * at 0.
 */
package com.obvetec.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HealthEducationSearchKeyHelper {
    private final int maxKeyNum = 20;
    private final String HEALTH_ENCYCLOPEDIA_KEY = "HealthEncyclopediaKey";
    private final String HEALTH_LESSON_KEY = "HealthLessionKey";
    private SharedPreferences encyclopedia_key_share;
    private final SharedPreferences lession_key_share;
    
    private int pageTag = 0;
    
    public HealthEducationSearchKeyHelper(Context context){
        encyclopedia_key_share = context.getSharedPreferences(HEALTH_ENCYCLOPEDIA_KEY, 0);
        lession_key_share = context.getSharedPreferences(HEALTH_LESSON_KEY, 0);
    }

    /**
     * Empty or null keys are ignored. A repeated key moves to the front instead of being stored
     * twice: with [a, b, c], adding b gives [b, a, c].
     */
    public void addMyKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<String> keys = getMySearchKey();
        keys.remove(key);

        keys.add(0, key);

        settMySearchKey(keys);
    }
    //设置当前页面
    public void setTag(int tag){
        pageTag = tag;
    }

    public void clearMySearchKey() {
        setMySearchKeyStr("");
    }

    public List<String> getMySearchKey() {
        String sStr = getMySearchKeyStr();
        List<String> mySub = new ArrayList<String>();
        if (!TextUtils.isEmpty(sStr)) {
            // The store is split on commas, so a keyword that contains a comma comes back as
            // separate entries.
            String[] items = sStr.split(",");
            for (String s : items) {
                mySub.add(s);
            }
        }
        return mySub;
    }

    public void settMySearchKey(List<String> mySub) {
        // Because addMyKey inserts at index 0, keeping the first 20 entries keeps the newest ones
        // and drops the oldest.
        if (mySub.size() > maxKeyNum) {
            mySub = mySub.subList(0, maxKeyNum);
        }
        String sStr = "";
        for (int i = 0; i < mySub.size(); i++) {
            sStr += mySub.get(i);

            if (i != mySub.size() - 1) {
                sStr += ",";
            }
        }
        setMySearchKeyStr(sStr);
    }

    
    public String getMySearchKeyStr() {
        String str = "";
        Log.d("pageTag", "pageTag="+pageTag);
        switch (pageTag) {
        case 0:
            str= encyclopedia_key_share.getString(HEALTH_ENCYCLOPEDIA_KEY, "");
            break;
        case 1:
            str = lession_key_share.getString(HEALTH_LESSON_KEY, "");
            break;
        // A tag other than 0 or 1 reads as an empty list.
        default:
            str = "";
        }
        return str;
    }

    public void setMySearchKeyStr(String sStr) {
        SharedPreferences.Editor e = null;
        Log.d("pageTag", "pageTag="+pageTag);
        switch (pageTag) {
        case 0:
            e = encyclopedia_key_share.edit();
            e.putString(HEALTH_ENCYCLOPEDIA_KEY, sStr);
            break;
        case 1:
            e = lession_key_share.edit();
            e.putString(HEALTH_LESSON_KEY, sStr);
            break;
        }
        e.commit();
    }
}
