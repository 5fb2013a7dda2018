/*
 * Covers the two sign-up routes: a web page in a WebView and the native form. The web route is
 * simulated by posting the page's registration request straight to the local backend. The
 * WebViewClient is then handed the URL the page would navigate to. The native route types into the
 * form and checks both the backend store and the resulting session, with field errors read from
 * the latest toast in the order the form checks them.
 */
package com.obvetec.platform.account;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.RegisterActivity;
import com.obvetec.platform.activity.RegisterOnWebActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.pay.MemberUpgradeTest;
import com.obvetec.platform.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void theRegistrationPageLogsInWithTheAccountItRegistered() throws Exception {
        Device device = Device.launch().act("tap tv_userstate").act("tap register");
        RegisterOnWebActivity page = (RegisterOnWebActivity) device.top();
        // Real time passes before settling so the WebView has loaded its page by the time the URL
        // is asserted.
        Thread.sleep(600);
        device.settle();
        WebView web = (WebView) page.findViewById(R.id.register_webview);
        assertEquals(BlueOceanApplication.getInstance().host + "/reg.html", shadowOf(web).getLastLoadedUrl());

        // the terms link, with no query, loads
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BlueOceanApplication.getInstance().host + "/serviceLaw.html"));

        // what the page does: registers the account, then navigates to the "registration done" URL
        String password = CommonUtil.md5("abc12345");
        post("{\"loginName\":\"webuser\",\"password\":\"" + password + "\",\"email\":\"w@example.com\",\"phone\":\"13900000003\"}");
        // The completion data needs the member id the backend assigned, so it is read back from
        // the shared store.
        int memberId = BackendServer.startShared().store.member("webuser").memberId;
        String done = "{\"memberAccount\":\"webuser\",\"password\":\"" + password + "\",\"memberId\":" + memberId + ",\"isVip\":false}";
        // The query is the URL-encoded JSON account record. Handling it logs that account in and
        // closes the page, as the assertions below check.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.site-one.example/?" + URLEncoder.encode(done, "UTF-8"));
        device.settle();

        assertTrue(page.isFinishing());
        assertTrue(BlueOceanApplication.getInstance().isLogin());
        assertEquals("webuser", BlueOceanApplication.getInstance().getUserName());
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(device.screen(), device.screen().contains("tv_userstate [AppCompatTextView] webuser"));
    }

    @Test
    public void leavingBeforeThePageLoadedClosesIt() throws Exception {
        // Back is sent as a down then an up key event, the pair a real key press produces. Either
        // that or the home menu item must finish a page that has not loaded.
        RegisterOnWebActivity page = Robolectric.buildActivity(RegisterOnWebActivity.class).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        page = Robolectric.buildActivity(RegisterOnWebActivity.class).setup().get();
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void nativeRegistrationRegistersAndLogsIn() throws Exception {
        Device device = Device.launch();
        device.open(new Intent(device.top(), RegisterActivity.class).putExtra("phoneNo", "13900000004"));
        // A member card is seeded first so binding it during sign-up succeeds; the new account
        // still ends up without VIP status.
        MemberUpgradeTest.addCard("880000000004", "123456", 301);
        device.act("type username appuser").act("type password abc12345").act("tap cb_agree");
        device.act("tap cb_bindcard").act("type et_vipnum 880000000004").act("tap btn_register");
        assertNotNull(BackendServer.startShared().store.member("appuser"));
        assertTrue(device.top() instanceof MainActivity);
        assertTrue(BlueOceanApplication.getInstance().isLogin());
        assertEquals("appuser", BlueOceanApplication.getInstance().getUserName());
        assertFalse(BlueOceanApplication.getInstance().getIsVip());
    }

    @Test
    public void nativeRegistrationChecksItsFields() throws Exception {
        Device device = Device.launch();
        device.open(new Intent(device.top(), RegisterActivity.class).putExtra("phoneNo", "13900000005"));
        device.act("tap btn_register");
        assertEquals("请同意并接受条款", ShadowToast.getTextOfLatestToast());
        // A three-digit id card number is refused for its length before the taken user name is
        // noticed.
        device.act("tap cb_agree").act("type username zhangsan").act("type idcard 123").act("tap btn_register");
        assertEquals("身份证号长度不正确", ShadowToast.getTextOfLatestToast());
        // Clearing the id card field shows it is optional: the next error is the taken user name.
        device.act("type idcard").act("type password abc12345").act("tap btn_register");
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        device.act("type phone 12345").act("tap btn_register");
        assertEquals(device.top().getString(R.string.mobilePhone_is_not_valid), ShadowToast.getTextOfLatestToast());
        // A card number absent from the store is refused, and no account is created.
        device.act("type phone 13900000005").act("type username carduser").act("tap cb_bindcard").act("type et_vipnum 880000000099");
        device.act("tap btn_register");
        assertEquals("会员卡号不存在", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.startShared().store.member("carduser"));
    }

    /**
     * Posts requestParams as a URL-encoded form field to the local backend's register endpoint and
     * fails unless the reply is 200.
     */
    private static void post(String requestParams) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + "/api/mobile/register").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("requestParams=" + URLEncoder.encode(requestParams, "UTF-8")).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        // The response body is opened and closed so the connection is released.
        c.getInputStream().close();
    }
}
