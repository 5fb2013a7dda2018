/*
 * Shows the details of one health-check package and lets the user book it. getCreateView reads
 * uuid, hospitalId and goldenFree from the arguments. Every resume and every reLoad posts that
 * uuid to the suite-detail endpoint. A successful reply is parsed into suiteModel, which fills the
 * text views and the project list. The buy button reads the same suiteModel: it opens the order
 * sheet with it and hospitalId when the user is logged in, and the login screen otherwise.
 */
package com.obvetec.platform.fragment.healthmanager;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.healthmanager.AppointPhysicalOrderSheetActivity;
import com.obvetec.platform.adapter.SuiteCategoryAdapter;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpFragment;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.SuiteModel;
import com.obvetec.platform.model.SuiteProjectModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalCategoryFragment extends BaseHttpFragment implements View.OnClickListener {
    /**
     * Holds -1 until getCreateView overwrites it from the arguments; Bundle.getInt returns 0 when
     * the key is absent.
     */
    private int uuid = -1;
    private int hospitalId = -1;
    private TableLayout categoryTable;
    private ListView suiteListView;
    private TextView normalPirce;
    private TextView goldenPrice;
    private TextView buyNow;
    private TextView tvsetMeal;
    private TextView tvSuite;
    private TextView tvFeatures;
    private TextView tvOutPrice;
    private TextView tvPrice;
    private boolean goldenFree;
    private TextView tvAddress;
    private SuiteCategoryAdapter adapter;

    @Override
    protected int getCreateView() {
        // Arguments are read here, before initView runs, because initView needs goldenFree to
        // decide the button's visibility.
        uuid = getArguments().getInt("uuid");
        hospitalId = getArguments().getInt("hospitalId");
        goldenFree = getArguments().getBoolean("goldenFree");
        return R.layout.fragment_physical_category;
    }

    @Override
    protected void initView(View v) {
        tvsetMeal = (TextView) v.findViewById(R.id.tv_set_meal);
        tvSuite = (TextView) v.findViewById(R.id.tv_suite);
        tvFeatures = (TextView) v.findViewById(R.id.tv_features);
        tvOutPrice = (TextView) v.findViewById(R.id.tv_outPrice);
        tvPrice = (TextView) v.findViewById(R.id.tv_price);
        tvAddress = (TextView) v.findViewById(R.id.tv_address);
        normalPirce = (TextView) v.findViewById(R.id.experientPrice);
        goldenPrice = (TextView) v.findViewById(R.id.goldenPrice);
        suiteListView = (ListView) v.findViewById(R.id.table_category);
        buyNow = (TextView) v.findViewById(R.id.tv_buynow);
        // When goldenFree is true the buy button is hidden, so the booking path in onClick cannot
        // be reached from it.
        if (goldenFree) {
            buyNow.setVisibility(View.GONE);
        } else {
            buyNow.setVisibility(View.VISIBLE);
        }
        buyNow.setOnClickListener(this);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {

        super.setHasOptionsMenu(hasMenu);
    }

    @Override
    protected void request() {
        // The body is just {"uuid": uuid}. If put throws, the stack trace is printed and the post
        // still goes out with whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/v2/health_suite_detail", jsonObject);
    }

    /**
     * Stays null until the first successful response; onClick passes whatever value it holds at
     * click time.
     */
    private SuiteModel suiteModel;

    @Override
    protected void onSuccess(String json, int requestCode) {
        // A reply that is not a success changes nothing, so the views keep the content from the
        // last good response.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            suiteModel = this.toObject(resultBean.getResult(), SuiteModel.class);
            setContentData(suiteModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume means that coming back from the order sheet or login screen
        // reloads the details and rebuilds the project list.
        request();
    }

    private void setContentData(SuiteModel suiteModel) {

        tvsetMeal.setText(suiteModel.name + "--" + suiteModel.hospital);
        tvSuite.setText("适应人群：" + suiteModel.suitable);
        tvFeatures.setText("套餐特点：" + suiteModel.features);
        // a member price of -1 means none is set, so the regular price is shown
        if (suiteModel.memberPrice == -1.0) {
            tvPrice.setText("价格：" + CommonUtil.doubleTranstoStr(suiteModel.price) + "元");
        } else {
            tvPrice.setText("价格：" + CommonUtil.doubleTranstoStr(suiteModel.memberPrice) + "元");
        }
        tvAddress.setText("医院地址：" + suiteModel.address);
        // The model's own project list is changed in place: a heading row ("项目名称"/"项目内容") is
        // inserted at index 0. Each response is parsed into a new model, so the heading appears
        // once per load. For example, 3 projects give 4 adapter rows.
        List<SuiteProjectModel> suiteProjectModels = suiteModel.projects;
        SuiteProjectModel suiteProjectModel = new SuiteProjectModel();
        suiteProjectModel.name = "项目名称";
        suiteProjectModel.content = "项目内容";
        suiteProjectModels.add(0, suiteProjectModel);

        // A new adapter is built on each successful load, replacing the previous one rather than
        // updating it.
        adapter = new SuiteCategoryAdapter(getActivity(), suiteProjectModels);

        suiteListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void reLoad() {
        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_buynow:
            if (BlueOceanApplication.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), AppointPhysicalOrderSheetActivity.class);
                intent.putExtra("model", suiteModel);
                intent.putExtra("hosId", hospitalId);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            break;

        default:
            break;
        }
    }

}
