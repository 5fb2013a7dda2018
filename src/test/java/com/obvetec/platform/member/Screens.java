package com.obvetec.platform.member;

import android.widget.TextView;

import start.Device;

/** What the member-centre tests read off the screen. */
final class Screens {

    private Screens() {
    }

    static String text(Device device, String idName) {
        return ((TextView) device.find(idName, null)).getText().toString();
    }
}
