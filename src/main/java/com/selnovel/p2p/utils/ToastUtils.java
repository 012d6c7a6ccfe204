/*
 * Shows a short toast with the given message, using the context that AtheanApplication.gainContext
 * returns.
 */
package com.selnovel.p2p.utils;

import android.widget.Toast;

import com.selnovel.p2p.base.AtheanApplication;

public class ToastUtils {
    public static void showShort(String message) {
        Toast.makeText(AtheanApplication.gainContext(), message, Toast.LENGTH_SHORT).show();
    }
}
