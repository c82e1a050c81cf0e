/*
 * Walks one frequent visitor through add, edit and delete on SelectPersonActivity and
 * EditPersonActivity for a freshly logged-in user, checking after each step both what the screen
 * shows and the server's list from visitors(). The steps must run in this order: the list starts
 * empty, the add screen refuses a 14-digit ID number before it accepts an 18-character one, and
 * edit and delete each find the row by the name the step before left.
 */
package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Frequent visitors - add one (a malformed ID number is refused first), edit it, delete it by its swipe
 * menu; the list and the stand-in follow each step.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VisitorsJobTest {

    @Test
    public void addsEditsAndDeletesAVisitor() throws Exception {
        TicketFlows.login();
        SelectPersonActivity people = Robolectric.buildActivity(SelectPersonActivity.class).setup().get();
        View root = people.getWindow().getDecorView();
        // A new user has no visitors, so the list shows its empty text.
        TicketFlows.waitText(root, "暂无游客信息");

        TicketFlows.waitText(root, "添加游客").performClick();
        EditPersonActivity add = AppDriver.follow(people, EditPersonActivity.class, 10_000);
        ((EditText) add.findViewById(R.id.cedt_edit_person_name)).setText("王五");
        ((EditText) add.findViewById(R.id.cedt_edit_person_idcard)).setText("11010119900101");
        ((EditText) add.findViewById(R.id.cedt_edit_person_phone)).setText("13800000003");
        add.findViewById(R.id.tv_edit_person_save).performClick();
        AppDriver.settle(300);
        // A 14-digit ID number is refused: the add screen stays open and nothing reaches the
        // server.
        assertFalse(add.isFinishing());
        assertEquals(0, visitors().size());
        ((EditText) add.findViewById(R.id.cedt_edit_person_idcard)).setText("11010119900101123x");
        add.findViewById(R.id.tv_edit_person_save).performClick();
        AppDriver.waitFor("the add screen closing", 10_000, add::isFinishing);
        // A lower-case x is accepted and shown upper-cased in the list.
        TicketFlows.waitText(root, "11010119900101123x".toUpperCase());

        TicketFlows.inRow(root, "王五", R.id.tv_select_person_edit).performClick();
        EditPersonActivity edit = AppDriver.follow(people, EditPersonActivity.class, 10_000);
        assertEquals("王五", ((EditText) edit.findViewById(R.id.cedt_edit_person_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.cedt_edit_person_name)).setText("王小五");
        ((EditText) edit.findViewById(R.id.cedt_edit_person_idcard)).setText("110101199001011234");
        edit.findViewById(R.id.tv_edit_person_save).performClick();
        AppDriver.waitFor("the edit screen closing", 10_000, edit::isFinishing);
        TicketFlows.waitText(root, "王小五");
        // Editing changes the record in place; there is still one visitor, now with the new ID
        // number.
        assertEquals(1, visitors().size());
        assertEquals("110101199001011234", visitors().getJSONObject(0).getString("ident"));

        // The delete entry is found by its string_delete text within the row, and inRow returns
        // its nearest clickable ancestor.
        TicketFlows.inRow(root, "王小五", people.getString(R.string.string_delete)).performClick();
        AppDriver.waitFor("the visitor deleted", 10_000, () -> visitors().isEmpty());
        TicketFlows.waitText(root, "暂无游客信息");
        assertTrue(TicketFlows.findText(root, "王小五") == null);
    }

    /**
     * Reads the logged-in user's visitors from the server; a failed call becomes an
     * AssertionError, so the method declares no checked exception.
     */
    static JSONArray visitors() {
        try {
            return TicketFlows.call("GET", "pzmall-tmp/wx/ticket/concat", "").getJSONObject("data").getJSONArray("list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
