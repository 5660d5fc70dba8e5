/*
 * Small working replacement of zhy flowlayout (com.zhy.view.flowlayout) for this app's build: the
 * adapter that gives a TagFlowLayout its tags, one view per item.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final List<OnDataChangedListener> listeners = new ArrayList<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Builds the view of the tag at {@code position}; {@code parent} is the layout that shows it. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds every tag of the layouts showing this adapter from the (possibly changed) list. */
    public void notifyDataChanged() {
        for (OnDataChangedListener l : new ArrayList<>(listeners)) {
            l.onChanged();
        }
    }

    void addOnDataChangedListener(OnDataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeOnDataChangedListener(OnDataChangedListener listener) {
        listeners.remove(listener);
    }
}
