/*
 * Shows an image captcha in a dialog and reports two actions to listeners set by the caller: a tap
 * on the image, which asks for a new one, and confirm, which passes on the typed code trimmed. The
 * image and the error text are kept in fields and applied to the views only once they exist, so a
 * caller may set them before the dialog is shown. onCreateView replays the stored values onto the
 * new views.
 */
package com.selnovel.p2p.login.loginfragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovel.p2p.login.R;

/**
 * Asks for the image captcha: a tap on the image asks for a new one, confirm hands on the code
 * typed. The image (base64) and an error message may be set before or after the view exists.
 */
public class ImgVerificationCodeDialogFragment extends DialogFragment {
    private OnImgVerificationCodClickListener onImgVerificationCodClickListener;
    private OnBtnConfirmClickListener onBtnConfirmClickListener;
    private String imgVerification;
    private String errorMessage;
    /**
     * Null until onCreateView runs; the setters check them before they touch any view.
     */
    private ImageView image;
    private TextView error;

    public interface OnImgVerificationCodClickListener {
        void onClick();
    }

    public interface OnBtnConfirmClickListener {
        void onClick(String imgVerificationCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_img_verification_code, container, false);
        image = v.findViewById(R.id.img_verification_code);
        error = v.findViewById(R.id.tv_error_message);
        final EditText code = v.findViewById(R.id.et_img_verification_code);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onImgVerificationCodClickListener != null) {
                    onImgVerificationCodClickListener.onClick();
                }
            }
        });
        v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBtnConfirmClickListener != null) {
                    // The code is trimmed but may be empty; this fragment does not check it.
                    onBtnConfirmClickListener.onClick(code.getText().toString().trim());
                }
            }
        });
        // Applies the values that were set before the view existed.
        setImgVerification(imgVerification);
        setErrorMessage(errorMessage);
        return v;
    }

    public ImgVerificationCodeDialogFragment setOnImgVerificationCodClickListener(OnImgVerificationCodClickListener listener) {
        onImgVerificationCodClickListener = listener;
        return this;
    }

    public ImgVerificationCodeDialogFragment setOnBtnConfirmClickListener(OnBtnConfirmClickListener listener) {
        onBtnConfirmClickListener = listener;
        return this;
    }

    public void setImgVerification(String imgVerification) {
        this.imgVerification = imgVerification;
        // A null value is stored but leaves the view unchanged.
        if (image != null && imgVerification != null) {
            // Base64.decode throws IllegalArgumentException on bad base64; bytes that are not an
            // image make decodeByteArray return null, which empties the view.
            byte[] bytes = Base64.decode(imgVerification, Base64.DEFAULT);
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
        // A null message shows as empty text.
        if (error != null) {
            error.setText(message);
        }
    }
}
