package com.selnovel.p2p;

public class Constants {
    /** captchasType sent with SMS-code requests made for binding a phone. */
    public static final int BIND_PHONE_TYPE = 3;
}
