/*
 * Runs a two-step order screen for member upgrade packages, either a free combination chosen
 * earlier (a serialized list plus prices in the intent) or a system package given by an id.
 * initView picks the mode from the extras and fetches either the caller's card info or the package
 * detail. Each successful reply calls doProce, which fills the header texts and builds one
 * editable row per seat. Tapping agree checks the rows locally and posts them to the order-check
 * endpoint; once that passes, the rows move to a second adapter, and pay posts the same payload to
 * the submit endpoint. The returned order goes through an agreement screen or straight to the
 * payment-type screen, and a code-900 check reply can restart the flow with a recommended package.
 */
package com.obvetec.platform.activity.membercenter.memberupgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.PayTypeActivity;
import com.obvetec.platform.adapter.MemberUpgradePayNextAdapter;
import com.obvetec.platform.adapter.NewMemberUpgradePayAdapter;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.GroupSuiteModel;
import com.obvetec.platform.model.MyMemberUpgradeOrder;
import com.obvetec.platform.model.MyOrder;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.model.UpgradeMemberInfo;
import com.obvetec.platform.model.UpgradePackageDetailModel;
import com.obvetec.platform.model.UpgradePackageItemModel;
import com.obvetec.platform.model.UpgradePackageRecommendModel;
import com.obvetec.platform.model.UpgradePayItemModel;
import com.obvetec.platform.model.UpgradePayNextItemModel;
import com.obvetec.platform.model.UpgradePaySubmitModel;
import com.obvetec.platform.utils.CommonUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.ValidateUtil;
import com.obvetec.platform.widgets.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员扩展提交订单
 */
public class MemberUpgradePayActivity extends BaseHttpActivity {

    /**
     * Non-null only in free-combination mode; each entry adds num seats, and its first item's name
     * and suitable text go into the header. Set to null when a recommendation is accepted, so the
     * payload builder stops adding its item ids.
     */
    private ArrayList<GroupSuiteModel> groupSuiteModels;
    /**
     * The caller's own data from the card-info request; it fills the first row in free-combination
     * mode.
     */
    private UpgradeMemberInfo myInfo;
    /**
     * Total seat count, the sum of num over groups or of qty over package items; the row list gets
     * exactly this many rows, or one row when the total is 0.
     */
    private int acountListSize;
    /**
     * Set only after a recommended package is accepted; when present it fills the first row
     * instead of the member returned with the package detail.
     */
    private UpgradeMemberInfo recommendMemberInfo;
    /**
     * -1 means no system package was passed in; the value is also sent as packId in the check and
     * submit payloads and in the payment order.
     */
    private int packageId;
    private UpgradePayType upgradePayType;
    /**
     * Set by showView from packType in system-package mode only; it stays null in free-combination
     * mode, so both adapters receive null and toPay sends packType -1.
     */
    private SystemPackageType systemPackageType;
    /**
     * The editable first-step adapter; it is kept so toFrontStep can reattach it after the second
     * step.
     */
    private NewMemberUpgradePayAdapter adapter;
    /**
     * Rows in seat order; row i is paired with the i-th item id when the payload is built.
     */
    private ArrayList<UpgradeMemberInfo> upgradeMemberInfos;
    /**
     * Both prices come from the intent with a default of 0.00 and are shown only in
     * free-combination mode.
     */
    private double totalPrice;
    private double originPrice;
    private static final int AGREE_TAG = 19;

    private TextView tvAgerange;
    private TextView tvYear;
    private TextView tvPrice;
    private TextView tvIntro;
    private TextView tvServiceIntro;
    private TextView tvDetail;
    private TextView tvUsername;
    private TextView tvIdcard;
    private TextView tvSocialcard;
    private TextView tvRealname;
    private TextView tvAgree;
    private TextView tvTip;
    private TextView tvContent;
    private MyListView listView;
    private TextView tv_pay;
    private TextView tv_modify;
    private RelativeLayout rl_firstMenu;
    private RelativeLayout rl_nextMenu;
    private TextView tvSuiteName;

    private MemberUpgradePayNextAdapter nextAdapter;
    ArrayList<UpgradePayNextItemModel> nextItemModels;

    /**
     * Stays null in free-combination mode until a recommendation is accepted and its detail
     * arrives.
     */
    private UpgradePackageDetailModel upgradePackageDetailModel;
    /**
     * Snapshot of the rows taken in proSubmit and shown by saveToNext once the server check
     * passes.
     */
    ArrayList<UpgradeMemberInfo> adapterData = null;
    /**
     * Request codes that route each reply in onSuccess.
     */
    private static final int GETMYINFO = 9;
    private static final int GETPACKAGEDETAIL = 16;
    private static final int SUBMIT = 17;
    private static final int VALIDATE = 18;

    /**
     * Click routing for agree, pay and modify is set here, and every text view must be bound
     * before any reply reaches the show methods.
     */
    private void findViews() {
        tvSuiteName = (TextView) findViewById(R.id.tv_suite_name);
        tvAgerange = (TextView) findViewById(R.id.tv_agerange);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvServiceIntro = (TextView) findViewById(R.id.tv_service_intro);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvIdcard = (TextView) findViewById(R.id.tv_idcard);
        tvSocialcard = (TextView) findViewById(R.id.tv_socialcard);
        tvRealname = (TextView) findViewById(R.id.tv_realname);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvContent = (TextView) findViewById(R.id.tv_content);
        listView = (MyListView) findViewById(R.id.listView);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        rl_firstMenu = (RelativeLayout) findViewById(R.id.rl_firstMenu);
        rl_nextMenu = (RelativeLayout) findViewById(R.id.rl_nextMenu);
        tvAgree.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_member_upgrade_pay;
    }

    /**
     * The two mode checks are independent; if both extras are present, both requests are posted.
     */
    @Override
    protected void initView(View view) {

        findViews();
        try {
            // A missing extras bundle throws here and lands in the catch, which leaves only the
            // system-package path possible.
            groupSuiteModels = (ArrayList<GroupSuiteModel>) this.getIntent().getExtras().getSerializable("list");
            totalPrice = this.getIntent().getDoubleExtra("totalPrice", 0.00);
            originPrice = this.getIntent().getDoubleExtra("originPrice", 0.00);

        } catch (Exception ex) {
            ex.printStackTrace();
            groupSuiteModels = null;
        }
        // An absent packId yields -1, which skips the package-detail request.
        packageId = this.getIntent().getIntExtra("packId", -1);
        if (groupSuiteModels != null) {
            doGroupModel();
        }
        if (packageId != -1) {
            doSystemPackageModel();
        }
    }

    private void doGroupModel() {
        // The mode is set before the request so that showView and showAccountList can branch on it
        // when the reply arrives.
        upgradePayType = UpgradePayType.Group;
        getMyInfo();
    }

    private void getMyInfo() {
        post("/mobile/v2/get_member_rel_card_info", null, GETMYINFO, true);
    }

    private void doSystemPackageModel() {
        upgradePayType = UpgradePayType.SystemPackage;
        getPackageDetail();
    }

    private void getPackageDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The package id is sent under the key uuid; a failure in put is only logged, so the
            // request still goes out.
            jsonObject.put("uuid", packageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("/mobile/v2/upgrade_package_detail", jsonObject, GETPACKAGEDETAIL, true);
    }

    /**
     * 展示数据
     */
    private void doProce() {
        // showView must run first because it sets systemPackageType, which showAccountList passes
        // to the adapter.
        showView();
        showAccountList();
    }

    private void showView() {
        if (upgradePayType == UpgradePayType.Group) {
            showMyGroupView();
        } else if (upgradePayType == UpgradePayType.SystemPackage) {
            // packType 0, 1 and 2 map to Single, Person and Group; any other value leaves
            // systemPackageType unchanged, null on a first pass, so no header branch runs.
            switch (upgradePackageDetailModel.getPackType()) {
                case 0:
                    systemPackageType = SystemPackageType.Single;
                    break;
                case 1:
                    systemPackageType = SystemPackageType.Person;
                    break;
                case 2:
                    systemPackageType = SystemPackageType.Group;
                    break;
            }
            if (systemPackageType == SystemPackageType.Group) {
                showSystemGroupView();
            } else if (systemPackageType == SystemPackageType.Person) {
                showSingleView();
            } else if (systemPackageType == SystemPackageType.Single) {
                showSingleView();
            }
        }

    }

    /**
     * 显示自由组合套餐
     */
    private void showMyGroupView() {
        tvSuiteName.setText("您正在购买家庭自由组合套餐：");
        String ssrc = "";
        String content = "";
        // Builds both header lines in one pass, joined with a full-width comma; for example,
        // entries A with num 2 and B with num 1 give the content A2张，B1张. Only the first item of
        // each group is read.
        for (int i = 0; i < groupSuiteModels.size(); i++) {
            GroupSuiteModel groupSuiteModel = groupSuiteModels.get(i);
            content += groupSuiteModel.upgradePackageItemModels.get(0).itemName + groupSuiteModel.num + "张";
            if (i != groupSuiteModels.size() - 1) {
                content += "，";
            }
            UpgradePackageItemModel itemModel = groupSuiteModels.get(i).upgradePackageItemModels.get(0);
            ssrc += itemModel.suitable;
            if (i != groupSuiteModels.size() - 1) {
                ssrc += "，";
            }

        }
        tvContent.setText("套餐内容：" + content);
        tvAgerange.setText("适合人群：" + ssrc);
        tvYear.setVisibility(View.GONE);
        tvPrice.setText(Html.fromHtml("<font color='black'>应付金额：</font>" + "<font color='red'>" + CommonUtil.doubleTranstoStr(totalPrice) + "</font>" + "<font color='black'>元/年" + "  原价：" + CommonUtil.doubleTranstoStr(originPrice) + "</font><font color='black'>元/年</font>"));
        tvIntro.setVisibility(View.GONE);
        tvServiceIntro.setVisibility(View.GONE);
        tvTip.setText(Html.fromHtml("<font color='red'><font size=18>温馨提示：</font><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;账号一经添加不能修改，请准确填写所有的会员信息，确保资料真实有效。不要关联陌生账号，以免造成财产损失。无账号用户提交信息即注册成功，初始密码为member-portal.example，登录即可修改。</font>"));
    }

    /**
     * 显示系统组合套餐
     */
    private void showSystemGroupView() {
        tvSuiteName.setText("您正在购买" + upgradePackageDetailModel.getPackName() + "：");
        String ssrc = "";
        for (int i = 0; i < upgradePackageDetailModel.getItems().size(); i++) {
            UpgradePackageItemModel itemModel = upgradePackageDetailModel.getItems().get(i);
            ssrc += itemModel.suitable;
            if (i != upgradePackageDetailModel.getItems().size() - 1) {
                ssrc += "，";
            }

        }
        tvAgerange.setText("适合人群：" + ssrc);
        tvContent.setText("套餐内容：" + upgradePackageDetailModel.getServiceDesc());
        tvYear.setVisibility(View.GONE);
        // Unlike the paid amount, the list price is inserted as the raw value, without
        // doubleTranstoStr formatting.
        tvPrice.setText(Html.fromHtml("<font color='black'>应付金额：</font>" + "<font color='red'>" + CommonUtil.doubleTranstoStr(upgradePackageDetailModel.getPrice()) + "</font>" + "<font color='black'>元/年" + "  原价：" + upgradePackageDetailModel.getListPrice() + "</font><font color='black'>元/年</font>"));
        tvIntro.setVisibility(View.GONE);
        tvServiceIntro.setVisibility(View.GONE);
        tvTip.setText(Html.fromHtml("<font color='red'><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + upgradePackageDetailModel.getKindlyReminder() + "</font>"));
    }

    /**
     * 显示个人或个人新增
     */
    private void showSingleView() {
        tvSuiteName.setText("您正在购买" + upgradePackageDetailModel.getPackName() + "：");
        // Only the first package item is read, for the suitable text.
        UpgradePackageItemModel singleModel = upgradePackageDetailModel.getItems().get(0);
        tvAgerange.setText("适合人群：" + singleModel.suitable);
        tvContent.setVisibility(View.GONE);
        tvYear.setVisibility(View.GONE);
        tvPrice.setText(Html.fromHtml("<font color='black'>应付金额：</font>" + "<font color='red'>" + CommonUtil.doubleTranstoStr(upgradePackageDetailModel.getPrice()) + "</font>" + "<font color='black'>元/年" + "</font>"));
        tvIntro.setText("套餐特点：\n  " + upgradePackageDetailModel.getPackDesc());
        tvServiceIntro.setText("服务：\n  " + upgradePackageDetailModel.getServiceDesc());
        tvTip.setText(Html.fromHtml("<font color='red'><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + upgradePackageDetailModel.getKindlyReminder() + "</font>"));
    }

    private void showAccountList() {
        // After the user accepts a recommended package, the recommended member takes the first
        // row of that package, and the rest of its rows are blank.
        acountListSize = 0;
        upgradeMemberInfos = new ArrayList<UpgradeMemberInfo>();
        if (upgradePayType == UpgradePayType.Group) {
            upgradeMemberInfos.add(myInfo);
            for (GroupSuiteModel groupSuiteModel : groupSuiteModels) {
                acountListSize += groupSuiteModel.num;
            }
        } else if (upgradePayType == UpgradePayType.SystemPackage) {
            upgradeMemberInfos.add(recommendMemberInfo != null ? recommendMemberInfo : upgradePackageDetailModel.getMember());
            for (UpgradePackageItemModel model : upgradePackageDetailModel.getItems()) {
                acountListSize += model.qty;
            }
        }
        // Example: package items with qty 2 and qty 1 give acountListSize 3, so two blank rows
        // follow the prefilled one, for three rows in all.
        if (acountListSize > 1) {
            for (int i = 0; i < acountListSize - 1; i++) {
                UpgradeMemberInfo info = new UpgradeMemberInfo();
                upgradeMemberInfos.add(info);
            }
        }
        // The adapter gets this same list, so edits made in the rows are visible both through
        // getmData and through upgradeMemberInfos.
        adapter = new NewMemberUpgradePayAdapter(this, upgradeMemberInfos, systemPackageType);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onStartRequest(int requestCode) {
    }

    @Override
    protected void onSuccess(String json, int requestCode) throws JSONException {
        Gson gson = new Gson();
        // Every reply is parsed by ResultUtil first, and the request code then picks the branch.
        ResultBean resultBean = ResultUtil.getResult(json, false);

        if (resultBean.isSuccess()) {
            if (requestCode == GETMYINFO) {
                myInfo = gson.fromJson(resultBean.getResult(), UpgradeMemberInfo.class);
                doProce();
            }
            if (requestCode == GETPACKAGEDETAIL) {
                upgradePackageDetailModel = gson.fromJson(resultBean.getResult(), UpgradePackageDetailModel.class);
                doProce();
            }
            if (requestCode == SUBMIT) {
                MyOrder myOrder = gson.fromJson(resultBean.getResult(), MyOrder.class);
                // When the package needs a service agreement, the order goes to the agreement
                // screen and comes back in onActivityResult; otherwise payment starts at once and
                // this screen closes.
                if (upgradePackageDetailModel != null && upgradePackageDetailModel.isServiceAgreement()) {
                    Intent intent = new Intent(this, MemberUpgradeAgreementActivity.class);
                    intent.putExtra("order", myOrder);
                    startActivityForResult(intent, AGREE_TAG);
                } else {
                    toPay(myOrder);
                    finish();
                }
            }
            if (requestCode == VALIDATE) {
                // The check passed, so the rows captured in proSubmit move to the second step.
                saveToNext(adapterData);
            }
        } else {
            // Code 900 on the check carries a data array of recommended packages; only the first
            // entry is offered.
            if (requestCode == VALIDATE && resultBean.getCode() == 900) {
                List<UpgradePackageRecommendModel> recommendModels = gson.fromJson(new JSONObject(json).getString("data"), new TypeToken<ArrayList<UpgradePackageRecommendModel>>() {
                }.getType());
                UpgradePackageRecommendModel recommendModel = recommendModels.get(0);
                showRecommendDialog(recommendModel, resultBean.getMsg());
            } else
                showToast(resultBean.getMsg());
        }

    }

    /**
     * Accepting switches to system-package mode with the recommended pack id and builds
     * recommendMemberInfo from the recommendation. That member fills row 0 once the new detail
     * reply rebuilds the rows. Declining closes the screen.
     */
    private void showRecommendDialog(final UpgradePackageRecommendModel recommendModel, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        packageId = recommendModel.getPackId();
                        // Clearing this keeps the old combination's item ids out of later
                        // payloads.
                        groupSuiteModels = null;
                        recommendMemberInfo = new UpgradeMemberInfo();
                        recommendMemberInfo.setAccount(recommendModel.getAccount());
                        recommendMemberInfo.setIdentity(recommendModel.getIdentity());
                        recommendMemberInfo.setName(recommendModel.getName());
                        recommendMemberInfo.setSsn(recommendModel.getSsn());
                        doSystemPackageModel();
                    }
                })
                .setNegativeButton("我再看看", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Payment proceeds only when the agreement screen returns RESULT_OK with the order; any other
     * result leaves the user on this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AGREE_TAG && resultCode == RESULT_OK) {
            MyOrder myOrder = (MyOrder) data.getSerializableExtra("order");
            toPay(myOrder);
            finish();
        }
    }

    /**
     * Maps systemPackageType back to 0, 1 or 2, the inverse of the mapping in showView, and sends
     * -1 when no system type was set. The amount and order number come from the server's order.
     */
    private void toPay(MyOrder myOrder) {
        MyMemberUpgradeOrder myMemberUpgradeOrder = new MyMemberUpgradeOrder();
        myMemberUpgradeOrder.amount = myOrder.getPrice();
        myMemberUpgradeOrder.orderNo = myOrder.getOrderNo();
        int packType = -1;
        if (systemPackageType != null) {
            switch (systemPackageType) {
                case Single:
                    packType = 0;
                    break;
                case Person:
                    packType = 1;
                    break;
                case Group:
                    packType = 2;
                    break;
            }
        }
        myMemberUpgradeOrder.packType = packType;
        myMemberUpgradeOrder.packId = packageId;
        Intent intent = new Intent(this, PayTypeActivity.class);
        intent.putExtra("order", myMemberUpgradeOrder);
        startActivity(intent);
    }


    @Override
    protected void onFailure(int requestCode) {

    }

    @Override
    protected void reLoad() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                proSubmit();
                break;
            case R.id.tv_pay:
                submit();
                break;
            case R.id.tv_modify:
                toFrontStep();
                break;

        }
    }

    /**
     * Rows are checked in order, and within a row the checks run as account empty, account format,
     * name, identity empty, identity format, mobile empty, then mobile format. The first failure
     * stops the loop, so only one message is shown. The ssn field is not checked.
     */
    private void proSubmit() {
        adapterData = adapter.getmData();
        String errorMsg = "";
        for (UpgradeMemberInfo info : adapterData) {
            if (TextUtils.isEmpty(info.getAccount())) {
                errorMsg += "账号不能为空";
                break;
            }
            if (!ValidateUtil.validateUserName(info.getAccount())) {
                errorMsg += "账号为3-14位中英文数字下划线字符，不能以数字下划线开头";
                break;
            }
            if (TextUtils.isEmpty(info.getName())) {
                errorMsg += "真实姓名不能为空";
                break;
            }
            if (TextUtils.isEmpty(info.getIdentity())) {
                errorMsg += "身份证不能为空";
                break;
            }
            if (!ValidateUtil.validateIdCard(info.getIdentity())) {
                errorMsg += "身份证信息输入有误，请重新输入！";
                break;
            }
            if (TextUtils.isEmpty(info.getMobileNo())) {
                errorMsg += "手机号码不能为空";
                break;
            }
            if (!ValidateUtil.validateMobilePhone(info.getMobileNo())) {
                errorMsg += getString(R.string.mobilePhone_is_not_valid);
                break;
            }
        }
        // An empty message means every row passed, so the server check is requested.
        if (errorMsg.equals("")) {
            validate();
        } else
            showToast(errorMsg);

    }

    /**
     * Uses the same payload as submit, so the server checks exactly what will be submitted.
     */
    private void validate() {
        JSONObject jsonObject = getValidateOrSubmitJsonObject();
        post("/mobile/v2/upgrade_package_order_check", jsonObject, VALIDATE, true);
    }

    private void saveToNext(ArrayList<UpgradeMemberInfo> data) {
        // A new next-step adapter is built on each pass; the first adapter is kept for
        // toFrontStep.
        nextAdapter = new MemberUpgradePayNextAdapter(this, systemPackageType);
        nextAdapter.setmData(data);
        listView.setAdapter(nextAdapter);
        rl_firstMenu.setVisibility(View.GONE);
        rl_nextMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Reattaches the first adapter, whose row objects still hold the user's edits, and swaps the
     * bottom menus back.
     */
    private void toFrontStep() {
        listView.setAdapter(adapter);
        rl_firstMenu.setVisibility(View.VISIBLE);
        rl_nextMenu.setVisibility(View.GONE);
    }

    /**
     * Builds one payload item per item id, paired by index with the rows. In free-combination mode
     * each item model of each group adds one id, regardless of num. For a package, each item adds
     * its id qty times; for example, id 5 with qty 2 and id 8 with qty 1 give ids 5, 5, 8 for rows
     * 0, 1, 2.
     */
    private JSONObject getValidateOrSubmitJsonObject() {
        UpgradePaySubmitModel submitModel = new UpgradePaySubmitModel();
        submitModel.setPackId(packageId);
        ArrayList<UpgradePayItemModel> items = new ArrayList<UpgradePayItemModel>();
        ArrayList<UpgradeMemberInfo> memberInfos = upgradeMemberInfos;
        ArrayList<Integer> itemIds = new ArrayList<Integer>();
        if (groupSuiteModels != null) {
            for (GroupSuiteModel groupSuiteModel : groupSuiteModels) {
                for (UpgradePackageItemModel upgradePackageItemModel : groupSuiteModel.upgradePackageItemModels) {
                    itemIds.add(upgradePackageItemModel.itemId);
                }
            }
        }
        if (upgradePackageDetailModel != null) {
            for (UpgradePackageItemModel upgradePackageItemModel : upgradePackageDetailModel.getItems()) {
                for (int i = 0; i < upgradePackageItemModel.qty; i++) {
                    itemIds.add(upgradePackageItemModel.itemId);
                }
            }
        }
        int i = 0;
        for (Integer id : itemIds) {
            UpgradePayItemModel itemModel = new UpgradePayItemModel();
            itemModel.setItemId(id);
            // Indexing by position needs at least as many rows as item ids.
            UpgradeMemberInfo info = memberInfos.get(i);
            itemModel.setAccount(info.getAccount());
            itemModel.setName(info.getName());
            itemModel.setIdentity(info.getIdentity());
            itemModel.setMobileNo(info.getMobileNo());
            itemModel.setSsn(info.getSsn());
            items.add(itemModel);
            i++;
        }
        submitModel.setItems(items);

        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        try {
            // The model is turned into a JSON string by Gson and parsed back into a JSONObject for
            // post; if parsing fails, an empty object is returned.
            jsonObject = new JSONObject(gson.toJson(submitModel));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    private void submit() {
        JSONObject jsonObject = getValidateOrSubmitJsonObject();
        post("/mobile/v2/upgrade_package_order_submit", jsonObject, SUBMIT, true);
    }


    /**
     * Chooses the header view, the seat source and the item ids used in the payload.
     */
    enum UpgradePayType {
        Group,
        SystemPackage
    }

    /**
     * Passed to both row adapters; in toPay it is mapped back to the numeric packType.
     */
    public enum SystemPackageType {
        Single,
        Person,
        Group
    }

}
