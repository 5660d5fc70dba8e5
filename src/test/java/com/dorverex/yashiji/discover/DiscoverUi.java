package com.dorverex.yashiji.discover;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.ui.fragment.HomeFragment;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the discover tests do as a user: tap, scroll, find the shown views, see the next screen asked for. */
final class DiscoverUi {
    private DiscoverUi() {
    }

    /** A tap: the screens drop taps closer than 300 ms of real time. */
    static void tap(View v) {
        assertNotNull("nothing to tap", v);
        // The 300 ms idle after each click puts the next tap outside the window in which the
        // screens drop taps.
        Host.pause();
        v.performClick();
        Host.idle(300);
    }

    static void tap(View root, String text) {
        tap(textView(root, text));
    }

    /** The next screen the app asked for (not launched). */
    static Intent next() {
        // Idles before reading so that a start posted after the click is already recorded. Fails
        // if nothing was started.
        Host.idle(600);
        Intent i = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    static String screen(Intent i) {
        // Only for intents with an explicit component; getComponent() is null for an action-only
        // intent such as a settings request.
        return i.getComponent().getClassName();
    }

    /** A page of the 首页 tab (关注 and 推荐 use the same layout). */
    static View homePage(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(c)) {
                        return c.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Scrolls the list to its last row once its rows are in (an XRecyclerView then loads the next page). */
    static void scrollToEnd(RecyclerView rv) {
        // refresh row, header and footer are always there
        Host.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 3);
        Host.idle(300);
        // Up to five passes. The count is read again on each pass because reaching the end can
        // load a further page. After the fifth pass it returns without failing.
        for (int i = 0; i < 5; i++) {
            int last = rv.getAdapter().getItemCount() - 1;
            rv.smoothScrollToPosition(last);
            Host.idle(1500);
            // Reaching the row before the footer counts as the end: with 10 items, last is 9 and a
            // visible position of 8 stops the loop.
            if (((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() >= last - 1) {
                return;
            }
        }
    }

    /** The first shown view with this id under root. */
    static View visible(View root, int id) {
        // A hidden or gone view hides its whole subtree, so its children are never searched.
        // Children are searched depth-first in order, and the first match wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = visible(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The clickable view that shows this text (or holds the view that does). */
    static View textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly; a TextView whose text only contains it does not match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View c = root;
            // Climbs to the nearest clickable ancestor. If none is clickable, it returns the
            // topmost View ancestor, and a tap on that may do nothing.
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = textView(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text. */
    static TextView shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Unlike textView, this returns the TextView itself rather than a clickable ancestor.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = shown(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void awaitToast(String text) {
        Host.await(() -> ShadowToast.showedToast(text));
    }
}
