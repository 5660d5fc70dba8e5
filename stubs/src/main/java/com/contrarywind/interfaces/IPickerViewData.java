/*
 * Small working replacement of Android-PickerView (com.bigkoo.pickerview) for this app's build:
 * pickers shown in a Dialog whose wheels are platform NumberPickers; the choice is returned through
 * the listener when returnData() runs (the confirm button of the dialog calls it).
 */
package com.contrarywind.interfaces;

/** An option that gives the picker the text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
