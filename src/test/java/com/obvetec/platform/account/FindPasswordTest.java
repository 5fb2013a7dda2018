/*
 * Drives the password-recovery form reached from the login screen and checks its validation, its
 * success path and what happens when the user leaves early. Validation failures are read from the
 * latest toast. They come in the order the form checks its fields: name, then email presence, then
 * email format, then whether name and email belong to the same account.
 */
package com.obvetec.platform.account;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.FindPasswrodActivity;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void aKnownNameAndEmailGetTheServersAnswer() throws Exception {
        Device device = Device.launch().act("tap tv_userstate").act("tap login_find_password");
        assertTrue(device.top() instanceof FindPasswrodActivity);
        device.act("type register_name zhangsan").act("type register_email zhangsan@example.com").act("tap confirm_btn");
        // The screen dump serves as the failure message, so a missing success text shows what was
        // displayed instead.
        assertTrue(device.screen(), device.screen().contains("成功"));
        // Advances the main looper's clock by 2.1 seconds so the step delayed after the success
        // message runs. The next assertion expects that step to land on the home screen.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        device.settle();
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void leavingBeforeTheDialogClosesStaysWhereTheUserWent() throws Exception {
        Device device = Device.launch().act("tap tv_userstate").act("tap login_find_password");
        device.act("type register_name zhangsan").act("type register_email zhangsan@example.com").act("tap confirm_btn");
        // Two backs leave the form before that delay ends. After waiting, the login screen must
        // still be on top, so the delayed step must not move a user who has already left.
        device.act("back").act("back").act("wait 3");
        assertTrue(device.top() instanceof LoginActivity);
    }

    @Test
    public void missingOrWrongFieldsAreRefused() throws Exception {
        Device device = Device.launch().act("tap tv_userstate").act("tap login_find_password");
        device.act("tap confirm_btn");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        device.act("type register_name zhangsan").act("tap confirm_btn");
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        device.act("type register_email zhangsan-at-example").act("tap confirm_btn");
        assertEquals(device.top().getString(R.string.email_illegal), ShadowToast.getTextOfLatestToast());
        device.act("type register_email lisi@example.com").act("tap confirm_btn");
        assertEquals("用户名与邮箱不匹配", ShadowToast.getTextOfLatestToast());
    }
}
