// Stand-in for SmartRefreshLayout 1.x (no registry here serves it), written from this app's calls: no
// gestures or animation; autoRefresh() stands for a pull-down and autoLoadMore() for a pull-up.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var onRefresh: ((SmartRefreshLayout) -> Unit)? = null
    private var onLoadMore: ((SmartRefreshLayout) -> Unit)? = null
    private var enableLoadMore = false
    var isRefreshing = false
        private set
    var isLoading = false
        private set

    /** Refreshes once posted, as the real one does after its animation. */
    fun autoRefresh() = post {
        isRefreshing = true
        onRefresh?.invoke(this)
    }

    fun autoLoadMore() {
        if (enableLoadMore) {
            isLoading = true
            onLoadMore?.invoke(this)
        }
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun setOnRefreshListener(listener: (SmartRefreshLayout) -> Unit) {
        onRefresh = listener
    }

    fun setOnLoadMoreListener(listener: (SmartRefreshLayout) -> Unit) {
        onLoadMore = listener
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    fun finishLoadMore() {
        isLoading = false
    }
}
