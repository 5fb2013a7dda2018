/*
 * Base fragment that gives subclasses a default limit of 10 and a short Toast helper shown through
 * the hosting activity.
 */
package com.obvetec.platform.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment{
    protected int limit = 10;
    /**
     * Toast方法封装
     * @param text
     */
    public void showToast(String text) {
        Toast.makeText(this.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showTestToast(String text) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


}
