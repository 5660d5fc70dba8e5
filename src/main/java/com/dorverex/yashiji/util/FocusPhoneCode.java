/*
 * Verification-code input built on PhoneCode. The box for the next character to be typed is drawn
 * in focusColor, and once the view is attached to a window it focuses editText and asks for the
 * soft keyboard.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.dorverex.yashiji.R;

/**
 * 验证码输入框（带焦点）：显示时自动获取焦点并弹出键盘，下一位待输入的格子用主题色标出
 */
public class FocusPhoneCode extends PhoneCode {

    private final int focusColor;

    public FocusPhoneCode(Context context) {
        this(context, null);
    }

    public FocusPhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusColor = ColorUtils.getTextColor(context, R.color.color008);
        // The boxes were first drawn by the super constructor, before focusColor was set.
        showCode("");
    }

    @Override
    protected int boxColor(int index, int length) {
        // index == length picks the box just after the typed characters, e.g. with 2 digits typed
        // box 2, the third, is coloured; the others keep PhoneCode's colour.
        return index == length ? focusColor : super.boxColor(index, length);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        editText.requestFocus();
        // The keyboard request is posted so it runs on a later pass of the message queue, after
        // the focus request has taken effect; imm is checked because getSystemService can return
        // null.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
