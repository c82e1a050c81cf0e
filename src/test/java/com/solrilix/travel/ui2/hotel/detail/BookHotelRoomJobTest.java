/*
 * Books a hotel room end to end under Robolectric. A fresh user logs in and saves one contact on
 * the test server; then HotelDetailActivity opens with the extras the hotel list uses, and the
 * test checks its rating, phone dialog and facilities, picks a two-night stay on
 * DateSelectActivity and goes through a room offer's dialog to HotelOrderActivity. There it raises
 * the count to two rooms, picks the contact through SelectPersonActivity, submits, and checks
 * OrderPayActivity and the order the server stored. The public static helpers below carry the
 * token from logIn explicitly into each call made as that user.
 */
package com.solrilix.travel.ui2.hotel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.OrderPayActivity;
import com.solrilix.travel.ui.person.activity.SelectPersonActivity;
import com.solrilix.travel.ui2.hotel.facilities.HotelFacilitiesActivity;
import com.solrilix.travel.ui2.hotel.order.HotelOrderActivity;
import com.solrilix.travel.ui2.other.DateSelectActivity;
import com.solrilix.travel.view.wheelview.WheelView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A hotel's detail (rooms, rating, phone, facilities), a stay picked on the calendar, a room's
 * offer through its dialog to the order screen (logged in), two rooms, a contact, submit and on to payment.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BookHotelRoomJobTest {

    @Test
    public void bookTwoRoomsForTwoNightsAndGoOnToPay() throws Exception {
        // Brings up the test server before the first login.
        AppDriver.server();
        String mobile = newMobile();
        String token = logIn(mobile);
        // This saved contact is the one SelectPersonActivity lists later; its mobile is checked
        // again on the order screen.
        call("POST", "pzmall-tmp/wx/ticket/concat/save", token,
                form("name", "李四", "ident", "310101199001011234", "mobile", "13900000001"));

        // detailIntent builds the extras from the server's record of the hotel whose goodId is
        // 9101.
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, detailIntent("9101"))
                .setup().get();
        AppDriver.waitFor("the rooms", 10_000, () -> texts(detail).contains("河景大床房"));
        // The rating bar steps by half stars: 4.7 shows 4.5 of them, beside the text 4.7.
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.rb_rating)).getRating(), 0.01f);
        assertTrue(texts(detail).contains("4.7"));

        detail.findViewById(R.id.tv_hotel_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        ((TextView) call.findViewById(R.id.tv_call_phone)).performClick();
        // The call button starts ACTION_DIAL with the hotel's number as a tel: URI; Robolectric
        // records the intent instead of dialling.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-57376001", dial.getDataString());

        detail.findViewById(R.id.tv_hotel_facility_detail).performClick();
        HotelFacilitiesActivity facilities = AppDriver.follow(detail, HotelFacilitiesActivity.class, 5_000);
        AppDriver.waitFor("the facilities", 5_000, () -> texts(facilities).contains("免费WiFi")
                && texts(facilities).contains("接机服务") && texts(facilities).contains("古镇河畔的小客栈。"));
        // Finishing the facilities screen leaves the detail screen on top again.
        facilities.finish();

        detail.findViewById(R.id.iv_choose_date).performClick();
        DateSelectActivity dates = AppDriver.follow(detail, DateSelectActivity.class, 5_000);
        Calendar checkIn = Calendar.getInstance();
        checkIn.add(Calendar.DATE, 1);
        // The clone keeps checkIn as is; check-in is tomorrow and check-out two days after, giving
        // the 2 nights the screens show.
        Calendar checkOut = (Calendar) checkIn.clone();
        checkOut.add(Calendar.DATE, 2);
        pickDay(dates, checkIn);
        pickDay(dates, checkOut);
        // The confirm action is found by its exact text inside the toolbar.
        click(dates.findViewById(R.id.tbar), "确定");
        AppDriver.waitFor("the chosen stay", 5_000, () -> texts(detail).contains("共2晚"));

        View room = ((ViewGroup) detail.findViewById(R.id.layout_room_list)).getChildAt(0);
        room.performClick();
        // Tapping the room expands its offer list; idling the main looper for 500 ms lets that run
        // before the first offer is checked as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View offer = ((ViewGroup) room.findViewById(R.id.layout_roomLists)).getChildAt(0);
        assertTrue(offer.isShown());
        offer.performClick();
        Dialog offerDialog = dialog(detail, "HotelDetailDialog");
        // The offer dialog sums the stay: 2 nights for ¥776, which the order screen repeats as
        // ¥776.00.
        assertTrue(AppDriver.visibleTexts(offerDialog.getWindow().getDecorView()).contains("共2晚 合计¥776"));
        offerDialog.findViewById(R.id.tv_hotel_detail_dialog_book).performClick();

        HotelOrderActivity order = AppDriver.follow(detail, HotelOrderActivity.class, 5_000);
        AppDriver.waitFor("the checkout", 10_000, () -> texts(order).contains("河景大床房（含早）"));
        assertTrue(texts(order).containsAll(java.util.Arrays.asList("枫泾古镇客栈", "共2晚", "¥776.00")));

        order.findViewById(R.id.layout_choose_rooms).performClick();
        Dialog rooms = dialog(order, "ChooseRoomsDialog");
        ((WheelView) rooms.findViewById(R.id.wv_view)).setCurrentItem(1);
        rooms.findViewById(R.id.ok).performClick();
        AppDriver.waitFor("the price of two rooms", 5_000, () -> texts(order).contains("¥1552.0"));
        assertTrue(texts(order).contains("2间"));

        // The contact picker is the iv_right arrow inside the contact name row.
        View pickContact = order.findViewById(R.id.view_contact_name).findViewById(R.id.iv_right);
        assertTrue(pickContact.isShown());
        pickContact.performClick();
        SelectPersonActivity persons = AppDriver.follow(order, SelectPersonActivity.class, 5_000);
        AppDriver.waitFor("the contacts", 10_000, () -> texts(persons).contains("李四"));
        // Marking the contact and confirming puts its name and mobile on the order screen.
        persons.findViewById(R.id.tv_select_person_isselect).performClick();
        persons.findViewById(R.id.tv_select_person_confirm).performClick();
        AppDriver.waitFor("the contact", 5_000, () -> texts(order).contains("李四") && texts(order).contains("13900000001"));

        order.findViewById(R.id.tv_order).performClick();
        OrderPayActivity pay = AppDriver.follow(order, OrderPayActivity.class, 10_000);
        assertEquals("HotelActivity", pay.getIntent().getStringExtra("fromActivity"));
        // The pay screen shows the two-room total with two decimals, 1552.00.
        assertEquals("1552.00", ((TextView) pay.findViewById(R.id.tv_order_pay_paymoney)).getText().toString());

        // A new user has exactly one order, so page 1 of the list holds only this booking.
        JSONArray list = call("GET", "pzmall-tmp/wx/hotel/order/list?showType=1&page=1&limit=10", token, null)
                .getJSONArray("list");
        assertEquals(1, list.size());
        JSONObject booked = list.getJSONObject(0).getJSONArray("orders").getJSONObject(0);
        JSONObject info = booked.getJSONObject("orderInfo");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(pay.getIntent().getStringExtra("unionId"), list.getJSONObject(0).getString("unionId"));
        assertEquals(day.format(checkIn.getTime()), info.getString("checkInDate"));
        assertEquals(day.format(checkOut.getTime()), info.getString("checkOutDate"));
        assertEquals("李四", info.getString("consignee"));
        assertEquals("1552.00", info.getString("actualPrice"));
        // The goods line counts the two rooms as number 2.
        assertEquals(2, booked.getJSONArray("goodsList").getJSONObject(0).getIntValue("number"));
        assertEquals("待支付", info.getString("orderStatusText"));
    }

    // ---- helpers for the hotel and hotel order tests ----

    /** A fresh phone number, so each test has its own user on the shared stand-in. */
    public static String newMobile() {
        // "139" plus eight zero-padded digits, e.g. nextInt giving 42 makes 13900000042;
        // collisions between tests are unlikely but possible.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Logs in on the stand-in as a person would; returns the token. */
    public static String logIn(String mobile) {
        return AppDriver.logIn(mobile).getString("token");
    }

    /** A form body of name, value pairs. */
    public static String form(String... pairs) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs are read two at a time; only values are URL-encoded, so form("a", "x y") gives
            // "a=x+y", and an odd count of arguments throws on pairs[i + 1].
            out.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return out.toString();
    }

    /** Calls the stand-in (form body for POST) and returns the answer's data; fails on an error answer. */
    public static JSONObject call(String method, String path, String token, String form) {
        // AppDriver.data takes the form before the token, the reverse of this method's order.
        return AppDriver.data(method, path, form, token);
    }

    /** The intent the hotel list opens a hotel's detail with, from the stand-in's record of that hotel. */
    public static Intent detailIntent(String brandId) throws Exception {
        // Only the first 10 hotels of category a27b with status 30 are searched, matched on
        // goodId; a brand not among them ends in the AssertionError below.
        JSONArray records = call("GET", "solrilix-data/capi/info/list?status=30&size=10&categoryIds_likemultiple=a27b", null, null)
                .getJSONArray("records");
        for (int i = 0; i < records.size(); i++) {
            JSONObject hotel = records.getJSONObject(i);
            if (brandId.equals(hotel.getString("goodId"))) {
                Intent intent = new Intent();
                intent.putExtra("id", hotel.getString("id"));
                intent.putExtra("title", hotel.getString("title"));
                intent.putExtra("telephone", hotel.getString("telephone"));
                intent.putExtra("address", hotel.getString("address"));
                intent.putExtra("description", hotel.getString("description"));
                intent.putExtra("brandId", hotel.getString("goodId"));
                // The record's fileId goes in as picUrl and its goodId as brandId.
                intent.putExtra("picUrl", hotel.getString("fileId"));
                return intent;
            }
        }
        throw new AssertionError("no hotel of brand " + brandId);
    }

    public static List<String> texts(Activity activity) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The dialog of the dialog fragment shown under tag. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        // Showing a DialogFragment commits a fragment transaction asynchronously, so this polls up
        // to 5 s until the tag is found before taking its dialog.
        AppDriver.waitFor(tag, 5_000, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Clicks the view under root whose text is text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Requires an exact text match and, unlike TicketFlows.findText, also searches hidden
        // views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the day on the date screen's calendar, first turning to its month if another one shows. */
    private static void pickDay(DateSelectActivity screen, Calendar day) {
        ViewGroup calendar = screen.findViewById(R.id.cdv_select_date);
        // The calendar's child at index 1 is the view that receives the swipe and the taps.
        View month = calendar.getChildAt(1);
        TextView shownMonth = screen.findViewById(R.id.tv_select_date_day);
        // If another month shows, a right-to-left swipe from 90% to 10% of the width turns one
        // month on; the assert fails if the wanted month is further away.
        if (!shownMonth.getText().toString().equals(String.valueOf(day.get(Calendar.MONTH) + 1))) {
            long t = SystemClock.uptimeMillis();
            float y = month.getHeight() / 2f;
            month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, month.getWidth() * 0.9f, y, 0));
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, month.getWidth() * 0.5f, y, 0));
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, month.getWidth() * 0.1f, y, 0));
            assertEquals(String.valueOf(day.get(Calendar.MONTH) + 1), shownMonth.getText().toString());
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts blank cells before day 1 in a Sunday-first week: a month starting on Wednesday
        // gives 4 − 1 = 3.
        int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cell = leading + day.get(Calendar.DAY_OF_MONTH) - 1;
        // With 3 leading blanks and 31 days there are (3 + 31 + 6) / 7 = 5 rows; day 15 is cell
        // 17, column 17 % 7 = 3 and row 17 / 7 = 2, tapped at cell centres (3.5 and 2.5 units).
        float rowHeight = month.getHeight() / (float) ((leading + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7);
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * rowHeight;
        // Draws the month once into an offscreen bitmap before the tap; Math.max keeps it at least
        // 1×1 because createBitmap rejects a zero width or height.
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, month.getWidth()), Math.max(1, month.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make the tap; idling the main looper then runs the
        // work it queued.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
