/*
 * Exercises the add-to-travels screens: the parameter screen's back arrow must finish it, and the
 * list screen must show one "加入行程" row for each order the logged-in user has on the server. The
 * order test seeds an address, carts and orders through AppDriver's HTTP calls before opening the
 * activity. It then polls until the visible AddtravelsFragment reports that its page counter has
 * moved on.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.ui.person.fragment.AddtravelsFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Add to travels (nothing starts it): AddTravelsActivity opened by its intent fills its
 * first page with one row ("加入行程") for each of the user's orders on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddTravelsJobTest {

    @Test
    public void theParamScreensBackArrowClosesIt() {
        AddTravelsParamActivity param = Robolectric.buildActivity(AddTravelsParamActivity.class).setup().get();
        param.findViewById(R.id.img_add_travels_back).performClick();
        assertTrue(param.isFinishing());
    }

    @Test
    public void firstPageListsOneRowPerOrderOfTheUser() {
        AppDriver.logIn("13900001414");
        // The saved address's id comes from the answer's value, and each order submit below needs
        // it.
        String addressId = post("pzmall-tmp/wx/address/form_save",
                "name=Li&tel=13900001414&addressDetail=Road+1");
        // Two fast-added carts become two submitted orders, so exactly two rows are expected.
        for (int i = 0; i < 2; i++) {
            String cartId = post("pzmall-tmp/wx/cart/form_fastadd",
                    "goodsId=1181001&productId=11810010&number=1");
            post("pzmall-tmp/wx/order/form_submit", "cartId=" + cartId + "&addressId=" + addressId);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.solrilix.travel", AddTravelsActivity.class.getName());
        AddTravelsActivity add = Robolectric.buildActivity(AddTravelsActivity.class, intent).setup().get();

        // firstPage is looked up again on every poll because the fragment may not exist yet. The
        // wait ends when its page counter reads 2, which the test treats as page one having
        // loaded.
        AppDriver.waitFor("the first page", 20_000, () -> firstPage(add) != null && firstPage(add).getPage() == 2);
        assertEquals(2, Collections.frequency(AppDriver.visibleTexts(firstPage(add).requireView()), "加入行程"));
    }

    private static AddtravelsFragment firstPage(AddTravelsActivity add) {
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            // Only a resumed and user-visible AddtravelsFragment counts, so a fragment held for
            // another page is skipped; null means none is showing yet.
            if (fragment instanceof AddtravelsFragment && fragment.isResumed() && fragment.getUserVisibleHint()) {
                return (AddtravelsFragment) fragment;
            }
        }
        return null;
    }

    /** The data of the stand-in's answer to a form POST as the logged-in user. */
    private static String post(String path, String form) {
        // The request is authorised with the user token read from Hawk, and the string under
        // "value" in the answer's data is returned.
        return AppDriver.data("POST", path, form, Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN())).getString("value");
    }
}
