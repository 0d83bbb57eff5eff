/*
 * Application subclass whose startup adds nothing beyond the framework default.
 */
package com.telrilor.tanks;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        // Android requires this super call, otherwise it throws SuperNotCalledException.
        super.onCreate();
    }
}
