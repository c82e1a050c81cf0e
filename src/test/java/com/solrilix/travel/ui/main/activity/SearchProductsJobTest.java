/*
 * Drives the product search screen against the test server with a paused main looper. It types a
 * keyword into the search field, waits for a matching result row, and checks that an unrelated
 * product is absent from the visible texts. It then taps that row and checks the id that the
 * product detail screen received in its intent.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Typing a keyword lists the stand-in's matching goods; a result opens its product. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchProductsJobTest {

    @Test
    public void aKeywordFindsItsGoods() {
        AppDriver.server();
        SearchProductsActivity search = Robolectric.buildActivity(SearchProductsActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.cedt_search_products_search)).setText("黄酒");
        // The row appears only after the search answer arrives, so it is polled for up to 10
        // seconds instead of being asserted at once.
        AppDriver.waitFor("the result", 10_000, () -> MallSession.rowWith(search.getWindow().getDecorView(), "金山黄酒") != null);
        assertFalse(AppDriver.visibleTexts(search.getWindow().getDecorView()).contains("枫泾丁蹄"));
        MallSession.rowWith(search.getWindow().getDecorView(), "金山黄酒").performClick();
        ProductDetailActivity detail = AppDriver.follow(search, ProductDetailActivity.class, 5_000);
        // The intent's "id" extra is the only thing checked on the detail screen, so this ties the
        // tapped row to one product record.
        assertEquals("1181003", detail.getIntent().getStringExtra("id"));
    }
}
