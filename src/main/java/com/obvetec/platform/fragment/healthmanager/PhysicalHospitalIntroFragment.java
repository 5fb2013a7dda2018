/*
 * Fetches the same suite-detail record by the uuid from the arguments and shows only its summary
 * text in one TextView; a reply that is not a success leaves the text unchanged.
 */
package com.obvetec.platform.fragment.healthmanager;

import android.view.View;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SuiteModel;
import com.obvetec.platform.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalHospitalIntroFragment extends BaseHttpFragment {
    private int uuid;
    private TextView hospitalIntro;

    @Override
    protected int getCreateView() {
        // The uuid must be read here, before request builds its body from it.
        uuid = getArguments().getInt("uuid");
        return R.layout.fragment_physical_hospital_category;
    }

    @Override
    protected void initView(View v) {
        hospitalIntro = (TextView) v.findViewById(R.id.tv_hospital_intro);
    }

    @Override
    protected void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same endpoint and body as the package-detail screen, but only the summary field
        // is used.
        post("/mobile/v2/health_suite_detail", jsonObject);
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            SuiteModel suiteModel = this.toObject(resultBean.getResult(), SuiteModel.class);
            hospitalIntro.setText(suiteModel.summary);
        }
    }

    @Override
    protected void reLoad() {

    }

}
