/*
 * Stand-in for Banner 1.4.x's OnBannerListener: told which page (0-based, in setImages/update order) was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
