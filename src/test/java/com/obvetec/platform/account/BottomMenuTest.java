/*
 * Checks the three member buttons of the bottom menu. Logged out, each one leads to the login
 * screen; logged in, each opens its own screen. Both tests drive a Device through text commands
 * and judge each result by the class of the topmost activity.
 */
package com.obvetec.platform.account;

import com.obvetec.platform.Session;
import com.obvetec.platform.activity.LoginActivity;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.MyHealthDocumentActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {

    @Test
    public void loggedOutEveryMemberButtonGoesToLogin() throws Exception {
        Device device = Device.launch();
        // Pressing back after each check returns to the home screen, so the next button is tapped
        // from the same starting point.
        for (String button : new String[]{"tv_personalcenter", "tv_upgradevip", "tv_todayhealth"}) {
            device.act("tap " + button);
            assertTrue(button, device.top() instanceof LoginActivity);
            device.act("back");
        }
    }

    @Test
    public void loggedInTheButtonsOpenTheirScreens() throws Exception {
        Device device = Session.loggedIn();
        device.act("tap tv_personalcenter");
        assertTrue(device.top() instanceof MemberIndexActivity);
        device.act("back").act("tap tv_upgradevip");
        assertTrue(device.top() instanceof NewMemberUpgradeMainActivity);
        device.act("back").act("tap tv_todayhealth");
        assertTrue(device.top() instanceof MyHealthDocumentActivity);
    }
}
