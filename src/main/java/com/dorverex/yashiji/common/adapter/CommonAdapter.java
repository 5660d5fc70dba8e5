package com.dorverex.yashiji.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the caller's own list (not a copy), so changing the list and calling
 * notifyDataSetChanged shows the change. Each row is inflated from layoutId and filled by
 * bindData.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Clicks closer together than this many milliseconds are rejected by clickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 300;
    private long lastClickTime = 0;

    protected Context context;
    protected List<T> dataList;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> dataList, @LayoutRes int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        bindData(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Fills the row of data, the item at position in the list.
     */
    protected abstract void bindData(CommonViewHolder holder, T data, int position);

    /**
     * 防止重复点击的方法: false for a click within 300 ms of the last accepted one.
     */
    protected boolean clickTime() {
        // Only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }
}
