/*
 * Small working replacement of Android-PickerView (com.bigkoo.pickerview) for this app's build:
 * pickers shown in a Dialog whose wheels are platform NumberPickers; the choice is returned through
 * the listener when returnData() runs (the confirm button of the dialog calls it).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
