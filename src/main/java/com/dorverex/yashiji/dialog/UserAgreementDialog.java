/*
 * Shows a consent dialog for the service agreement and privacy policy that cannot be dismissed by
 * the back key or an outside touch. show() sets up the window and calls initView(). initView()
 * builds the agreement text with a clickable range that opens the agreement web page, and it wires
 * two buttons. onClick passes a button tap to UserAgreementCallBack and then closes the dialog.
 */
package com.dorverex.yashiji.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CustomLinkMovementMethod;
import com.dorverex.yashiji.util.NoLineClickSpan;

public class UserAgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_userAgreement, tv_seeUserAgreement, tv_agreement;
    private Context context;
    private UserAgreementCallBack callBack;

    /**
     * Implemented by the caller: agreement() runs for tv_agreement and seeAgreement() for
     * tv_seeUserAgreement.
     */
    public interface UserAgreementCallBack {

        void agreement();

        void seeAgreement();
    }

    public UserAgreementDialog(Context context, UserAgreementCallBack callBack) {

        super(context, R.style.dialog);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void show() {

        super.show();
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = View.inflate(this.context, R.layout.useragreement_dialog, null);
        window.setGravity(Gravity.CENTER);
        window.setContentView(v);
        window.setWindowAnimations(R.style.dialogStyle);

        // Neither outside touches nor the back key close the dialog, so the user must tap a button
        // or the inline link.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // Views are looked up in the layout that was just inflated, so initView runs on every
        // show.
        initView(v);

    }

    private void initView(View v) {

        tv_userAgreement = v.findViewById(R.id.tv_userAgreement);
        SpannableStringBuilder style = new SpannableStringBuilder("在此特别提醒您（用户）在注册成为用户之前，请认真阅读本《服务协议》、《隐私政策》（以下简称“协议”），尤其是加粗加下划线的内容，确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。除非您接受本协议所有条款，否则您无权注册、登录或使用本协议所涉服务。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议各项条款的约束。");
        // Characters 27 up to 40 (end exclusive) become a link. Tapping it opens the agreement
        // page in a web activity and closes the dialog. The cast requires the dialog's context to
        // be an Activity.
        style.setSpan(new NoLineClickSpan(context, R.color.color008, widget -> {
            ActivityUtils.startWebActivity((Activity) context,"服务协议及隐私政策",Constants.USERPROTOCOL);
            dismiss();
        }), 27, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_userAgreement.setText(style);
        // Without a link movement method the span would not receive taps.
        tv_userAgreement.setMovementMethod(CustomLinkMovementMethod.getInstance());
        tv_seeUserAgreement = v.findViewById(R.id.tv_seeUserAgreement);
        tv_agreement = v.findViewById(R.id.tv_agreement);
        tv_seeUserAgreement.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_seeUserAgreement:
                    callBack.seeAgreement();
                    break;
                case R.id.tv_agreement:
                    callBack.agreement();
                    break;
                default:
                    break;
            }
        }
        // dismiss() runs on every tap, including taps that clickTime() filters out.
        dismiss();
    }


}
