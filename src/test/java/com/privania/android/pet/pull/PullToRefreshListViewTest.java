/*
 * Drives PullToRefreshListView inside a Robolectric activity with synthetic touch sequences and
 * direct scroll callbacks. The refresh and last-item listeners append to one shared list, which
 * records both count and order. The tests check that only a long, completed pull refreshes, and
 * that no second refresh starts before onRefreshComplete. They also check that setRefreshing
 * notifies the listener, that the last-item listener waits for idle scrolling at the end, and that
 * the list's empty view follows the adapter's contents.
 */
package com.privania.android.pet.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    /**
     * Rebuilt in a fresh activity before each test, so state such as refreshing never carries
     * over.
     */
    private PullToRefreshListView ptr;
    /**
     * Each listener appends a tag, so a test can check both the count and the order, for example
     * "[refresh]".
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PullToRefreshListView(activity, null);
        // Attached as the activity's content view before the tests dispatch touches or set
        // adapters.
        activity.setContentView(ptr);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("refresh");
            }
        });
        ptr.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                calls.add("last");
            }
        });
    }

    /**
     * Sends a down at y 10, then two moves to 10 + toY/2 and 10 + toY, then the given action at
     * that last point, all at x 100 and 10 ms apart; toY 600 ends at y 610.
     */
    private void drag(float toY, int action) {
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + toY / 2, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10 + toY, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, action, 100, 10 + toY, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesAndCompleteClosesIt() {
        ptr.setAdapter(new ArrayAdapter<String>(ptr.getContext(), android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // A 20-pixel pull must stay short of starting a refresh, while the 600-pixel pull below
        // goes past the header.
        drag(20, MotionEvent.ACTION_UP);
        assertTrue("a short pull does not refresh", calls.isEmpty());

        drag(600, MotionEvent.ACTION_UP);
        assertEquals(1, calls.size());
        assertTrue(ptr.isRefreshing());
        // No second refresh while one is running.
        drag(600, MotionEvent.ACTION_UP);
        assertEquals(1, calls.size());

        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());
        // The same 600-pixel travel ended by ACTION_CANCEL instead of ACTION_UP must not refresh.
        drag(600, MotionEvent.ACTION_CANCEL);
        assertEquals("a cancelled pull does not refresh", 1, calls.size());
    }

    @Test
    public void setRefreshingCallsTheListener() {
        ptr.setRefreshing();
        assertEquals("[refresh]", calls.toString());
    }

    @Test
    public void lastItemListenerFiresWhenScrollingStopsAtTheEnd() {
        ListView lv = ptr.getRefreshableView();
        // header rows alone are no end to reach
        ptr.setAdapter(new ArrayAdapter<String>(ptr.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // A total of 1 with an empty adapter is only the header row, so the listener must stay
        // silent even though the last visible position is the end.
        ptr.onScroll(lv, 0, 1, 1);
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(calls.isEmpty());
        // The 49 rows plus the header give the total of 50 passed to onScroll.
        ptr.setAdapter(new ArrayAdapter<String>(ptr.getContext(), android.R.layout.simple_list_item_1, new String[49]));
        // Positions 0 to 4 of 50 are visible, which is not yet the end.
        ptr.onScroll(lv, 0, 5, 50);
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(calls.isEmpty());
        // First visible 45 with 5 visible reaches position 49, the last of 50, yet a fling must
        // not fire; only the following idle state does.
        ptr.onScroll(lv, 45, 5, 50);
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue(calls.isEmpty());
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("[last]", calls.toString());
    }

    @Test
    public void emptyViewSetOnTheListIsShownWhileTheAdapterIsEmpty() {
        TextView empty = new TextView(ptr.getContext());
        ptr.getRefreshableView().setEmptyView(empty);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ptr.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ptr.setAdapter(adapter);
        // Setting the adapter is expected to move the list's empty view into the pull view's
        // layout, where it is toggled against the list.
        assertTrue("the empty view is placed in the layout", empty.getParent() != null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, ptr.getRefreshableView().getVisibility());

        adapter.add("a");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, ptr.getRefreshableView().getVisibility());
        // Pulling over the empty list still refreshes.
        adapter.clear();
        drag(600, MotionEvent.ACTION_UP);
        assertEquals("[refresh]", calls.toString());
    }
}
