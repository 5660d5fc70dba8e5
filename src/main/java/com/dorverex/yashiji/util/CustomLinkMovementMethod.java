/*
 * Makes the links in a TextView tappable. On each down or up touch it maps the point to a
 * character offset and looks for a ClickableSpan there, firing it only on release. getInstance
 * hands out one shared instance, created on first use, to be set as a TextView's movement method.
 */
package com.dorverex.yashiji.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that runs the touched ClickableSpan on release without selecting it, so the
 * link gets no highlight background; touches outside a link are left to the TextView.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        Layout layout = widget.getLayout();
        // Moves, cancels and any other action return false so the TextView handles them itself;
        // without a layout no offset can be found.
        if ((action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) || layout == null) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll, e.g. touch x 120 with left padding 16 and scroll 0 gives layout x 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range at the touched offset returns the clickable spans that cover that
        // character.
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // DOWN also returns true so that this method still receives the gesture's UP; only UP
        // calls onClick, and only on the first span found.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
