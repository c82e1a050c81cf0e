/*
 * Opens the mall tab and waits until three goods names appear among the visible texts. It then
 * stops the banner's autoplay and locates its ViewPager with findPager. Clicking the pager's
 * second child must open ProductDetailActivity with id "1181004", and that screen must show the
 * product's name.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui.main.activity.ProductDetailActivity;
import com.youth.banner.Banner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The mall tab shows the stand-in's hot and new goods and the goods grid; a "native" banner opens its product. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallJobTest {

    @Test
    public void mallTabShowsGoodsAndABannerOpensItsProduct() {
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildAt(2).performClick();
        View root = main.getWindow().getDecorView();
        // 农民画装饰画 is only hot, 手工布艺包 only new (in the grid after the big first image), 枫泾米糕 neither (goods list).
        AppDriver.waitFor("hot, new and listed goods", 20_000, () -> {
            // Visible texts are collected again on every poll, so goods that load later are picked
            // up.
            List<String> texts = AppDriver.visibleTexts(root);
            return texts.contains("农民画装饰画") && texts.contains("手工布艺包") && texts.contains("枫泾米糕");
        });

        Banner banner = main.findViewById(R.id.banner_mall_banner);
        // With autoplay off, the banner stays on the page that setCurrentItem selects while the
        // click happens.
        banner.isAutoPlay(false);
        ViewPager pager = findPager(banner);
        // Passing false jumps to page 0 without smooth scrolling.
        pager.setCurrentItem(0, false);
        AppDriver.settle(100);
        // Pages 0 and 1 are made in order; the second banner links to native:goods?id=1181004.
        pager.getChildAt(1).performClick();
        ProductDetailActivity detail = AppDriver.follow(main, ProductDetailActivity.class, 5_000);
        // The id extra is compared as a string.
        assertEquals("1181004", detail.getIntent().getStringExtra("id"));
        AppDriver.waitFor("the product's name", 10_000,
                () -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("农民画装饰画"));
    }

    /**
     * Checks each child in order. A ViewPager is returned at once, and any other ViewGroup is
     * searched recursively.
     */
    private static ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                return (ViewPager) child;
            }
            if (child instanceof ViewGroup) {
                ViewPager found = findPager((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reaching this line fails the test with an AssertionError instead of returning null.
        throw new AssertionError("no pager");
    }
}
