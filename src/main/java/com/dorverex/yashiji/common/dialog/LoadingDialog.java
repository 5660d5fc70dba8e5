/*
 * A modal loading box that only the nested Builder can create, since the constructor is private.
 * Builder collects a message and a back-key flag, and create() builds the dialog and then applies
 * both. The constructor inflates the layout and sets up the window once per dialog.
 */
package com.dorverex.yashiji.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorverex.yashiji.R;

/**
 * A small modal box with a spinner and a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private TextView tv_message;

    private LoadingDialog(Context context) {
        super(context);
        // Android requires the title feature to be requested before setContentView, which is
        // called a few lines below; moving this after it throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        tv_message = view.findViewById(R.id.tv_loadingdialog_message);
        setContentView(view);
        Window window = getWindow();
        // getWindow() can return null, so the styling is guarded. The transparent background lets
        // the layout's own shape show, and a dim of 0 leaves the screen behind unshaded.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        // A touch outside the box does not close it; only the back key can, and only when
        // cancelable is true.
        setCanceledOnTouchOutside(false);
    }

    private void setMessage(String message) {
        tv_message.setText(message);
        // A null or empty message hides the text view, so only the spinner shows.
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to true: the back key closes the dialog unless setCancelable(false) is called
         * before create().
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether the back key closes the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
