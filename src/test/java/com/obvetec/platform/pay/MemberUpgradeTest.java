/*
 * Robolectric tests of buying a member upgrade and paying for it, driven through a Device helper
 * against the shared backend's store. They follow the package menu to the members' data page,
 * check its validation toasts, and go on through the service agreement page to the pay-type
 * screen. The member-card tests seed an order with addOrder() and a card with addCard(), then pay
 * from the "my upgrade orders" list, whose rows are found by order number through indexOf().
 * latest() reads back the last stored order of member 1001 to check what a submit saved. The rows
 * of the free combination page are located by their card names through row() and check().
 */
package com.obvetec.platform.pay;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.PayTypeActivity;
import com.obvetec.platform.activity.membercenter.MyMemberUpgradeActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberPayActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberUpgradeAgreementActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberUpgradeMainActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.MemberUpgradePayActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeMainActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeSuiteActivity;
import com.obvetec.platform.application.BlueOceanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member upgrade: packages, members' data, order, agreement, pay type, member card, my upgrade orders. */
@RunWith(RobolectricTestRunner.class)
public class MemberUpgradeTest {

    @Test
    public void theBottomMenuShowsTheAppPackagesAndAPickOpensItsDetail() throws Exception {
        // Session.loggedIn() with no arguments logs in the account whose name shows up as zhangsan
        // in the members' data below.
        Device device = Session.loggedIn().act("tap tv_upgradevip");
        String screen = device.screen();
        assertTrue(device.top() instanceof NewMemberUpgradeMainActivity);
        // The menu must list the app's personal and elderly packages with a price, but not the
        // enterprise group card.
        assertTrue(screen, screen.contains("个人健康卡") && screen.contains("长者关爱卡") && screen.contains("￥298"));
        assertFalse(screen, screen.contains("企业团体卡"));
        // Buying opens the members' data page, whose first row is prefilled with the logged-in
        // account.
        screen = device.act("tap tv_buynow").screen();
        assertTrue(device.top() instanceof MemberUpgradePayActivity);
        assertTrue(screen, screen.contains("您正在购买个人健康卡：") && screen.contains("tv_username [AppCompatEditText] zhangsan"));
    }

    // liuyi's ID card passes the app's check digit, so her upgrade reaches the confirmation.
    @Test
    public void liuyiReachesTheConfirmation() throws Exception {
        // tv_agree checks every member row; only valid data reaches the confirmation with its
        // "确认支付" button.
        String screen = Session.loggedIn("liuyi", "123456").act("tap tv_upgradevip").act("tap tv_buynow").act("tap tv_agree").screen();
        assertTrue(screen, screen.contains("tv_pay [AppCompatTextView] 确认支付"));
    }

    @Test
    public void aMemberWithoutProfileIsToldToCompleteIt() throws Exception {
        // lisi has no profile, so buying stops with a toast and the package menu stays on top.
        String screen = Session.loggedIn("lisi", "123456").act("tap tv_upgradevip").act("tap tv_buynow").screen();
        assertTrue(screen, screen.contains("toast: 请先完善个人资料"));
        assertTrue(screen, screen.contains("activity: NewMemberUpgradeMainActivity"));
    }

    @Test
    public void membersDataIsCheckedConfirmedAgreedAndPaidByAlipay() throws Exception {
        Device device = Session.loggedIn();
        // The members' data page is opened directly with packId 302, whose package has three
        // member rows.
        device.open(new Intent(RuntimeEnvironment.getApplication(), MemberUpgradePayActivity.class).putExtra("packId", 302));
        ViewGroup rows = (ViewGroup) device.find("listView", null);
        assertEquals(3, rows.getChildCount());
        // Submitting with empty rows stops at the first missing account.
        assertTrue(device.act("tap tv_agree").screen().contains("toast: 账号不能为空"));
        fill(rows.getChildAt(1), "wangwu_302", "王五", "110105199002140045", "13800000005", "SSN-302");
        // settle() after each fill lets the app handle the edits before the next tap.
        device.settle();
        fill(rows.getChildAt(2), "xiaoming_302", "小明", "110105201803010020", "13800000006", "");
        device.settle();
        // The first rejection is the ID card 110105199002140045.
        assertTrue(device.act("tap tv_agree").screen().contains("toast: 身份证信息输入有误，请重新输入！"));
        // Only the ID card's last character changes, which clears the ID check, while the mobile
        // is cut to 7 digits to reach the next check.
        fill(rows.getChildAt(1), "wangwu_302", "王五", "110105199002140044", "1380000", "SSN-302");
        device.settle();
        // The expected toast is read from the app's mobilePhone_is_not_valid string resource.
        assertTrue(device.act("tap tv_agree").screen().contains("toast: " + RuntimeEnvironment.getApplication().getString(R.string.mobilePhone_is_not_valid)));
        fill(rows.getChildAt(1), "wangwu_302", "王五", "110105199002140044", "13800000005", "SSN-302");
        device.settle();
        String screen = device.act("tap tv_agree").screen();
        // With all rows valid, the confirmation shows each member, including 小明 from the last row.
        assertTrue(screen, screen.contains("tv_pay [AppCompatTextView] 确认支付") && screen.contains("tv_realname [AppCompatTextView] 小明"));

        // tv_pay on the confirmation opens the agreement page at webHost plus
        // /ServiceAgreement.html.
        device.act("tap tv_pay");
        assertTrue(device.top() instanceof MemberUpgradeAgreementActivity);
        WebView page = (WebView) device.find("webView", null);
        assertEquals(BlueOceanApplication.getInstance().webHost + "/ServiceAgreement.html", shadowOf(page).getLastLoadedUrl());
        device.act("tap tv_agree");
        assertTrue(device.top() instanceof PayTypeActivity);
        // Arriving from a new order, the pay-type screen offers no member-card option.
        assertTrue(device.find("layout_card", null) == null);
        screen = device.act("tap layout_alipay").screen();
        assertTrue(screen, screen.contains("toast: 支付未完成，订单未支付"));

        // latest(1001) returns the order just submitted: amount 680, still orderStatus 1 because
        // Alipay did not complete.
        JsonObject order = latest(1001);
        assertEquals("家庭守护卡", order.get("packName").getAsString());
        assertEquals(680, order.get("amount").getAsInt());
        assertEquals(1, order.get("orderStatus").getAsInt());
        // Items keep the row order: item 1 holds wangwu's social card number, and item 2 holds
        // xiaoming's account.
        assertEquals("SSN-302", order.getAsJsonArray("items").get(1).getAsJsonObject().get("insuranceCardNumber").getAsString());
        assertEquals("xiaoming_302", order.getAsJsonArray("items").get(2).getAsJsonObject().get("memberAccount").getAsString());
    }

    @Test
    public void aMemberCardOfThePackagePaysTheOrder() throws Exception {
        // An unpaid order for package 301 and an unused card for the same package.
        addOrder("UP-CARD-301", 301, "2099-01-01 00:00:01");
        addCard("8800001", "123456", 301);
        Device device = Session.loggedIn();
        device.open(new Intent(RuntimeEnvironment.getApplication(), MyMemberUpgradeActivity.class));
        // tapPay() finds the row by its order number and clicks its pay button.
        tapPay(device, "UP-CARD-301");
        assertTrue(device.top() instanceof PayTypeActivity);
        device.act("tap layout_card");
        assertTrue(device.top() instanceof MemberPayActivity);
        // Checks run in order: first an empty card number, then a wrong password (000000 against
        // 123456).
        assertTrue(device.act("tap tv_paynow").screen().contains("toast: 会员卡号不能为空"));
        device.act("type et_member_number 8800001").act("type et_member_password 000000");
        assertTrue(device.act("tap tv_paynow").screen().contains("toast: 会员卡号或密码错误"));
        // 8800003 is not added here and is reported as already used.
        device.act("type et_member_number 8800003").act("type et_member_password 111111");
        assertTrue(device.act("tap tv_paynow").screen().contains("toast: 该会员卡已使用"));
        // The correct card and password finally pay, and the app returns to the orders list.
        device.act("type et_member_number 8800001");
        String screen = device.act("type et_member_password 123456").act("tap tv_paynow").screen();
        assertTrue(screen, screen.contains("toast: 成功"));
        assertTrue(device.top() instanceof MyMemberUpgradeActivity);
        // Card payment moves the stored order from orderStatus 1 to 2.
        assertEquals(2, PaymentTest.order("UP-CARD-301").get("orderStatus").getAsInt());
    }

    @Test
    public void payLaterGoesToTheOrdersAndACardOfAnotherPackageAsksFirst() throws Exception {
        // The card belongs to package 303 while the order is for 304, a mismatch.
        addOrder("UP-CARD-304", 304, "2099-01-01 00:00:02");
        addCard("8800002", "654321", 303);
        Device device = Session.loggedIn();
        device.open(new Intent(RuntimeEnvironment.getApplication(), MyMemberUpgradeActivity.class));
        tapPay(device, "UP-CARD-304");
        // Pay later returns to the orders list and leaves the order unpaid.
        device.act("tap layout_card").act("tap tv_paylater");
        assertTrue(device.top() instanceof MyMemberUpgradeActivity);
        tapPay(device, "UP-CARD-304");
        device.act("tap layout_card").act("type et_member_number 8800002").act("type et_member_password 654321");
        String screen = device.act("tap tv_paynow").screen();
        // With a card of another package, the app names the card's package and asks first; the
        // order is still unpaid.
        assertTrue(screen, screen.contains("该会员卡对应的套餐为长者关爱卡"));
        assertEquals(1, PaymentTest.order("UP-CARD-304").get("orderStatus").getAsInt());
        // Confirming that dialog pays the order anyway.
        device.act("tap \"确定\"");
        assertTrue(device.top() instanceof MyMemberUpgradeActivity);
        assertEquals(2, PaymentTest.order("UP-CARD-304").get("orderStatus").getAsInt());
    }

    @Test
    public void myUpgradeOrdersShowDetailAndCancel() throws Exception {
        addOrder("UP-CANCEL-1", 301, "2099-01-01 00:00:03");
        Device device = Session.loggedIn();
        device.open(new Intent(RuntimeEnvironment.getApplication(), MyMemberUpgradeActivity.class));
        ListView list = (ListView) device.find("listView", null);
        // indexOf gives a child index among the visible rows, while "item" needs an adapter
        // position; adding getFirstVisiblePosition converts it, so child 2 with position 3 at the
        // top becomes 5.
        device.act("item listView " + (indexOf(list, "UP-CANCEL-1") + list.getFirstVisiblePosition()));
        String screen = device.screen();
        // The detail lists the order's member account and offers "取消订单".
        assertTrue(screen, screen.contains("会员账号：zhangsan") && screen.contains("取消订单"));
        screen = device.act("tap \"取消订单\"").screen();
        assertTrue(screen, screen.contains("toast: 订单已取消"));
        // The row is found again after cancelling because the list may rebind its views.
        View row = list.getChildAt(indexOf(list, "UP-CANCEL-1"));
        assertEquals("已取消", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.order_pay_button).getVisibility());
    }

    @Test
    public void theFreeCombinationAcceptsARecommendedPackage() throws Exception {
        Device device = Session.loggedIn();
        device.open(new Intent(RuntimeEnvironment.getApplication(), MemberUpgradeMainActivity.class));
        String screen = device.screen();
        // The older upgrade page lists other packages, again without the enterprise group card.
        assertTrue(screen, screen.contains("专家电话咨询") && screen.contains("家庭守护卡") && !screen.contains("企业团体卡"));
        device.act("tap tv_combination");
        assertTrue(device.top() instanceof NewMemberUpgradeSuiteActivity);
        // Paying with nothing chosen, or with only a package that is not required (儿童健康服务), stops
        // with a toast.
        assertTrue(device.act("tap tv_pay").screen().contains("toast: 您暂未选中套餐"));
        ViewGroup suites = (ViewGroup) device.find("lv_suite", null);
        check(suites, "儿童健康服务");
        device.settle();
        screen = device.act("tap tv_pay").screen();
        assertTrue(screen, screen.contains("toast: 您暂未选中必选套餐"));
        check(suites, "成人健康服务");
        device.settle();
        // the icon that flies from the add button takes its layer off the window when it lands
        ViewGroup window = (ViewGroup) device.top().getWindow().getDecorView();
        int layers = window.getChildCount();
        row(suites, "成人健康服务").findViewById(R.id.layout_add).performClick();
        device.settle();
        // An equal count after settle() means the icon's layer was removed when it landed.
        assertEquals(layers, window.getChildCount());
        // Minus undoes the extra add before going on to pay.
        row(suites, "成人健康服务").findViewById(R.id.layout_minus).performClick();
        device.settle();
        device.act("tap tv_pay");
        assertTrue(device.top() instanceof MemberUpgradePayActivity);
        ViewGroup rows = (ViewGroup) device.find("listView", null);
        // Two member rows; only row 1 is filled, and row 0 keeps what the page gave it.
        assertEquals(2, rows.getChildCount());
        fill(rows.getChildAt(1), "zhaoliu_900", "赵六", "110105198506200050", "13800000007", "");
        device.settle();
        screen = device.act("tap tv_agree").screen();
        // On submit the app recommends the personal card instead of the chosen combination.
        assertTrue(screen, screen.contains("推荐您购买个人健康卡"));
        device.act("tap \"同意\"");
        rows = (ViewGroup) device.find("listView", null);
        // Agreeing rebuilds the page with one row that carries over the filled account but not its
        // mobile, hence the empty-mobile toast.
        assertEquals(1, rows.getChildCount());
        assertEquals("zhaoliu_900", ((EditText) rows.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
        assertTrue(device.act("tap tv_agree").screen().contains("toast: 手机号码不能为空"));
        ((EditText) rows.getChildAt(0).findViewById(R.id.tv_mobileNo)).setText("13800000007");
        // Submit, confirm, then agree to the service terms, which reaches the pay-type screen.
        device.act("tap tv_agree").act("tap tv_pay").act("tap tv_agree");
        assertTrue(device.top() instanceof PayTypeActivity);
        // The saved order is for package 301, the recommended one, with zhaoliu_900 as its only
        // member.
        JsonObject order = latest(1001);
        assertEquals(301, order.get("packId").getAsInt());
        assertEquals("zhaoliu_900", order.getAsJsonArray("items").get(0).getAsJsonObject().get("memberAccount").getAsString());
    }

    /**
     * Sets all five fields of one member row; an empty ssn leaves the social card field blank.
     */
    private static void fill(View row, String account, String name, String identity, String mobile, String ssn) {
        ((EditText) row.findViewById(R.id.tv_username)).setText(account);
        ((EditText) row.findViewById(R.id.tv_realname)).setText(name);
        ((EditText) row.findViewById(R.id.tv_idcard)).setText(identity);
        ((EditText) row.findViewById(R.id.tv_mobileNo)).setText(mobile);
        ((EditText) row.findViewById(R.id.tv_socialcard)).setText(ssn);
    }

    /**
     * Clicks the checkbox of the named package row, as a user would.
     */
    private static void check(ViewGroup suites, String itemName) {
        row(suites, itemName).findViewById(R.id.cb_check).performClick();
    }

    /**
     * Only rows laid out as children are searched; children without a tv_cardName are skipped, and
     * a name that is not found throws.
     */
    private static View row(ViewGroup suites, String itemName) {
        for (int i = 0; i < suites.getChildCount(); i++) {
            TextView name = (TextView) suites.getChildAt(i).findViewById(R.id.tv_cardName);
            if (name != null && itemName.equals(name.getText().toString())) {
                return suites.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + itemName);
    }

    /**
     * Returns the child index, not the adapter position; matching the end of the text lets a label
     * before the order number pass.
     */
    private static int indexOf(ViewGroup list, String orderNo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView num = (TextView) list.getChildAt(i).findViewById(R.id.order_num);
            if (num != null && num.getText().toString().endsWith(orderNo)) {
                return i;
            }
        }
        throw new AssertionError("no order row " + orderNo);
    }

    /**
     * Looks the list up again each time, since the activity may have been recreated after a pay
     * flow returns.
     */
    private static void tapPay(Device device, String orderNo) throws Exception {
        ViewGroup list = (ViewGroup) device.find("listView", null);
        list.getChildAt(indexOf(list, orderNo)).findViewById(R.id.order_pay_button).performClick();
        device.settle();
    }

    /** An unpaid order of zhangsan's, as the upgrade submit stores it. */
    private static void addOrder(String orderNo, int packId, String createDate) throws Exception {
        // Member 1001 with one item for zhangsan and orderStatus 1, the state that shows the pay
        // button; each test passes its own createDate.
        BackendServer.startShared().store.list("upgradeOrders").add(JsonParser.parseString("{\"memberId\":1001,\"orderNo\":\"" + orderNo
                + "\",\"packId\":" + packId + ",\"packName\":\"测试套餐\",\"packType\":1,\"amount\":298,\"createDate\":\"" + createDate
                + "\",\"orderStatus\":1,\"orderStatusStr\":\"去支付\",\"items\":[{\"id\":9,\"memberAccount\":\"zhangsan\",\"realName\":\"张三\","
                + "\"idCard\":\"11010519800512001X\",\"mobile\":\"13800000001\",\"insuranceCardNumber\":\"\",\"itemName\":\"成人健康服务\"}]}"));
    }

    /** An unused member card, as the platform issues them (the seed holds only a used one). */
    public static void addCard(String cardCode, String cardPwd, int packId) throws Exception {
        // The card stays unused until a payment marks it.
        BackendServer.startShared().store.list("upgradeCards").add(JsonParser.parseString("{\"cardCode\":\"" + cardCode
                + "\",\"cardPwd\":\"" + cardPwd + "\",\"packId\":" + packId + ",\"used\":false}"));
    }

    /**
     * Returns the last matching row in the store's list order, not the newest by createDate, or
     * null when the member has none.
     */
    private static JsonObject latest(int memberId) throws Exception {
        JsonObject last = null;
        for (JsonElement e : BackendServer.startShared().store.list("upgradeOrders")) {
            // Every row in "upgradeOrders" must carry a memberId, or getAsInt fails on the missing
            // field.
            if (e.getAsJsonObject().get("memberId").getAsInt() == memberId) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }
}
