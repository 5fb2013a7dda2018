package com.obvetec.platform;

import start.Device;

/** Starts the app and logs in from the home screen's status line, as a user does. */
public final class Session {

    private Session() {
    }

    /** The seed member zhangsan (complete profile, VIP). */
    public static Device loggedIn() throws Exception {
        return loggedIn("zhangsan", "123456");
    }

    public static Device loggedIn(String name, String password) throws Exception {
        return Device.launch()
                .act("tap tv_userstate")
                .act("type login_name " + name)
                .act("type login_password " + password)
                .act("tap login_login");
    }
}
