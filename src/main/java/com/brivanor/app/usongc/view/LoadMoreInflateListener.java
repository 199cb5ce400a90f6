/*
 * Callback for when the load-more content has been inflated.
 */
package com.brivanor.app.usongc.view;

interface LoadMoreInflateListener {


    /**
     * 加载更多回调
     */
    void onLoadMoreInflated();

}
