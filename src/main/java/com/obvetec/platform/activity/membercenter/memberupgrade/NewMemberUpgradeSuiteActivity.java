/*
 * Lets the user combine several upgrade package items into one suite, shows the original, discount
 * and total prices as the selection changes, and hands the selection to the payment screen.
 * Startup posts an item-list request. Its reply splits the "items" array into must and optional
 * lists, which become the two groups of the pinned-header adapter. The adapter calls changePrice
 * on every selection change. changePrice rebuilds selectedModel and mustSuites, stores the prices
 * and the checked count, and updates the labels. checkData then validates those stored fields when
 * pay is tapped.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.adapter.NewMemberUpgradeCombinePackageDetailAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.GroupSuiteModel;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.UpgradePackageItemModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.widgets.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMemberUpgradeSuiteActivity extends BaseHttpActivity implements NewMemberUpgradeCombinePackageDetailAdapter.PriceListener {

    private static final String TAG = NewMemberUpgradeSuiteActivity.class.getSimpleName();

    // ##################会员服务选择页面的控件
    // 会员服务列表
    private PinnedHeaderListView lvSuite;
    // 会员选择确定按钮
    private TextView tvPay;
    // 原价
    private TextView tvNormalPrice;
    // 优惠
    private TextView tvReducePrice;
    // 总价
    private TextView tvTotalPrice;
    private NewMemberUpgradeCombinePackageDetailAdapter combinePackageDetailAdapter;
    /**
     * Groups whose num is above zero, rebuilt by each changePrice; sent whole to the pay screen.
     */
    private ArrayList<GroupSuiteModel> selectedModel = new ArrayList<GroupSuiteModel>();

    /**
     * One isMust flag per item of each selected group; checkData needs at least one true.
     */
    private List<Boolean> mustSuites = new ArrayList<>();

    // 选中的套餐数量
    private int mCheckedSize;
    // 选择的总价
    private double mTotalPrice;
    /**
     * Price before discount from the latest changePrice, forwarded to the pay screen with the
     * total.
     */
    private double mOriginPrice;

    private void findViews() {
        lvSuite = (PinnedHeaderListView) findViewById(R.id.lv_suite);
        tvNormalPrice = (TextView) findViewById(R.id.tv_normalPrice);
        tvReducePrice = (TextView) findViewById(R.id.tv_reducePrice);
        tvTotalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(this);
        // Adds strike-through to the existing paint flags so the original price reads as crossed
        // out.
        tvNormalPrice.getPaint().setFlags(tvNormalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Zero prices are shown until the adapter first reports a selection through changePrice.
        tvTotalPrice.setText(Html.fromHtml("<font color='black'>总价:</font><font color='red'>" + 0.0 + "元/年</font>"));
        tvNormalPrice.setText(String.format(getString(R.string.text_normalprice), 0.0));
        tvReducePrice.setText(String.format(getString(R.string.text_reduceprice), 0.0));
    }


    @Override
    protected int getContentView() {
        return R.layout.new_activity_member_upgrade_suite;
    }

    @Override
    protected void initView(View view) {

        setTitle("会员套餐");
        findViews();
        requestData();
    }

    private void requestData() {
        // Uses the form without a request code; onSuccess treats every reply as this item list.
        post("/mobile/v2/upgrade_package_item_list",null);
    }

    @Override
    protected void onStartRequest(int requestCode) {

    }

    /**
     * Index 0 holds the must items and index 1 the optional ones, in the order onSuccess adds
     * them.
     */
    List<List<UpgradePackageItemModel>> allModels = new ArrayList<>();
    List<UpgradePackageItemModel> mustModels = new ArrayList<>();
    List<UpgradePackageItemModel> optionModels = new ArrayList<>();

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {

        ResultBean resultBean = ResultUtil.getResult(json, false);
        Gson gson = new Gson();
        if(resultBean.isSuccess()){
            // Parsed outside the try, so a reply without "items" throws JSONException out of
            // onSuccess.
            String result = new JSONObject(resultBean.getResult()).getString("items");
            try {
                // The TypeToken keeps the generic element type so Gson builds
                // UpgradePackageItemModel objects.
                List<UpgradePackageItemModel> models = gson.fromJson(result, new TypeToken<ArrayList<UpgradePackageItemModel>>() { }.getType());

                for (UpgradePackageItemModel model : models) {
                    if(model.isMust){
                        mustModels.add(model);
                    }else{
                        optionModels.add(model);
                    }
                }

                allModels.add(mustModels);
                allModels.add(optionModels);

                // The adapter also gets the pay button, so it can reach it directly.
                combinePackageDetailAdapter = new NewMemberUpgradeCombinePackageDetailAdapter(this, allModels, tvPay);
                combinePackageDetailAdapter.setPriceListener(this);
                lvSuite.setAdapter(combinePackageDetailAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pay:
                checkData();
                break;
        }
    }

    private void checkData() {

        // The checks run in this order: something selected, a must item among it, at least two
        // checked, and at most nine people; the first failure shows its toast and stops.
        if(selectedModel.size() > 0){
            if(mustSuites.contains(true)){
                // 如果通过检查
                if(mCheckedSize >= 2){
                    // People are counted as items summed over the selected groups.
                    int totalPerson = 0;
                    for (int j = 0; j < selectedModel.size(); j++) {
                        totalPerson = totalPerson + selectedModel.get(j).upgradePackageItemModels.size();
                    }

                    // Example: groups with 4 and 6 items give 10 people, which is refused; 4 and 5
                    // give 9, which passes.
                    if(totalPerson>9){
                        showToast("组合套餐购买人数上限为9人");
                        return ;
                    }

                    Intent intent = new Intent(this, MemberUpgradePayActivity.class);
                    Bundle bundle = new Bundle();
                    // The ArrayList is stored as Serializable, so its GroupSuiteModel elements
                    // must be serializable for the bundle to be written.
                    bundle.putSerializable("list", selectedModel);
                    bundle.putSerializable("totalPrice", mTotalPrice);
                    bundle.putSerializable("originPrice", mOriginPrice);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    showToast("请选择两个或两个以上套餐");
                }
            }else{
                showToast("您暂未选中必选套餐");
            }
        }else{
            showToast("您暂未选中套餐");
        }
    }

    @Override
    public void changePrice(double originPrice, double totalPrice, Map<String, GroupSuiteModel> groupSuiteModelsMap, int checkedSize) {
        // Cleared first so the selection reflects only the map from this call.
        selectedModel.clear();
        mustSuites.clear();
        mCheckedSize = checkedSize;
        this.mOriginPrice = originPrice;
        this.mTotalPrice = totalPrice;

        int totalNum = 0;

        for (Map.Entry<String, GroupSuiteModel> entry : groupSuiteModelsMap.entrySet()) {
            // Groups with num 0 stay out of the selection; their zero still adds nothing to
            // totalNum below.
            if(entry.getValue().num>0){
                selectedModel.add(entry.getValue());

                for (int j = 0; j < entry.getValue().upgradePackageItemModels.size(); j++) {
                    mustSuites.add(entry.getValue().upgradePackageItemModels.get(j).isMust);
                }

            }

            totalNum=totalNum+entry.getValue().num;
        }

        // Rounds the discount to one decimal: origin 120.0 and total 99.96 give about 20.04, times
        // 10 is about 200.4, which rounds to 200, so the discount shown is 20.0.
        double reducePrice = Math.round((originPrice - totalPrice)*10)/10.0;

        tvTotalPrice.setText(Html.fromHtml("<font color='black'>总价:</font><font color='red'>" + CommonUtil.doubleTranstoStr(totalPrice) + "元/年</font>"));
        tvNormalPrice.setText(String.format(getString(R.string.text_normalprice), CommonUtil.doubleTranstoStr(originPrice)));
        tvReducePrice.setText(String.format(getString(R.string.text_reduceprice), CommonUtil.doubleTranstoStr(reducePrice)));

        // The button shows the summed num of all groups, or a plain label when nothing is chosen.
        if(totalNum>0){
            tvPay.setText("确认支付("+totalNum+")");
        }else{
            tvPay.setText("确认支付");
        }

    }
}
