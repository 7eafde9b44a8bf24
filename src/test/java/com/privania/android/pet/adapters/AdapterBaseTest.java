/*
 * Exercises AdapterBase through a minimal anonymous subclass that binds each string into the
 * platform's one-line list row. The first test checks how setData, addData and clear change the
 * adapter's data. The second checks two things: the list given to the constructor is read live,
 * and getView refills a passed convertView instead of inflating a new row.
 */
package com.privania.android.pet.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterBaseTest {

    /**
     * The single layout id goes both into the constructor's layout array and into
     * ViewHolderHelper.get, so both refer to the same row layout.
     */
    private AdapterBase<String> adapter(List<String> data) {
        final int layout = android.R.layout.simple_list_item_1;
        return new AdapterBase<String>(RuntimeEnvironment.getApplication(), new int[]{layout}, data) {
            @Override
            protected void covert(ViewHolderHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }

            @Override
            protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return ViewHolderHelper.get(RuntimeEnvironment.getApplication(), convertView, parent, layout, position);
            }
        };
    }

    @Test
    public void setDataReplacesAddDataAppendsClearEmpties() {
        // Starting from null checks that setData and addData work without an initial list.
        AdapterBase<String> adapter = adapter(null);
        adapter.setData(new ArrayList<String>(Arrays.asList("a", "b")));
        adapter.addData(new ArrayList<String>(Arrays.asList("c")));
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getAllData());
        adapter.setData(new ArrayList<String>(Arrays.asList("d")));
        assertEquals(Arrays.asList("d"), adapter.getAllData());
        adapter.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void givenListStaysTheBackingListAndRowsAreReused() {
        List<String> list = new ArrayList<String>(Arrays.asList("x"));
        AdapterBase<String> adapter = adapter(list);
        // The item is added after construction, so a count of 2 shows the adapter reads the
        // caller's list itself rather than a copy.
        list.add("y");
        assertEquals(2, adapter.getCount());

        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertEquals("x", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        View reused = adapter.getView(1, row, parent);
        assertSame(row, reused);
        assertEquals("y", ((TextView) reused.findViewById(android.R.id.text1)).getText().toString());
    }
}
