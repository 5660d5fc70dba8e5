/*
 * Reads and writes plain text on the system clipboard through the application context, and can
 * register a listener for clipboard changes. Each method looks up the clipboard service anew, so
 * no state is kept between calls.
 */
package com.dorverex.yashiji.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorverex.yashiji.app.YSJApplication;

/**
 * 剪贴板
 */

public class ClipboardUtil {
    /**
     * Returns the first item's text, or "" when there is no clip, no items, or the first item's
     * text is null or empty, so callers never get null.
     */
    public static String getPasteText() {
        ClipboardManager clipboard = (ClipboardManager) YSJApplication.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            if(TextUtils.isEmpty(text)) return "";
            else return text.toString();
        }
        return "";
    }

    public static void copy(TextView textView) {
        ClipboardManager clipboard = (ClipboardManager) YSJApplication.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before copying, and the clip label is null.
        ClipData clip = ClipData.newPlainText(null, textView.getText().toString().trim());
        clipboard.setPrimaryClip(clip);
    }
    public static void copy(String content) {
        ClipboardManager clipboard = (ClipboardManager) YSJApplication.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
    }

    //系统剪切板内容变化监听器
    public void clipChanged() {
        // Each call registers one more listener, so after n calls every clipboard change prints n
        // lines.
        ClipboardManager cmb = (ClipboardManager) YSJApplication.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.addPrimaryClipChangedListener(() -> System.out.println("onPrimaryClipChanged()"));
    }
}
