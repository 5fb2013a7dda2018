/*
 * Robolectric test of app start-up. It checks that the application object is the app's own class
 * and that the launcher intent for this package resolves to MainActivity. It then starts that
 * activity and checks that all ten home-grid images are shown.
 */
package com.obvetec.platform;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.application.BlueOceanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheHomeGrid() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BlueOceanApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // setup takes the activity through create, start, resume and visible, so isShown checks
        // views attached to a window.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        int[] grid = {R.id.img_appoint, R.id.img_refer, R.id.img_netdoctor, R.id.img_medicine, R.id.img_doc,
                R.id.img_track, R.id.img_check, R.id.img_education, R.id.img_grant, R.id.img_shop};
        // Each id must resolve in the activity's layout; a missing view fails with an exception
        // rather than an assertion.
        for (int id : grid) {
            assertTrue(home.findViewById(id).isShown());
        }
    }
}
