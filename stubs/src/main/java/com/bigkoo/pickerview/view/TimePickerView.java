/*
 * Small working replacement of Android-PickerView (com.bigkoo.pickerview) for this app's build:
 * pickers shown in a Dialog whose wheels are platform NumberPickers; the choice is returned through
 * the listener when returnData() runs (the confirm button of the dialog calls it).
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Picks a date and time with one wheel per field chosen by setType, within setRangDate. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final List<Integer> shown = new ArrayList<>();
    private final Calendar start;
    private final Calendar end;
    private final Calendar current;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = copyOr(options.startDate, 1900, 0, 1, 0, 0, 0);
        end = copyOr(options.endDate, 2100, 11, 31, 23, 59, 59);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null ? i < 3 : i < options.type.length && options.type[i]) {
                shown.add(i);
            }
        }
        initViews(shown.size());
        clampAndShow();
    }

    private static Calendar copyOr(Calendar c, int y, int m, int d, int h, int min, int s) {
        if (c != null) {
            return (Calendar) c.clone();
        }
        Calendar out = Calendar.getInstance();
        out.set(y, m, d, h, min, s);
        return out;
    }

    /** Takes the wheels' values into the current date, then keeps it in range and refreshes the wheels. */
    private void readWheels() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = current.get(FIELDS[i]);
        }
        for (int w = 0; w < shown.size(); w++) {
            values[shown.get(w)] = wheels.get(w).getValue();
        }
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.YEAR, values[0]);
        current.set(Calendar.MONTH, values[1]);
        current.set(Calendar.DAY_OF_MONTH, Math.min(values[2], current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        current.set(Calendar.HOUR_OF_DAY, values[3]);
        current.set(Calendar.MINUTE, values[4]);
        current.set(Calendar.SECOND, values[5]);
        clampAndShow();
    }

    private void clampAndShow() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            int value = current.get(field);
            int w = shown.indexOf(i);
            if (w >= 0) {
                String[] texts = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    int display = field == Calendar.MONTH ? v + 1 : v;
                    String label = options.labels != null && i < options.labels.length && options.labels[i] != null
                            ? options.labels[i] : "";
                    texts[v - min] = (field == Calendar.YEAR ? String.valueOf(display)
                            : String.format(Locale.US, "%02d", display)) + label;
                }
                fill(wheels.get(w), min, max, texts, value);
            }
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
        }
    }

    @Override
    protected void onWheelChanged() {
        readWheels();
    }

    @Override
    public void returnData() {
        readWheels();
        if (options.timeSelectListener != null) {
            // The view argument is always null in this stub, while the library passes the clicked
            // view to onTimeSelect.
            options.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }
}
