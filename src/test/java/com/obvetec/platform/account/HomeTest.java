/*
 * Checks the home screen for logged-in and logged-out users, the double-back exit, and the update
 * check against the shared backend's release list. Screen assertions match lines of the Device's
 * text dump, each pairing a view id and widget class with its text.
 */
package com.obvetec.platform.account;


import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.utils.AppConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import start.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheMembersNameAndHealthSummaryAndLoadsTheConfiguration() throws Exception {
        Device device = Session.loggedIn("chenyi", "123456");
        String screen = device.screen();
        assertTrue(screen, screen.contains("activity: MainActivity"));
        assertTrue(screen, screen.contains("tv_userstate [AppCompatTextView] chenyi"));
        assertTrue(screen, screen.contains("tv_val_press [AppCompatTextView] 120/80 (mmhg)"));
        assertTrue(screen, screen.contains("tv_val_blood [AppCompatTextView] 5.60 (mmol/L)"));
        // Logging in also writes the fetched configuration to config.txt in the app's files
        // directory and loads it into the AppConfigHelper singleton.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.txt").exists());
        assertEquals("3", AppConfigHelper.getInstance().getAppConfigModel().model_examination.examination_count_limit);
    }

    @Test
    public void homeLoggedOutAsksToLogIn() throws Exception {
        Device device = Device.launch();
        assertTrue(device.screen().contains("tv_userstate [AppCompatTextView] 请  登录/注册  查看"));
        assertTrue(device.screen().contains("tv_val_press [AppCompatTextView] 0/0 (mmhg)"));
    }

    @Test
    public void backPressedTwiceExits() throws Exception {
        Device device = Device.launch();
        // The first back only warns with a toast and leaves the activity running; the second back
        // finishes it.
        device.act("back");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(device.top().isFinishing());
        device.act("back");
        assertTrue(device.top().isFinishing());
    }

    @Test
    public void aNewerReleaseOffersTheUpdateThatUpdateServiceDownloads() throws Exception {
        // The first release in the shared backend store is raised to version 17 so the app sees a
        // newer release. The finally block puts 16 back because the store outlives this test, and
        // theCurrentReleaseShowsNoUpdateDialog expects no offer.
        JsonObject release = BackendServer.startShared().store.list("releases").get(0).getAsJsonObject();
        release.addProperty("version", "17");
        try {
            Device device = Device.launch();
            assertTrue(device.screen(), device.screen().contains("new_version [AppCompatTextView] 检查到新版本:V 2.1"));
            // The wait gives the download time to finish; its file lands in the application's
            // cache directory.
            device.act("tap download_button").act("wait 2");
            File apk = new File(BlueOceanApplication.getInstance().getCacheDirPath(), "sampleapp.apk");
            assertEquals("release 17", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
            // no APK signed as the app: the signature check fails
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            release.addProperty("version", "16");
        }
    }

    @Test
    public void theCurrentReleaseShowsNoUpdateDialog() throws Exception {
        Device device = Device.launch();
        // With the stored release equal to the installed one, no dialog is shown at all.
        assertNull(device.dialog());
    }
}
