package com.selnovel.p2p.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selnovel.p2p.base.AtheanApplication;
import com.selnovel.p2p.login.R;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Whether the text so far can begin a mainland mobile number: 1, then 3 to 9, then digits. */
    public static boolean checkMobileIsStart(String phone) {
        return phone != null && phone.matches("1[3-9]\\d*");
    }

    /** A whole mainland mobile number; otherwise a toast asks for a right one. */
    public static boolean checkPhone(String phone) {
        if (phone != null && phone.matches("1[3-9]\\d{9}")) {
            return true;
        }
        ToastUtils.showShort(AtheanApplication.gainContext().getString(R.string.phone_error));
        return false;
    }

    /** Shows the clear button while the field has text; a tap on it empties the field. */
    public static void operateCha(final EditText editText, final View cha) {
        cha.setVisibility(isEmpty(editText.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
        cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cha.setVisibility(isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
}
