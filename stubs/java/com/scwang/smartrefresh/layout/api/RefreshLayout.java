/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the type of the layout that refresh and load-more
 * listeners receive (SmartRefreshLayout implements it).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
