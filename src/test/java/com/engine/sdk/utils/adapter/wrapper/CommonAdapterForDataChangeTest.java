/*
 * Checks the adapter's header-aware changes against a registered data observer. appendHasHead and
 * removeHasHead change the caller's own list. They announce row ranges shifted by one for a header
 * that the adapter itself doesn't hold.
 */
package com.engine.sdk.utils.adapter.wrapper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.sdk.utils.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "HasHead" changes count the list's header row: item i is row i + 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonAdapterForDataChangeTest {

    static class Rows extends CommonAdapterForDataChange<String> {
        Rows(List<String> rows) {
            // The Robolectric application context is enough to inflate rows, so no activity is
            // needed.
            super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows);
        }

        @Override
        protected void convert(ViewHolder holder, String row, int position) {
            holder.setText(android.R.id.text1, row);
        }
    }

    @Test
    public void appendAndRemoveUnderAHeaderAnnounceRowsCountingTheHeader() {
        // A mutable list passed in, whose changes the final assertion reads back, because the
        // adapter edits this same list.
        List<String> shown = new ArrayList<>(Arrays.asList("a"));
        Rows rows = new Rows(shown);
        final List<String> notices = new ArrayList<>();
        // Records each insert or remove notice as "start+count".
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notices.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notices.add("removed " + positionStart + "+" + itemCount);
            }
        });

        // Items 1 and 2 are appended after "a", so as rows they start at 2: the notice is
        // "inserted 2+2".
        rows.appendHasHead(Arrays.asList("b", "c"));
        // row 2 shows item 1
        rows.removeHasHead(2);

        // Removing row 2 dropped item 1, "b", from the caller's own list, and the notice reads
        // "removed 2+1".
        assertEquals(Arrays.asList("a", "c"), shown);
        assertEquals(Arrays.asList("inserted 2+2", "removed 2+1"), notices);
    }
}
