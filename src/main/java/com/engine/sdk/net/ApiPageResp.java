package com.engine.sdk.net;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * An envelope whose data is one page of a list; RefreshStatus reads the page.
 */
public class ApiPageResp<T> extends ApiResp<ApiPageResp.Page<T>> {

    /**
     * One page: pageIndex counts from 1 up to totalPage. pageData is nullable (a page may come
     * without it), which is also what lets RefreshStatus(page) pick its (Boolean, Boolean, List?)
     * constructor.
     */
    public static class Page<T> {
        private int pageIndex;
        private int totalPage;
        private List<T> pageData;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        @Nullable
        public List<T> getPageData() {
            return pageData;
        }

        public void setPageData(List<T> pageData) {
            this.pageData = pageData;
        }
    }
}
