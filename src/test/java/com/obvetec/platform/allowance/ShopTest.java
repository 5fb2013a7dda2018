/*
 * Tests the shop and medical-kit WebView screens by calling their WebViewClient with URLs as a
 * page would navigate. Each test then checks the URL actually loaded, the action-bar title and the
 * activity on top. The client appends memberId to shop pages (1001 logged in, 0 logged out) and
 * turns payment URLs into a PaymentActivity or the order list. It also records search keywords and
 * sends logged-out order confirmations to login.
 */
package com.obvetec.platform.allowance;

import android.webkit.WebView;
import android.widget.TextView;

import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.PaymentActivity;
import com.obvetec.platform.activity.cloudshop.CloudShopClassify;
import com.obvetec.platform.activity.cloudshop.CloudShopIndexActivity;
import com.obvetec.platform.activity.medicalkit.MedicalKitIndexActivity;
import com.obvetec.platform.activity.medicalkit.MedicalKitSearchActivity;
import com.obvetec.platform.activity.membercenter.MyMedicalKitAcitvity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.pay.PaymentModel;
import com.obvetec.platform.utils.SearchKeyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Arrays;

import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Prefixes the application's webHost, the same base the screens use, so expected URLs match
     * loaded ones.
     */
    private static String web(String path) {
        return BlueOceanApplication.getInstance().webHost + path;
    }

    /** What a page does when it navigates: the WebView hands the URL to its WebViewClient. */
    private static void navigate(Device device, String url) throws Exception {
        WebView view = (WebView) device.find("myweb", null);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        device.settle();
    }

    private static String loaded(Device device) {
        // Reads the last URL the shadow WebView was asked to load, which after navigate is the
        // rewritten one.
        return shadowOf((WebView) device.find("myweb", null)).getLastLoadedUrl();
    }

    /**
     * The order number and price travel as URL-encoded JSON forming the whole query string.
     */
    private static String payUrl(String orderNo, String price) throws Exception {
        return "http://portal.example/pay?" + URLEncoder.encode("{\"orderNo\":\"" + orderNo + "\",\"price\":\"" + price + "\"}", "UTF-8");
    }

    @Test
    public void shopPagesCarryTheMemberAndOrderConfirmShowsItsTitle() throws Exception {
        Device device = Session.loggedIn().act("tap img_shop");
        assertTrue(device.top() instanceof CloudShopIndexActivity);
        assertEquals(web("/cloudproviders/index.html"), loaded(device));

        navigate(device, web("/medicalkit/pIntruduction.html?goodsId=7"));
        assertEquals(web("/medicalkit/pIntruduction.html?goodsId=7&memberId=1001"), loaded(device));
        // Each navigation also sets the action-bar title for the page it loads.
        assertEquals("商品详情", ((TextView) device.find("actionbar_title_text", null)).getText().toString());

        navigate(device, web("/medicalkit/orderConfirm.html?goodsId=7&num=2"));
        assertEquals(web("/medicalkit/orderConfirm.html?goodsId=7&num=2&memberId=1001"), loaded(device));
        assertEquals("订单确认", ((TextView) device.find("actionbar_title_text", null)).getText().toString());

        // Two returns step back through the navigation history to the shop index.
        device.act("tap img_return").act("tap img_return");
        assertEquals(web("/cloudproviders/index.html"), loaded(device));
        device.act("tap tv_classify");
        assertTrue(device.top() instanceof CloudShopClassify);
        assertEquals(web("/cloudproviders/catatory.html"), loaded(device));
    }

    @Test
    public void paymentUrlOpensPaymentOrTheMedicalKitOrders() throws Exception {
        Device device = Session.loggedIn().act("tap img_shop");
        navigate(device, payUrl("YX20261218001", "25.5"));
        assertTrue(device.top() instanceof PaymentActivity);
        PaymentModel order = (PaymentModel) device.top().getIntent().getSerializableExtra("PaymentModel");
        // A nonzero price opens payment with type 8 and the price parsed as a double; a price of 0
        // instead opens the member's medical-kit orders, as below.
        assertEquals(8, order.getType());
        assertEquals("YX20261218001", order.getOut_trade_no());
        assertEquals(25.5, order.getTotal_fee(), 0.001);
        assertEquals("家庭药箱订单", device.top().getTitle().toString());

        device.act("back");
        assertTrue(device.top() instanceof CloudShopIndexActivity);
        navigate(device, payUrl("YX20261218002", "0"));
        assertTrue(device.top() instanceof MyMedicalKitAcitvity);
        assertEquals(web("/memberCenter/orderList.html?memberId=1001"), loaded(device));
    }

    // 立即支付 of a seeded shop order's payment address finds the order, which stays unpaid.
    @Test
    public void payNowFindsTheShopOrder() throws Exception {
        Device device = Session.loggedIn().act("tap img_shop");
        navigate(device, payUrl("YX202612010001", "199.0"));
        String screen = device.act("tap pay_now").screen();
        assertTrue(screen, screen.contains("toast: 支付未完成，订单未支付"));
    }

    @Test
    public void medicalKitPagesAndSearchKeywords() throws Exception {
        Device device = Device.launch().act("tap img_medicine");
        assertTrue(device.top() instanceof MedicalKitIndexActivity);
        assertEquals(web("/medicalkit/index.html"), loaded(device));
        navigate(device, web("/medicalkit/pIntruduction.html?goodsId=3"));
        // Logged out, the member id appended is 0.
        assertEquals(web("/medicalkit/pIntruduction.html?goodsId=3&memberId=0"), loaded(device));
        device.act("back").act("back").act("tap img_shop").act("tap layout_search");
        assertTrue(device.top() instanceof MedicalKitSearchActivity);
        // The search page carries category 2 and the saved keywords in myKeys, empty on first
        // open.
        assertEquals(web("/medicalkit/search.html?category=2&myKeys="), loaded(device));

        navigate(device, web("/medicalkit/list.html?category=2&key=感冒"));
        // A list URL with a key parameter saves that keyword, read back through a SearchKeyHelper
        // on the same context.
        SearchKeyHelper keys = new SearchKeyHelper(device.top());
        assertEquals(Arrays.asList("感冒"), keys.getMySearchKey());
        device.act("back").act("back").act("tap layout_search");
        // Saved keywords are URL-encoded into myKeys when search is opened again.
        assertEquals(web("/medicalkit/search.html?category=2&myKeys=" + URLEncoder.encode("感冒", "UTF-8")), loaded(device));

        navigate(device, "http://portal.example/clearkeyword");
        assertTrue(keys.getMySearchKey().isEmpty());
        // The clear-keyword URL empties the saved list, and the reloaded search page passes the
        // removed keyword as invalid.
        assertEquals(web("/medicalkit/search.html?category=2&invalid=" + URLEncoder.encode("感冒", "UTF-8")), loaded(device));
    }

    @Test
    public void orderConfirmAsksForLoginWhenLoggedOut() throws Exception {
        Device device = Device.launch().act("tap img_shop");
        navigate(device, web("/medicalkit/orderConfirm.html?goodsId=7&num=1"));
        // Order confirmation needs a member, so logged out it opens login; back returns to the
        // unchanged shop index.
        assertTrue(device.top() instanceof LoginActivity);
        device.act("back");
        assertEquals(web("/cloudproviders/index.html"), loaded(device));
    }

    @Test
    public void goingBackToOrderConfirmAddsTheMemberOnlyOnce() throws Exception {
        Device device = Session.loggedIn().act("tap img_shop");
        navigate(device, web("/medicalkit/orderConfirm.html?goodsId=9&num=1"));
        navigate(device, web("/medicalkit/shippingAddress.html"));
        device.act("tap img_return");
        // Returning from the shipping page reloads order confirmation with memberId added once,
        // not again on the already rewritten URL.
        assertEquals(web("/medicalkit/orderConfirm.html?goodsId=9&num=1&memberId=1001"), loaded(device));
    }

    @Test
    public void urlsThatAreNotWebAddressesAreStillLoaded() throws Exception {
        Device device = Device.launch().act("tap img_shop");
        navigate(device, "about:blank");
        // A URL that is not a web address is loaded as it is, with no member id added.
        assertEquals("about:blank", loaded(device));
    }

    @Test
    public void appApplyInfoOkClosesThePage() throws Exception {
        Device device = Device.launch().act("tap img_shop");
        // A payResult URL with AppApplyInfo=ok closes the shop page, leaving the home screen on
        // top.
        navigate(device, web("/medicalkit/payResult.html?AppApplyInfo=ok"));
        assertTrue(device.top() instanceof MainActivity);
    }
}
