/*
 * Shows the static illness-search layout, with no data loading or listeners.
 */
package com.obvetec.platform.fragment.netdoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetec.platform.R;

/**
 * 名 称： 按疾病搜索fragment
 * 文 件：NetDoctorSearchIllnessFragment
 */

public class NetDoctorSearchIllnessFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_net_doctor_search_illness,container,false);
        return view;
    }
}
