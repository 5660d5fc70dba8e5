/*
 * Small working replacement of DToast (com.dovar.dtoast) for this app's build: make(context)
 * collects the text and gravity, show() shows them as a platform Toast on the main thread, and
 * cancel() takes the shown toast away.
 */
package com.dovar.dtoast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private final Context context;
    private CharSequence text = "";
    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    private DToast(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    /** Sets the text of the toast's text view {@code viewId} (the default toast has just that one text). */
    public DToast setText(int viewId, String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow();
        } else {
            MAIN.post(this::showNow);
        }
    }

    private void showNow() {
        if (current != null) {
            current.cancel();
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // On Android 11 and later targets, setGravity does nothing on a text toast like this one,
        // unlike the library, whose position always applies.
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        current = toast;
        toast.show();
    }

    /** Takes away the toast that is showing, if any. */
    public static void cancel() {
        Runnable cancel = () -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancel.run();
        } else {
            MAIN.post(cancel);
        }
    }
}
