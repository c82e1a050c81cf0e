/*
 * Runs the coupon flows from the personal hub under separate phone logins, so each test gets its
 * own coupons. The list must show the shared coupon title. Opening a usable coupon shows its code
 * in a dialog, the server then redeems it as the merchant would, and reopening it shows it as used
 * and disabled. An expired coupon is disabled and the server refuses it. Navigation by Baidu must
 * hand off the merchant's place converted to Baidu coordinates. TripsJobTest supplies the hub,
 * row-clicking, dialog and device helpers.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui2.coupon.detail.CouponDetailActivity;
import com.solrilix.travel.ui2.coupon.list.CouponListActivity;
import com.solrilix.travel.utils.CoodinateCovertor;
import com.solrilix.travel.utils.LngLat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** My hub -> my coupons -> a coupon's detail -> use it (the merchant scans the code) -> it shows used. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CouponsJobTest {

    @Test
    public void aUsableCouponIsShownForTheMerchantAndThenShowsUsed() {
        AppDriver.logIn("13800000021");
        CouponListActivity list = AppDriver.follow(TripsJobTest.openHubEntry(R.id.tv_my_coupon), CouponListActivity.class, 10_000);
        AppDriver.waitFor("the coupons", 10_000, () -> AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("古镇门票立减10元"));
        // The list also holds a used coupon, so the used label must be visible before any
        // redemption.
        assertTrue(AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("已使用"));

        TripsJobTest.clickRow(list.findViewById(R.id.recyclerView), "古镇门票立减10元");
        CouponDetailActivity detail = AppDriver.follow(list, CouponDetailActivity.class, 10_000);
        TextView use = detail.findViewById(R.id.tv_coupon_to_use);
        // The detail screen fills in after its answer arrives; "立即使用" marks the coupon as usable.
        AppDriver.waitFor("the coupon", 10_000, () -> "立即使用".contentEquals(use.getText()));
        assertTrue(use.isEnabled());
        // The detail screen keeps the coupon's code in the button's tag, and that is what the
        // dialog must show.
        String code = (String) use.getTag();

        TripsJobTest.tap(use);
        Dialog shown = TripsJobTest.awaitDialog();
        assertEquals(code, ((TextView) shown.findViewById(R.id.tv_coupon_dialog_code)).getText().toString());
        // Redemption goes straight to the server. It succeeds once, and a second call with the
        // same code must fail.
        assertTrue(AppDriver.server().useCoupon(code));
        assertFalse(AppDriver.server().useCoupon(code));
        TripsJobTest.tap(shown.findViewById(R.id.tv_coupon_dialog_close));

        // Reopening from the same list screen makes the detail reload, so the new state comes from
        // the server.
        TripsJobTest.clickRow(list.findViewById(R.id.recyclerView), "古镇门票立减10元");
        CouponDetailActivity again = AppDriver.follow(list, CouponDetailActivity.class, 10_000);
        TextView used = again.findViewById(R.id.tv_coupon_to_use);
        AppDriver.waitFor("the used coupon", 10_000, () -> "已使用".contentEquals(used.getText()));
        assertFalse(used.isEnabled());
    }

    @Test
    public void anExpiredCouponCannotBeUsed() {
        AppDriver.logIn("13800000022");
        CouponListActivity list = AppDriver.follow(TripsJobTest.openHubEntry(R.id.tv_my_coupon), CouponListActivity.class, 10_000);
        // The wait is on the shared title only to know the list has loaded; the expired coupon is
        // tapped after it.
        AppDriver.waitFor("the coupons", 10_000, () -> AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("古镇门票立减10元"));
        TripsJobTest.clickRow(list.findViewById(R.id.recyclerView), "渔村海鲜满减券");
        CouponDetailActivity detail = AppDriver.follow(list, CouponDetailActivity.class, 10_000);
        TextView use = detail.findViewById(R.id.tv_coupon_to_use);
        AppDriver.waitFor("the coupon", 10_000, () -> "已过期".contentEquals(use.getText()));
        assertFalse(use.isEnabled());
        // The server must refuse the expired coupon's code too, not only the disabled button.
        assertFalse(AppDriver.server().useCoupon((String) use.getTag()));
    }

    /** Baidu gets the merchant's place as its destination, latitude first, in Baidu's coordinates. */
    @Test
    public void navigatingToTheMerchantByBaiduGoesToItsPlace() {
        AppDriver.logIn("13800000023");
        // Baidu's app is made to look installed and the device is given a position before the
        // detail screen is opened.
        TripsJobTest.installApp("com.baidu.BaiduMap");
        TripsJobTest.placeDevice(30.90, 121.02);

        CouponListActivity list = AppDriver.follow(TripsJobTest.openHubEntry(R.id.tv_my_coupon), CouponListActivity.class, 10_000);
        AppDriver.waitFor("the coupons", 10_000, () -> AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("古镇门票立减10元"));
        TripsJobTest.clickRow(list.findViewById(R.id.recyclerView), "古镇门票立减10元");
        CouponDetailActivity detail = AppDriver.follow(list, CouponDetailActivity.class, 10_000);
        // The navigation button's tag is set only once the merchant has loaded, so the tap waits
        // for it.
        AppDriver.waitFor("the merchant", 10_000, () -> detail.findViewById(R.id.tv_merchants_navigation).getTag() != null);
        TripsJobTest.tap(detail.findViewById(R.id.tv_merchants_navigation));
        TripsJobTest.clickRow(TripsJobTest.awaitDialog().findViewById(R.id.recyclerView), "百度地图");

        Intent[] started = new Intent[1];
        // The lambda cannot assign a local variable, so a one-element array holds the intent found
        // by the successful poll.
        AppDriver.waitFor("the hand-off to Baidu", 10_000, () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals("com.baidu.BaiduMap", started[0].getPackage());
        // The coupon's place is the seed's 枫泾古镇 (30.8913, 121.0135).
        LngLat dest = CoodinateCovertor.bd_encrypt(new LngLat(121.0135, 30.8913));
        String uri = started[0].getData().toString();
        // The URI must contain the converted latitude, then the longitude, after
        // "destination=latlng:".
        assertTrue(uri, uri.contains("destination=latlng:" + dest.getLatitude() + "," + dest.getLongitude()));
    }
}
