/*
 * Bottom dialog for typing and sending a live-chat message, prefilled with the given text and
 * opening the soft keyboard on its own. show() inflates the layout and calls initView to bind the
 * field and send icon, then keeps the icon in step with whether the trimmed text is empty. A
 * message can leave through the send icon or the keyboard's send action, and both hand the
 * untrimmed text to CallBack. The overridden dismiss hides the keyboard before closing.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.util.SoftInputUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播发布消息弹框
 */
public class SendMessageDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView iv_live_sendmessage;
    private EditText et_live_message;
    private CallBack callBack;
    private String message;

    public SendMessageDialog(Context context, String message, CallBack callBack) {
        super(context, R.style.dialog1);
        this.context = context;
        this.message=message;
        this.callBack=callBack;

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this dialog bring up and use the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = View.inflate(context, R.layout.sendmessage_dialog, null);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView(view);
        // Only the active icon is set here; with an empty prefill the icon stays as the layout
        // defines it until the watcher first runs.
        if (et_live_message.getText().toString().trim().length()!=0){
            iv_live_sendmessage.setImageResource(R.mipmap.icon_live_sendmessage);
        }
        et_live_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "   " shows the inactive icon.
                if (s.toString().trim().length()==0){
                    iv_live_sendmessage.setImageResource(R.mipmap.icon_live_unsendmessage);
                }else {
                    iv_live_sendmessage.setImageResource(R.mipmap.icon_live_sendmessage);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void initView(View view) {
        iv_live_sendmessage = view.findViewById(R.id.iv_live_sendmessage);
        et_live_message = view.findViewById(R.id.et_live_message);
        iv_live_sendmessage.setOnClickListener(this);
        et_live_message.setText(message);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        et_live_message.setFocusableInTouchMode(true);//获取焦点
        et_live_message.requestFocus();
        // The 300 ms delay gives the window time to attach and the field time to take focus before
        // the keyboard is requested; the task runs on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(context);
                et_live_message.setImeOptions(EditorInfo.IME_ACTION_SEND);
            }
        }, 300);
        // The dialog is dismissed on any editor action before the checks, so empty text or a
        // non-send action still closes it without sending.
        et_live_message.setOnEditorActionListener((v, actionId, event) -> {
            dismiss();
            if (TextUtils.isEmpty(et_live_message.getText().toString().trim())){
                return false;
            }
            if (actionId ==  EditorInfo.IME_ACTION_SEND) {
                // The callback gets the text untrimmed, e.g. " hi " stays " hi ", although the
                // empty check used the trimmed form.
                callBack.sendMessage(et_live_message.getText().toString());
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_live_sendmessage:
                    // Whitespace-only input keeps the dialog open and sends nothing.
                    if (TextUtils.isEmpty(et_live_message.getText().toString().trim())){
                        return;
                    }
                    dismiss();
                    callBack.sendMessage(et_live_message.getText().toString());
                    break;
                case R.id.iv_shopcart_close:
                    dismiss();
                    break;

            }
        }
    }
    @Override
    public void dismiss() {
        // The keyboard is hidden only while a TextView, such as the message field, holds focus;
        // otherwise the dialog just closes.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public interface CallBack {
       void sendMessage(String message);
    }
}
