package com.vicpin.kpresenteradapter.listeners

// Load more callback
interface OnLoadMoreListener {
    /**
     * Carries no position or page, so implementers track their own paging state.
     */
    fun onLoadMore()
}
