/*
 * Small working replacement of XRecyclerView (com.jcodecraeer.xrecyclerview) for this app's build:
 * a RecyclerView that wraps the given adapter with a pull-to-refresh row on top, the added header
 * views, the adapter's rows and a load-more row at the bottom, and reports refresh / load-more
 * through its LoadingListener.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the adapter given to setAdapter so that row 0 is the refresh row, the added header views
 * come next, then the adapter's own rows, then the load-more footer, and shifts positions by
 * offset() in both directions. While the list is at its top, finger moves grow the refresh row by
 * half their travel; a release at 50dp or more calls startRefresh and onRefresh, and
 * refreshComplete shrinks it back. When scrolling stops with the last adapter row visible,
 * onLoadMore is called once, and not again until loadMoreComplete, refreshComplete or setNoMore
 * clears the flag.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;

    private final List<View> headerViews = new ArrayList<>();
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;

    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;

    private final RefreshHeader refreshHeader;
    private final LoadMoreFooter footer;
    private float lastTouchY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footer = new LoadMoreFooter(context);
        footer.setState(LoadMoreFooter.HIDDEN);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled) {
            refreshHeader.setVisibleHeight(0);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setState(LoadMoreFooter.HIDDEN);
        }
    }

    /**
     * The style is only stored and never read, so the refresh spinner is always a plain
     * ProgressBar; the library uses this value to pick its loading animation.
     */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /**
     * Likewise stored and never read here, so the footer always shows a plain ProgressBar, unlike
     * the library.
     */
    public void setLaodingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        refreshHeader.arrow.setImageResource(resId);
    }

    /** Adds a view shown above the adapter's rows (below the refresh row). */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Starts a refresh as if the user had pulled the list down: shows the refresh row and calls onRefresh. */
    public void refresh() {
        if (!pullRefreshEnabled || loadingListener == null || refreshing) {
            return;
        }
        startRefresh();
    }

    /** Ends the refresh started by a pull or by refresh(), and a load-more as well. */
    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setRefreshing(false);
        refreshHeader.setVisibleHeight(0);
        loadMoreComplete();
    }

    /** Ends the load-more started by scrolling to the end. */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.setState(noMore ? LoadMoreFooter.NO_MORE : LoadMoreFooter.HIDDEN);
    }

    /** true: there are no further pages, so reaching the end no longer asks for more. */
    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        footer.setState(noMore ? LoadMoreFooter.NO_MORE : LoadMoreFooter.HIDDEN);
    }

    private void startRefresh() {
        refreshing = true;
        noMore = false;
        loadingMore = false;
        footer.setState(LoadMoreFooter.HIDDEN);
        refreshHeader.setRefreshing(true);
        refreshHeader.setVisibleHeight(refreshHeader.refreshingHeight);
        loadingListener.onRefresh();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        fixGridSpans();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fixGridSpans();
    }

    /** Lets the refresh row, the headers and the footer take a whole row in a grid. */
    private void fixGridSpans() {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) lm;
        GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
        if (current instanceof WrapSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new WrapSpanLookup(grid, current));
    }

    private class WrapSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        WrapSpanLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapAdapter == null || wrapAdapter.isSpecial(position)) {
                return grid.getSpanCount();
            }
            return inner == null ? 1 : inner.getSpanSize(position - wrapAdapter.offset());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            maybeLoadMore();
        }
    }

    private void maybeLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingMore || refreshing || noMore
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        int last = lastVisiblePosition();
        if (last >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            footer.setState(LoadMoreFooter.LOADING);
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastTouchY == -1) {
            lastTouchY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastTouchY;
                lastTouchY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && loadingListener != null && isRefreshRowOnTop()
                        && (dy > 0 || refreshHeader.visibleHeight() > 0)) {
                    refreshHeader.setVisibleHeight(refreshHeader.visibleHeight() + (int) (dy / 2));
                    if (refreshHeader.visibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastTouchY = -1;
                if (pullRefreshEnabled && !refreshing && loadingListener != null && refreshHeader.visibleHeight() > 0) {
                    if (refreshHeader.visibleHeight() >= refreshHeader.refreshingHeight) {
                        startRefresh();
                    } else {
                        refreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isRefreshRowOnTop() {
        return refreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    /** The pull-to-refresh row: an arrow while pulling, a spinner while refreshing. */
    private static class RefreshHeader extends FrameLayout {
        final ImageView arrow;
        final ProgressBar progress;
        final int refreshingHeight;

        RefreshHeader(Context context) {
            super(context);
            refreshingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            // Only an arrow and a spinner are drawn here; the library's refresh header also shows
            // a status text and the last refresh time.
            arrow = new ImageView(context);
            addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            addView(progress, new LayoutParams(refreshingHeight * 3 / 5, refreshingHeight * 3 / 5, Gravity.CENTER));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        void setRefreshing(boolean on) {
            progress.setVisibility(on ? VISIBLE : GONE);
            arrow.setVisibility(on ? GONE : VISIBLE);
        }

        int visibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : Math.max(lp.height, 0);
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(height, 0);
            setLayoutParams(lp);
        }
    }

    /** The row after the adapter's rows: a spinner while loading more, a note when there is no more. */
    private static class LoadMoreFooter extends LinearLayout {
        static final int HIDDEN = 0;
        static final int LOADING = 1;
        static final int NO_MORE = 2;

        private final ProgressBar progress;
        private final TextView text;

        LoadMoreFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            setPadding(pad, pad, pad, pad);
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(pad * 2, pad * 2));
            text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setState(int state) {
            switch (state) {
                case LOADING:
                    progress.setVisibility(VISIBLE);
                    text.setText("正在加载...");
                    setVisibility(VISIBLE);
                    break;
                case NO_MORE:
                    progress.setVisibility(GONE);
                    text.setText("没有更多了");
                    setVisibility(VISIBLE);
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter shown by the view: row 0 is the refresh row, then the header views, then the given
     * adapter's rows, then the load-more row. The given adapter sees its own positions.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset() + i, toPosition + offset() + i);
                }
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        int offset() {
            return 1 + headerViews.size();
        }

        boolean isSpecial(int position) {
            return position < offset() || position >= offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int innerPos = position - offset();
            if (innerPos >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(innerPos);
        }

        @Override
        public long getItemId(int position) {
            if (isSpecial(position)) {
                return NO_ID;
            }
            return inner.getItemId(position - offset());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(detached(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(detached(footer));
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                View header = detached(headerViews.get(viewType - TYPE_HEADER_BASE));
                if (!(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                    ViewGroup.LayoutParams lp = header.getLayoutParams();
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
                }
                return new FixedHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isSpecial(position)) {
                inner.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isSpecial(position)) {
                inner.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
