/*
 * Shows 40 text rows in an XRecyclerView inside a 480 by 800 activity. A loading listener appends
 * "refresh" or "load more" to a shared list in call order. One test checks that a clicked row's
 * position includes the refresh header. The other calls onScrollStateChanged directly to see when
 * load-more fires, and how setNoMore and a refresh change that.
 */
package com.engine.sdk.library.xrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.sdk.utils.adapter.base.ViewHolder;
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange;
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Rows sit under the refresh header, and onLoadMore comes once at the end of the list, and not after "no more". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {

    /**
     * Minimal adapter that binds each string to the text view of the platform's simple_list_item_1
     * layout.
     */
    static class Rows extends CommonAdapterForDataChange<String> {
        Rows(Context context, List<String> rows) {
            super(context, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        protected void convert(ViewHolder holder, String row, int position) {
            holder.setText(android.R.id.text1, row);
        }
    }

    private XRecyclerView list;
    private Rows rows;
    /**
     * Holds the listener callbacks in order. JUnit creates a new test instance per test, so each
     * test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<>();
        // Forty rows make the list run past the first screen, so the first idle scroll at the top
        // doesn't count as reaching the end.
        for (int i = 0; i < 40; i++) {
            items.add("row " + i);
        }
        rows = new Rows(activity, items);
        list.setAdapter(rows);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("load more");
            }
        });
        // The fixed size and the idle looper let layout run, so view holders exist for
        // findViewHolderForAdapterPosition.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aClickedRowCountsTheHeader() {
        final List<Integer> clicked = new ArrayList<>();
        rows.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Adapter position 1 is the first data row, because position 0 is the refresh header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The click listener receives the position counting the header, so a data index needs
        // minus one: position 1 maps to "row 0".
        assertEquals(1, (int) clicked.get(0));
        assertEquals("row 0", rows.getDatas().get(clicked.get(0) - 1));
    }

    @Test
    public void loadMoreComesOnceAtTheEndAndNotAfterNoMore() {
        // An idle scroll state at the top of the list triggers nothing.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, calls.size());

        // rows.getItemCount() + 1 is 41, past the 40 rows plus the header, which scrolls to the
        // list's end.
        list.scrollToPosition(rows.getItemCount() + 1);
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // A second idle at the end adds no call while the first load-more is still pending.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, calls.size());

        // After setNoMore(true), reaching the end no longer calls onLoadMore.
        list.setNoMore(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, calls.size());

        // Refreshing calls onRefresh, and completing it lets the next idle at the end ask for more
        // again, giving the order load more, refresh, load more.
        list.refresh();
        list.refreshComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(3, calls.size());
        assertEquals("refresh", calls.get(1));
        assertEquals("load more", calls.get(2));
    }
}
