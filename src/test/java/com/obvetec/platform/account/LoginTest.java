/*
 * Covers logging in through the login form: a successful login and what it stores on the
 * application object, the checks on empty and wrong fields, and prefilling of the last user name.
 */
package com.obvetec.platform.account;

import android.app.Activity;
import android.content.Intent;

import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.utils.AppRecordHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aRightPasswordLogsInAndKeepsTheSession() throws Exception {
        Device device = Session.loggedIn();
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        BlueOceanApplication app = BlueOceanApplication.getInstance();
        assertTrue(app.isLogin());
        assertEquals("zhangsan", app.getUserName());
        assertTrue(app.getIsVip());
        assertEquals(Integer.valueOf(1001), app.gettingCookieMemberId());

        // Tapping the user-state label, going back, then opening the personal center must not
        // reach the login screen, so the session survives that round trip.
        device.act("tap tv_userstate");
        device.act("back");
        device.act("tap tv_personalcenter");
        assertFalse(device.top() instanceof LoginActivity);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        Device device = Device.launch().act("tap tv_userstate");
        Activity login = device.top();
        assertTrue(login instanceof LoginActivity);
        // A type command with no text leaves the field empty, so the first tap meets an empty
        // name.
        device.act("type login_name").act("tap login_login");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        device.act("type login_name zhangsan").act("tap login_login");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        device.act("type login_password 654321").act("tap login_login");
        // The wrong-password message is checked in the screen dump; afterwards there is no session
        // and the login activity stays open.
        assertTrue(device.screen(), device.screen().contains("用户名或密码错误"));
        assertFalse(BlueOceanApplication.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theLastUserNameIsPrefilled() throws Exception {
        // the helper's singleton outlives Robolectric's per-test application and its storage
        Field instance = AppRecordHelper.class.getDeclaredField("instance");
        // The field is static, so set(null, null) clears it, forcing the helper to be created
        // again for this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        Device device = Session.loggedIn("lisi", "123456");
        // Reopening login after logging in with a second seeded account shows that account's name
        // prefilled.
        device.open(new Intent(device.top(), LoginActivity.class));
        assertTrue(device.screen(), device.screen().contains("login_name [AppCompatEditText] lisi"));
    }
}
