/*
 * Logs a user in, opens the address list and follows its add button to AddAddressActivity. The
 * form is first saved empty, then with a short phone number, and each refusal is checked against
 * its toast. Next it picks a place by keyword search in SelectLocationActivity and passes the pick
 * back by hand. Once the detail line is filled in and saved, the test reads the account's address
 * list from the backend and waits for the still-open list screen to show the new name.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From the address list to a new address - bad name and phone refused, the place picked by a keyword search,
 * saved in the stand-in with its area code, and listed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressJobTest {

    @Test
    public void addAnAddressWithAPickedPlace() {
        // The returned token authorizes the direct backend read after the save.
        String token = MallSession.logIn("13900003030");
        // Granted on the application before any screen is built, so location permission checks in
        // the screens that follow find them held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AddressManageActivity list = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        list.findViewById(R.id.tv_address_manage_add).performClick();
        AddAddressActivity add = AppDriver.follow(list, AddAddressActivity.class, 5_000);

        // With every field empty, the save is refused with the name prompt.
        add.findViewById(R.id.tv_add_address_save).performClick();
        assertEquals(add.getString(R.string.string_add_address_nametip), ShadowToast.getTextOfLatestToast());
        type(add, R.id.cedt_add_address_name, "李四");
        // Seven digits are refused with the phone prompt; the eleven-digit number typed next is
        // what the final save goes through with.
        type(add, R.id.cedt_add_address_phone, "1390000");
        add.findViewById(R.id.tv_add_address_save).performClick();
        assertEquals(add.getString(R.string.string_add_address_phonetruetip), ShadowToast.getTextOfLatestToast());
        type(add, R.id.cedt_add_address_phone, "13900003030");

        add.findViewById(R.id.tv_add_address_area).performClick();
        SelectLocationActivity select = AppDriver.follow(add, SelectLocationActivity.class, 5_000);
        type(select, R.id.address_search, "枫泾新苑");
        AppDriver.waitFor("the place", 10_000, () -> MallSession.rowWith(select.getWindow().getDecorView(), "枫泾新苑") != null);
        MallSession.rowWith(select.getWindow().getDecorView(), "枫泾新苑").performClick();
        // The row click ends the picker; waiting for isFinishing ensures its result code and data
        // are set before they are read.
        AppDriver.waitFor("the pick", 5_000, select::isFinishing);
        // Robolectric does not route a finished screen's result back to its caller, so the
        // picker's result code and intent are delivered to the form here.
        shadowOf(add).receiveResult(select.getIntent(),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        type(add, R.id.edt_add_address_address, "5号楼202室");
        add.findViewById(R.id.tv_add_address_save).performClick();
        // The form closes itself once the save succeeds; a refused save would leave this wait to
        // time out.
        AppDriver.waitFor("the save", 10_000, add::isFinishing);
        JSONArray saved = MallSession.get("pzmall-tmp/wx/address/list?page=1&limit=10", token).getJSONArray("list");
        assertEquals(1, saved.size());
        JSONObject address = saved.getJSONObject(0);
        assertEquals("李四", address.getString("name"));
        // The area code comes only from the place picked in the search; the form never typed one.
        assertEquals("310116", address.getString("areaCode"));
        assertEquals("枫泾新苑", address.getString("village"));
        assertEquals(true, address.getBooleanValue("isDefault"));
        // The list screen stays open behind the form and must refresh itself to show the new name.
        AppDriver.waitFor("the refreshed list", 10_000,
                () -> AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("李四"));
    }

    /**
     * Sets text directly, without keyboard events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
