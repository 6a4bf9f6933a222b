package com.velvono.goods.others;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the last item comes into view, then waits until the list has grown
 * before it calls again. A list shorter than the last one seen is a new list, and the wait starts
 * over. Callers keep their own page number.
 */
public abstract class EndlessRecyclerViewScrollListener2 extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;
    int currentPage = 1;
    int previousTotalItemCount = 0;
    boolean loading = true;

    public EndlessRecyclerViewScrollListener2(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = 0;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + 1 >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
