/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication (com.baidu.frontia, not served by any
 * registry): the push platform's Application base class, which BlueOceanApplication extends. The
 * push platform is not part of this build, so it is a plain android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
