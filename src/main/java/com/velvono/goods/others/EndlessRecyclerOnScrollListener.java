package com.velvono.goods.others;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener type of FragPriceRange_Old's field; that screen pages with
 * EndlessRecyclerViewScrollListener2.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
}
