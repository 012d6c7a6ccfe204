/*
 * Keeps the application as a static context and starts MobSDK; gainContext returns null until
 * onCreate has run.
 */
package com.selnovel.p2p.base;

import android.app.Application;
import android.content.Context;

import com.mob.MobSDK;

public class AtheanApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MobSDK.init(this);
    }

    public static Context gainContext() {
        return context;
    }
}
