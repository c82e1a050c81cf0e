/*
 * Opens AllProductsActivity and waits until the catalog shows both the 农民画 subcategory row and the
 * 文创礼品 parent name. It then taps the row and checks that CategoriesActivity receives the parent's
 * name and lists that category's goods.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;

import com.solrilix.travel.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** All categories from the stand-in; a subcategory opens its tabs with that category's goods. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategoriesJobTest {

    @Test
    public void aSubcategoryShowsItsGoods() {
        AppDriver.server();
        AllProductsActivity all = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
        // Both conditions must hold, because the tap needs the row and the name check needs the
        // parent to be loaded too.
        AppDriver.waitFor("the catalog", 10_000, () -> MallSession.rowWith(all.getWindow().getDecorView(), "农民画") != null
                && AppDriver.visibleTexts(all.getWindow().getDecorView()).contains("文创礼品"));
        MallSession.rowWith(all.getWindow().getDecorView(), "农民画").performClick();
        CategoriesActivity categories = AppDriver.follow(all, CategoriesActivity.class, 5_000);
        // The screen is opened with the parent category's name, not the tapped subcategory's.
        assertEquals("文创礼品", categories.getIntent().getStringExtra("name"));
        AppDriver.waitFor("the category's goods", 10_000,
                () -> AppDriver.visibleTexts(categories.getWindow().getDecorView()).contains("农民画装饰画"));
    }
}
