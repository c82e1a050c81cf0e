/*
 * Stand-in for Banner 1.4.x's BannerConfig: the indicator style and gravity values the app passes to Banner.
 */
package com.youth.banner;

public final class BannerConfig {

    /** setBannerStyle: a row of dots, one per page, the current one highlighted. */
    public static final int CIRCLE_INDICATOR = 1;
    /** setIndicatorGravity: indicator centred horizontally. */
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
