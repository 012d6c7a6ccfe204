/*
 * Binds a phone number to an account: a third-party login identified by the unionLoginId intent
 * extra, or an email login when loginType is 8. Text watchers keep the submit button enabled only
 * while both the phone field and the SMS-code field hold text. Typing a phone number that passes a
 * prefix check asks the presenter whether an image captcha is needed. The presenter answers
 * through the view callbacks here, which show or hide the captcha row, start the 60-second resend
 * countdown, or show toasts. The captcha token saved in needCheckImgVerificationCode is added to
 * later requests built by getLoginDocument.
 */
package com.selnovel.p2p.login.newlogin.bindphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovel.p2p.Constants;
import com.selnovel.p2p.base.AtheanApplication;
import com.selnovel.p2p.base.BaseActivity;
import com.selnovel.p2p.login.Bean.LoginDocument;
import com.selnovel.p2p.login.R;
import com.selnovel.p2p.login.loginfragment.ImgVerificationCodeDialogFragment;
import com.selnovel.p2p.login.utils.GjdqUtil;
import com.selnovel.p2p.login.view.GJDQBean;
import com.selnovel.p2p.login.view.GJDQPopwindow;
import com.selnovel.p2p.utils.ButtonUtils;
import com.selnovel.p2p.utils.ClickUtils;
import com.selnovel.p2p.utils.StringUtils;
import com.selnovel.p2p.utils.ToastUtils;

public class BindPhoneActivity extends BaseActivity implements BindPhoneView,View.OnClickListener{
    public TextView tv_name;
    /**
     * mRlCha is the clear button for the phone field, and rl_cha_validate_code is the clear button
     * for the SMS-code field.
     */
    public RelativeLayout mRlCha,rl_cha_validate_code;
    public TextView tv_get_captcha;
    public EditText et_input_phone,et_input_validate_code;
    public TextView tv_login;
    public String unionLoginId;
    /**
     * Stays null until a region is picked in the popup; while it is null, the captcha button
     * checks the phone with StringUtils.checkPhone instead of GjdqUtil.
     */
    public GJDQBean curGJDQbean = null;
    public BindPhonePresenter mPresenter;
    public RelativeLayout rl_big_back;

    //填写资料部分的归属地
    public TextView phoneGjdq;
    public GJDQPopwindow gjdqPopwindow;
    //用户邮箱
    public String userEmail = "";
    //用户绑定邮箱密码
    public String passwordEmail = "";
    //登录类型，8：邮箱登录
    public int loginType = 0 ;

    /**
     * Non-null only while a countdown runs. doCountDownTimeWork returns early while it is set, and
     * onFinish sets it back to null, so only one timer runs at a time.
     */
    public  CountDownTimer mCountDownTimer;

    public LinearLayout verification_code;
    public ImageView img_getvercode;
    public RelativeLayout rl_cha_vercode;
    public View v_divide_line4;
    public EditText ed_login_verification_code;

    public ImgVerificationCodeDialogFragment mImgVerificationCodeDialogFragment;
    /**
     * Set to true once the presenter reports that an image captcha is required.
     */
    public boolean checkImage = false;
    /**
     * The last document received in needCheckImgVerificationCode. On submit for a non-email bind,
     * the typed image code is copied into it.
     */
    public LoginDocument loginDocument;
    /**
     * Captcha token from the presenter. getLoginDocument sends it only while the captcha row is
     * visible.
     */
    public String imageKey;
    /**
     * Snapshot of the image-captcha field taken on each non-email submit, read back through
     * getCheckImageCode.
     */
    public String checkImageCode = "";

    @Override
    public int bindLayout() {
        return R.layout.fragment_union_bind_phone;
    }

    @Override
    public void doBusiness(Context mContext) {
        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. A non-empty phone shows the clear button, and its
                // empty-the-field listener is attached again on each edit.
                if (et_input_phone !=null && et_input_phone.getText() != null && !StringUtils.isEmpty(
                        et_input_phone.getText().toString())) {
                    mRlCha.setVisibility(View.VISIBLE);
                    mRlCha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            et_input_phone.setText("");
                        }
                    });
                    // Only numbers passing checkMobileIsStart trigger the captcha query, so each
                    // further keystroke on such a number calls the presenter again.
                    if (StringUtils.checkMobileIsStart(et_input_phone.getText().toString())) {
                        mPresenter.checkImgVerificationAvailable(getLoginDocument());
                    }
                } else {
                    mRlCha.setVisibility(View.INVISIBLE);
                }
                // Same rule as the code field's watcher: submit is clickable only when both fields
                // are non-empty, and the pressed-style drawable marks the disabled state.
                if (StringUtils.isEmpty(et_input_phone.getText().toString()) ||
                        StringUtils.isEmpty(et_input_validate_code.getText().toString())) {
                    tv_login.setClickable(false);
                    tv_login.setBackgroundResource(R.drawable.shape_login_press_new);
                } else {
                    tv_login.setClickable(true);
                    tv_login.setBackgroundResource(R.drawable.shape_login_normal_new);
                }
            }
        });
    }

    /**
     * Disables the view and shows the seconds left; integer division truncates, so 59,999 ms
     * displays as "59s". After 60 s it restores the re-get text, the captcha background and the
     * accent colour, then makes the view clickable again. A call made while a countdown is running
     * is ignored.
     */
    public void doCountDownTimeWork(final TextView tvView) {
        if (tvView == null) {
            return;
        }
        if (mCountDownTimer != null) {
            return;
        }
        tvView.setClickable(false);
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvView.setText(R.string.re_get_verification_code);
                tvView.setClickable(true);
                tvView.setBackgroundResource(R.drawable.bg_captcha);
                tvView.setTextColor(getResources().getColor(R.color.color_BE2038));
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public TextView getCaptchaText() {
        return tv_get_captcha;
    }

    @Override
    public String getCheckImageCode() {
        return checkImageCode;
    }

    public GJDQBean getCurGJDQbean() {
        return curGJDQbean;
    }

    @Override
    public int getCurrentType() {
        return Constants.BIND_PHONE_TYPE;
    }

    /**
     * Builds a new request from the current field values on every call. The image code and its
     * token are added only while the captcha row is visible and its field has text, so a hidden
     * row sends no captcha even if stale text or a stored token remains.
     */
    public LoginDocument getLoginDocument() {
        LoginDocument mLoginDocument = new LoginDocument();
        mLoginDocument.setTelephone(getTelephone())
                .setCaptchasType(getCurrentType())
                .setVerificationCode(getVerificationCode());
        if (verification_code.getVisibility() == View.VISIBLE && ed_login_verification_code.getText().length() != 0) {
            mLoginDocument.setImgVerificationCode(ed_login_verification_code.getText().toString().trim());
            mLoginDocument.setImgVerificationCodeToken(imageKey);
        }
        return mLoginDocument;
    }

    @Override
    public String getTelephone() {
        return et_input_phone.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return et_input_validate_code.getText().toString().trim();
    }

    @Override
    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void initPresenter() {
        // Must run before any watcher or click fires, since every callback here goes through
        // mPresenter.
        mPresenter = new BindPhonePresenterIml(this);
    }

    @Override
    public void initView(View v) {
        tv_name = v.findViewById(R.id.tv_name);
        rl_big_back = v.findViewById(R.id.rl_big_back);
        // These extras decide which bind call submit makes. Missing string extras come back as
        // null, and a missing loginType falls back to 0.
        unionLoginId = getIntent().getStringExtra("unionLoginId");
        userEmail = getIntent().getStringExtra("userEmail");
        passwordEmail = getIntent().getStringExtra("passwordEmail");
        loginType = getIntent().getIntExtra("loginType" , 0);
        mRlCha = v.findViewById(R.id.rl_cha);
        rl_cha_validate_code = v.findViewById(R.id.rl_cha_validate_code);
        tv_get_captcha = v.findViewById(R.id.tv_get_captcha);

        et_input_phone = v.findViewById(R.id.et_input_phone);
        et_input_validate_code = v.findViewById(R.id.et_input_validate_code);
        tv_login = v.findViewById(R.id.tv_login);

        tv_get_captcha.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        // Submit starts disabled and stays so until a watcher sees text in both fields.
        tv_login.setClickable(false);
        rl_big_back.setOnClickListener(this);
        tv_login.setBackgroundResource(R.drawable.shape_login_press_new);
        StringUtils.operateCha(et_input_phone,mRlCha);
        StringUtils.operateCha(et_input_validate_code,rl_cha_validate_code);

        verification_code = v.findViewById(R.id.verification_code);
        img_getvercode = v.findViewById(R.id.img_getvercode);
        img_getvercode.setOnClickListener(this);
        rl_cha_vercode = v.findViewById(R.id.rl_cha_vercode);
        rl_cha_vercode.setOnClickListener(this);
        v_divide_line4 = v.findViewById(R.id.v_divide_line4);
        ed_login_verification_code = v.findViewById(R.id.ed_login_verification_code);

        // Re-evaluates the submit state when the SMS code changes, so edits to either field keep
        // the button in sync.
        et_input_validate_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (StringUtils.isEmpty(et_input_phone.getText().toString()) ||
                        StringUtils.isEmpty(et_input_validate_code.getText().toString())) {
                    tv_login.setClickable(false);
                    tv_login.setBackgroundResource(R.drawable.shape_login_press_new);
                } else {
                    tv_login.setClickable(true);
                    tv_login.setBackgroundResource(R.drawable.shape_login_normal_new);
                }
            }
        });

        ed_login_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        //归属地
        phoneGjdq = v.findViewById(R.id.et_input_phone_gjdq);
        phoneGjdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The popup is created once and reused; each tap toggles it between shown and
                // dismissed.
                if(gjdqPopwindow == null){
                    gjdqPopwindow = new GJDQPopwindow(BindPhoneActivity.this);
                }

                if(!gjdqPopwindow.isShowing()){

                    gjdqPopwindow.showAsDropDown(phoneGjdq);

                }else {
                    gjdqPopwindow.dismiss();
                }
                // The callback is re-set on every tap. Choosing a region stores it, which switches
                // later captcha-button validation to GjdqUtil, and shows the region name.
                gjdqPopwindow.setCallBack(new GJDQPopwindow.itemCallBack() {
                    @Override
                    public void itemChoose(GJDQBean bean) {

                        setCurGJDQbean(bean);
                        phoneGjdq.setText(bean.getName());

                        gjdqPopwindow.dismiss();
                    }
                });
            }
        });



    }

    /**
     * Shows the captcha row and divider, clears any earlier answer, and decodes the image from
     * base64. It also keeps the document and its token for later requests. If decoding fails, the
     * image view receives null.
     */
    @Override
    public void needCheckImgVerificationCode(LoginDocument loginDocument) {
        checkImage = true;
        verification_code.setVisibility(View.VISIBLE);
        v_divide_line4.setVisibility(View.VISIBLE);
        ed_login_verification_code.setText("");
        img_getvercode.setImageBitmap(stringtoBitmap(loginDocument.getImgVerificationCodeBytes()));
        this.loginDocument = loginDocument;
        imageKey = loginDocument.getImgVerificationCodeToken();
    }

    /**
     * Only hides the row; imageKey and the stored document are kept, but getLoginDocument stops
     * sending them because the row is no longer visible.
     */
    @Override
    public void notNeedCheckImgVerificationCode(LoginDocument loginDocument) {
        verification_code.setVisibility(View.GONE);
        v_divide_line4.setVisibility(View.GONE);
    }

    /**
     * Requests an SMS code after checking only that the phone is non-empty, with no region check
     * and no double-click guard.
     */
    public void onBtnGetVerificationCodeClick() {
        LoginDocument loginDocument = getLoginDocument();
        if (loginDocument.isTelephoneEmpty()) {
            ToastUtils.showShort(getString(R.string.input_phone));
            return;
        }
        mPresenter.getValidateCode(loginDocument);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_big_back){
            finish();
            return;
        }if (v.getId() == R.id.tv_get_captcha) { //获取验证码
            // Order on the captcha button: fast-click throttle, then a region-specific phone check
            // if a region is chosen, otherwise the generic check. A second throttle runs before
            // the request, and any failed step returns without requesting.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            if (curGJDQbean != null){
               if(!GjdqUtil.chechGjdqPhone(curGJDQbean,et_input_phone.getText().toString())){
                   return;
               }
            }else if(!StringUtils.checkPhone(et_input_phone.getText().toString())){
                return;
            }
            if (!ButtonUtils.isFastDoubleClick()) {
                mPresenter.getValidateCode(getLoginDocument());
            }
        } else if (v.getId() == R.id.tv_login) {
            // Null guards on the fields and their text; any failure returns before a bind call.
            if(et_input_phone == null){
                return;
            }
            if(et_input_phone.getText() == null){
                return;
            }
            if(et_input_validate_code == null){
                return;
            }
            if(et_input_validate_code.getText() == null){
                return;
            }

            // Email logins (type 8 with a non-empty email extra) bind using the email and password
            // extras; every other case binds with unionLoginId.
            if(loginType == 8 && !StringUtils.isEmpty(userEmail)){
                mPresenter.bindEmailPhone(et_input_phone.getText().toString(), et_input_validate_code.getText().toString(), userEmail, passwordEmail);

            }else{


                // Copies the typed image code into the stored document only when both exist;
                // checkImageCode below is overwritten even with an empty string.
                if(loginDocument != null && !StringUtils.isEmpty(ed_login_verification_code.getText().toString())){
                    loginDocument.setImgVerificationCode(ed_login_verification_code.getText().toString());
                }

                setCheckImageCode(ed_login_verification_code.getText().toString());

                mPresenter.bindPhone(et_input_phone.getText().toString(), et_input_validate_code.getText().toString(), unionLoginId);


            }
        }
        // These checks are not chained with else, so they run after every click but match only
        // their own views. Tapping the image requests a fresh captcha and clears the old answer.
        if(v.getId() == R.id.img_getvercode){
            mPresenter.checkImgVerificationAvailable(getLoginDocument());
            ed_login_verification_code.setText("");
        }
        // Matches by view object rather than id. The clear button empties only the image-captcha
        // answer.
        if(v.equals(rl_cha_vercode)){
            ed_login_verification_code.setText("");
        }
    }

    @Override
    public void onTelephoneUnregistered(LoginDocument loginDocument) {
        ToastUtils.showShort(loginDocument.getMessage());
    }

    /**
     * If the server asks for an image captcha, the captcha is refreshed and the error goes to the
     * dialog if it is attached, else to a toast. Otherwise the server message is toasted, or a
     * generic failure text when that message is empty.
     */
    @Override
    public void sendVerificationCodeFailed(LoginDocument loginDocument) {
        if (loginDocument.isNeedImgVerificationCode()) {
            mPresenter.checkImgVerificationAvailable(loginDocument);
            showImgVerificationCodeDialogErrorMessage(loginDocument.getMessage());
        } else {
            if (!StringUtils.isEmpty(loginDocument.getMessage())) {
                ToastUtils.showShort(loginDocument.getMessage());
            } else {
                ToastUtils.showShort(AtheanApplication.gainContext().getString(R.string.failure_to_obtain));
            }
        }
    }

    /**
     * Toasts the server message or a default success text, then starts the resend countdown on the
     * captcha button.
     */
    @Override
    public void sendVerificationCodeSuccessful(LoginDocument loginDocument) {
        if (loginDocument.getMessage() != null && !TextUtils.isEmpty(loginDocument.getMessage())) {
            ToastUtils.showShort(loginDocument.getMessage());
        } else {
            ToastUtils.showShort(getContext().getString(R.string.jrmf_rp_verify_code_suss));
        }
        doCountDownTimeWork(getCaptchaText());
    }
    @Override
    public void setCheckImageCode(String checkImageCode) {
        this.checkImageCode = checkImageCode;
    }

    /**
     * base64转为bitmap
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        // Returns null on failure: a Base64 decode error is caught and printed, and
        // BitmapFactory.decodeByteArray returns null for bytes that are not an image.
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setCurGJDQbean(GJDQBean curGJDQbean) {
        this.curGJDQbean = curGJDQbean;
    }

    /**
     * Dismisses only when the dialog exists and is attached; any exception from dismiss is caught
     * and printed.
     */
    private void dismissImgVerificationCodeDialog() {
        if (mImgVerificationCodeDialogFragment == null) {
            return;
        }
        if (mImgVerificationCodeDialogFragment.isAdded()) {
            try {
                mImgVerificationCodeDialogFragment.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toasts the message when the dialog is absent or detached.
     */
    private void showImgVerificationCodeDialogErrorMessage(String message) {
        if (mImgVerificationCodeDialogFragment != null && mImgVerificationCodeDialogFragment.isAdded()) {
            mImgVerificationCodeDialogFragment.setErrorMessage(message);
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * Creates the dialog once and rebinds both listeners to the given document on every call. An
     * image tap re-queries the captcha; confirm writes the entered code into the document and
     * requests the SMS code again. The dialog cannot be cancelled, and it is shown only if not
     * already added, so repeat calls update the image in place.
     */
    private void showImgVerificationDialog(final LoginDocument loginDocument) {
        if (mImgVerificationCodeDialogFragment == null) {
            mImgVerificationCodeDialogFragment = new ImgVerificationCodeDialogFragment();
        }
        mImgVerificationCodeDialogFragment.setOnImgVerificationCodClickListener(new ImgVerificationCodeDialogFragment.OnImgVerificationCodClickListener() {
            @Override
            public void onClick() {
                mPresenter.checkImgVerificationAvailable(loginDocument);
            }
        })
                .setOnBtnConfirmClickListener(new ImgVerificationCodeDialogFragment.OnBtnConfirmClickListener() {
                    @Override
                    public void onClick(String imgVerificationCode) {
                        loginDocument.setImgVerificationCode(imgVerificationCode);
                        mPresenter.getValidateCode(loginDocument);
                    }
                })
                .setCancelable(false);
        mImgVerificationCodeDialogFragment.setImgVerification(loginDocument.getImgVerificationCodeBytes());

        if (!mImgVerificationCodeDialogFragment.isAdded()) {
            mImgVerificationCodeDialogFragment.show(getSupportFragmentManager(), "ImgVerificationCodeDialogFragment");
        }
    }
}
