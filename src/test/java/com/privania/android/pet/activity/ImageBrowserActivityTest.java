/*
 * Builds ImageBrowserActivity straight from an intent holding three file URLs under "photos" and a
 * start index under "position". It checks that the pager has one page per photo and opens on the
 * given index.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.privania.android.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The image browser pages through the photos it is given, starting at position. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    @Test
    public void showsThePhotosFromPosition() {
        ArrayList<String> photos = new ArrayList<String>(Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"));
        // Index 2 is the last of three pages, so a pager that ignored the extra would report 0
        // instead.
        Intent intent = new Intent().putExtra("photos", photos).putExtra("position", 2);
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerview);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
