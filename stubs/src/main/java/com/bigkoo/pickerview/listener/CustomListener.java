/*
 * Small working replacement of Android-PickerView (com.bigkoo.pickerview) for this app's build:
 * pickers shown in a Dialog whose wheels are platform NumberPickers; the choice is returned through
 * the listener when returnData() runs (the confirm button of the dialog calls it).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the inflated custom layout (setLayoutRes) so the caller can wire its own buttons. */
public interface CustomListener {
    void customLayout(View v);
}
