/*
 * Drives PaymentActivity through the Device harness with intents that carry a PaymentModel, and
 * checks the title for each order type, the toasts that "pay now" gives for unpaid, unknown,
 * already paid and zero-price orders, and which list screen "pay later" opens. Every test opens
 * the screen with the intent built by payment, and order reads a row back from the shared
 * BackendServer store. ShadowPayTask.answerPaid sets a static flag that switches the pay answer to
 * paid, so a test that sets it must reset it in finally or later tests would inherit it.
 */
package com.obvetec.platform.pay;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvetec.platform.R;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.membercenter.MyNetDoctorActivity;
import com.obvetec.platform.activity.membercenter.MyOutpatientAppointmentActivity;
import com.obvetec.platform.activity.membercenter.MyRemoteAndConsultationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** PaymentActivity ("pay now / pay later"), Payment and the billing stand-in (paid only through ShadowPayTask). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** zhangsan's unpaid seed order (seed/pay.json). */
    private static final String UNPAID = "UP202501010001";

    /** The intent that the order screens send after an order is submitted. */
    static Intent payment(int type, String orderNo, double fee) {
        // Only the type, order number and fee come from the caller, while subject and body are
        // fixed, so the tests differ only in those three values.
        PaymentModel m = new PaymentModel();
        m.setType(type);
        m.setOut_trade_no(orderNo);
        m.setSubject("订单");
        m.setBody("订单提交");
        m.setTotal_fee(fee);
        return new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("PaymentModel", m);
    }

    @Test
    public void showsTheTitleAndOrderTextOfEachType() throws Exception {
        // Device.launch is used here without a login because only the title, message and buttons
        // are checked, while the pay tests start from Session.loggedIn.
        Device device = Device.launch();
        // Each pair maps an order type code to the title expected for it, and the loop opens one
        // payment screen per pair.
        Object[][] titles = {{1, "在线咨询订单"}, {2, "体检预约订单"}, {3, "预约挂号订单"}, {4, "健康教育订单"}, {5, "远程会诊订单"},
                {7, "电话咨询订单"}, {8, "家庭药箱订单"}, {32, "远程转诊订单"}, {33, "私人医生订单"}};
        for (Object[] t : titles) {
            device.open(payment((Integer) t[0], UNPAID, 298));
            assertEquals(t[1], device.top().getTitle().toString());
            assertEquals("订单提交成功，请尽快完成支付", ((TextView) device.find("tv_message", null)).getText().toString());
            assertTrue(device.find("btn_submit", "稍后支付") != null && device.find("pay_now", "立即支付") != null);
            // Going back closes this payment screen before the next pair opens its own, so
            // device.top() reads the screen just opened.
            device.act("back");
        }
    }

    @Test
    public void payNowChecksTheOrderAndReportsItUnpaid() throws Exception {
        Device device = Session.loggedIn();
        device.open(payment(3, UNPAID, 298)).screen();
        String screen = device.act("tap pay_now").screen();
        // Passing the screen text as the assertion message prints the whole screen if the toast is
        // missing.
        assertTrue(screen, screen.contains("toast: 支付未完成，订单未支付"));
        assertTrue(device.top() instanceof PaymentActivity);
        // After an unpaid answer the backend order row still has no "paid" key.
        assertFalse(order(UNPAID).has("paid"));

        // The flag stays set until answerPaid(false), so it is reset in finally even when the
        // assertion fails.
        ShadowPayTask.answerPaid(true);
        try {
            screen = device.act("tap pay_now").screen();
            assertTrue(screen, screen.contains("toast: 支付成功"));
        } finally {
            ShadowPayTask.answerPaid(false);
        }
    }

    @Test
    public void checkPayRefusesUnknownAndPaidOrders() throws Exception {
        Device device = Session.loggedIn();
        // The backend holds no order with this number, and the absent "unpaid" toast shows that
        // checking stops at the first refusal.
        device.open(payment(7, "TEL-NO-SUCH-ORDER", 50)).screen();
        String screen = device.act("tap pay_now").screen();
        assertTrue(screen, screen.contains("toast: 订单不存在"));
        assertFalse(screen.contains("订单未支付"));
        // This is a different seeded order, one that is already paid, so the toast reports that it
        // has been paid.
        device.open(payment(4, "UP202412010002", 98)).screen();
        screen = device.act("tap pay_now").screen();
        assertTrue(screen, screen.contains("toast: 该订单已支付"));
    }

    @Test
    public void aPriceOfZeroIsRefused() throws Exception {
        Device device = Session.loggedIn();
        // A fee of 0 is refused before the order's paid state is checked, which is why no "unpaid"
        // toast follows.
        device.open(payment(2, UNPAID, 0)).screen();
        String screen = device.act("tap pay_now").screen();
        assertTrue(screen, screen.contains("toast: 订单价格不能为0."));
        assertFalse(screen.contains("订单未支付"));
    }

    @Test
    public void payLaterOpensTheOrdersOfTheType() throws Exception {
        Device device = Session.loggedIn();
        // Each order type is paired with the list screen that "pay later" must open, and
        // assertSame requires that exact class, not a subclass.
        Object[][] targets = {{3, MyOutpatientAppointmentActivity.class}, {7, MyNetDoctorActivity.class},
                {32, MyRemoteAndConsultationListActivity.class}};
        for (Object[] t : targets) {
            device.open(payment((Integer) t[0], UNPAID, 298)).act("tap btn_submit");
            assertSame(t[1], device.top().getClass());
        }
    }

    /**
     * Scans the shared store's "upgradeOrders" list and returns the first row whose orderNo
     * matches, throwing an AssertionError that names the order when no row matches.
     */
    static JsonObject order(String orderNo) throws Exception {
        for (JsonElement e : BackendServer.startShared().store.list("upgradeOrders")) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderNo);
    }
}
