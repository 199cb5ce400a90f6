package com.brivanor.app.usongc.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its AutoLoadMoreListener for more once it is scrolled to the end.
 */
public class NiuRecycleView extends RecyclerView {

    private AutoLoadMoreListener loadMoreListener;

    /**
     * True from asking for more until notifyLoadMoreSuccessful, so one scroll to the end asks once.
     */
    private boolean loading;

    private boolean hasMore = true;

    public NiuRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载更多回调
     */
    public interface AutoLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(AutoLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 加载完成，hasMore为false时不再加载更多
     */
    public void notifyLoadMoreSuccessful(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1) && !loading && hasMore && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
