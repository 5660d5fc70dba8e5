/*
 * Collects free-text feedback, capped at 200 characters with a live "n/200" counter, and sends it
 * through the user controller. A text watcher keeps the counter and the cap in step as the user
 * types. The commit button is gated by clickTime() and an emptiness check before saveFeedBack
 * runs. A loading indicator covers the request, and the activity closes only when the call
 * succeeds.
 */
package com.dorverex.yashiji.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.network.NetObserver;

public class FeedBackActivity extends BaseActivity {
    private EditText et_feedback_content;
    private TextView tv_feedback_num;
    private TextView tv_feedback_commit;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        et_feedback_content = findViewById(R.id.et_feedback_content);
        tv_feedback_num = findViewById(R.id.tv_feedback_num);
        tv_feedback_commit = findViewById(R.id.tv_feedback_commit);
        et_feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over 200 characters, the text is cut back to its first 200 instead of being
                // counted. Example: pasting up to 250 characters calls setText with 200, which
                // fires this watcher again with length 200 and sets the counter to "200/200".
                if (s.length()<=200) {
                    tv_feedback_num.setText(s.length() + "/" + 200);
                }else {
                    et_feedback_content.setText(s.subSequence(0, 200));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_feedback_commit.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "意见与反馈";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(clickTime()){
            if (view.getId()==R.id.tv_feedback_commit){
                // The text is trimmed only for this check, so input of spaces alone is refused,
                // while saveFeedBack sends the untrimmed text.
                if (TextUtils.isEmpty(et_feedback_content.getText().toString().trim())){
                    ToastUtil.showToast(FeedBackActivity.this,"请您输入反馈意见");
                }else {
                    saveFeedBack();
                }

            }
        }
    }

    /**
     * 意见反馈
     */
    private void saveFeedBack() {
        // Every callback below hides this indicator, so it never stays up after success, failure
        // or error.
        showLoadingText();
        ControllerUtils.getUserControllerInstance().saveFeedBack(et_feedback_content.getText().toString(),
                new NetObserver<Object>(Object.class){
                    @Override
                    protected void onSuccess(Object o) {
                        hideLoadingText();
                        ToastUtil.showToast(FeedBackActivity.this,"感谢您为我们提出宝贵意见，我们会尽快处理");
                        finish();
                    }

                    @Override
                    protected void onFail(String code, String description) {
                        // Failure and error only dismiss the loading indicator. No message is
                        // shown, and the typed text stays for another try.
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String msg) {
                        hideLoadingText();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
