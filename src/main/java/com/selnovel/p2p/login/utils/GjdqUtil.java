package com.selnovel.p2p.login.utils;

import com.selnovel.p2p.base.AtheanApplication;
import com.selnovel.p2p.login.R;
import com.selnovel.p2p.login.view.GJDQBean;
import com.selnovel.p2p.utils.ToastUtils;

public class GjdqUtil {
    /** Whether the phone fits the region's pattern; otherwise a toast asks for a right one. */
    public static boolean chechGjdqPhone(GJDQBean bean, String phone) {
        if (phone != null && phone.matches(bean.getPattern())) {
            return true;
        }
        ToastUtils.showShort(AtheanApplication.gainContext().getString(R.string.phone_error));
        return false;
    }
}
