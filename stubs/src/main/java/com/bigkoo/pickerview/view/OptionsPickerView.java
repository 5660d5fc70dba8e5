/*
 * Small working replacement of Android-PickerView (com.bigkoo.pickerview) for this app's build:
 * pickers shown in a Dialog whose wheels are platform NumberPickers; the choice is returned through
 * the listener when returnData() runs (the confirm button of the dialog calls it).
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** Picks up to three linked options: the second list depends on the first choice, the third on both. */
public class OptionsPickerView<T> extends BasePickerView {
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private final int[] selected = new int[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
        initViews(3);
        refresh();
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        selected[0] = selected[1] = selected[2] = 0;
        refresh();
    }

    private List<?> level(int i) {
        if (i == 0) {
            return options1;
        }
        if (i == 1) {
            return options2 == null || selected[0] >= options2.size() ? null : options2.get(selected[0]);
        }
        if (options3 == null || selected[0] >= options3.size()) {
            return null;
        }
        List<? extends List<?>> byFirst = options3.get(selected[0]);
        return byFirst == null || selected[1] >= byFirst.size() ? null : byFirst.get(selected[1]);
    }

    private void readWheels() {
        for (int i = 0; i < 3; i++) {
            if (wheels.get(i).getVisibility() == NumberPicker.VISIBLE) {
                selected[i] = wheels.get(i).getValue();
            }
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < 3; i++) {
            List<?> items = level(i);
            NumberPicker wheel = wheels.get(i);
            if (items == null || items.isEmpty()) {
                selected[i] = 0;
                wheel.setVisibility(i == 0 ? NumberPicker.INVISIBLE : NumberPicker.GONE);
                continue;
            }
            wheel.setVisibility(NumberPicker.VISIBLE);
            selected[i] = Math.min(selected[i], items.size() - 1);
            String[] texts = new String[items.size()];
            for (int k = 0; k < texts.length; k++) {
                Object item = items.get(k);
                texts[k] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item);
            }
            fill(wheel, 0, texts.length - 1, texts, selected[i]);
        }
    }

    @Override
    protected void onWheelChanged() {
        readWheels();
    }

    @Override
    public void returnData() {
        readWheels();
        if (options.optionsSelectListener != null) {
            // The view argument is always null in this stub, while the library passes the clicked
            // view to onOptionsSelect.
            options.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], null);
        }
    }
}
