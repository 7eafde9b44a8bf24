/*
 * Checks that OtherCategoryAdapter tells a letter section apart from a breed row. The item with
 * only a one-letter name renders its text in indexTv. The item built through the three-argument
 * constructor renders its name in itemTv. The two positions report different view types.
 */
package com.privania.android.pet.adapters;

import static org.junit.Assert.*;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.adapters.domain.OtherPetCategory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A–Z breed list: a one-letter name is a section row in the index layout, a breed a name row. */
@RunWith(RobolectricTestRunner.class)
public class OtherCategoryAdapterTest {

    @Test public void letterRowsAndBreedRowsUseTheirOwnLayouts() {
        // Built with the no-argument constructor and only a name set; the one-letter name is what
        // makes it a section row.
        OtherPetCategory letter = new OtherPetCategory();
        letter.setName("B");
        OtherCategoryAdapter adapter = new OtherCategoryAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(letter, new OtherPetCategory("巴哥", "bage", 7)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        TextView index = (TextView) adapter.getView(0, null, parent).findViewById(R.id.indexTv);
        assertEquals("B", index.getText().toString());
        TextView name = (TextView) adapter.getView(1, null, parent).findViewById(R.id.itemTv);
        assertEquals("巴哥", name.getText().toString());
    }
}
