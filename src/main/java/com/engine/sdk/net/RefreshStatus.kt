/*
 * Holds one loaded list page together with whether it replaces the shown list (refresh) and
 * whether more pages follow; the page constructor works out both flags from page numbers.
 */
package com.engine.sdk.net

/**
 *列表加载状态
 * @param <T>
 */
class RefreshStatus<T> {
    var isRefresh: Boolean = false
    var isNeedLoadMore: Boolean = false
    var list: List<T>? = null
    var tag: Any? = null
    var page: ApiPageResp.Page<T>? = null

    constructor(isRefresh: Boolean, list: List<T>) {
        this.isRefresh = isRefresh
        this.list = list
    }

    constructor(tag: Any, isRefresh: Boolean, list: List<T>) {
        this.tag = tag
        this.isRefresh = isRefresh
        this.list = list
    }

    constructor(isRefresh: Boolean, isNeedLoadMore: Boolean, list: List<T>?) {
        this.isRefresh = isRefresh
        this.isNeedLoadMore = isNeedLoadMore
        this.list = list
    }


    /**
     * Example: pageIndex 1 of totalPage 3 gives isRefresh true and isNeedLoadMore true, while
     * pageIndex 3 of 3 gives false for both.
     */
    constructor(page: ApiPageResp.Page<T>) : this(page.pageIndex == 1, page.pageIndex < page.totalPage, page.pageData) {
        this.page = page
    }
}
