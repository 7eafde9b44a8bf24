/*
 * Checks that the album picker lets the user choose only max_num minus photoCount images and
 * returns their full paths. Media serves the MediaStore query for three files written to a Camera
 * folder in the cache. The test registers it under the "media" authority so the activity's
 * MediaStore query reaches it. Its static files list is shared between the test, which fills it,
 * and the provider, which reads it.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.privania.android.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The album picker hands back the chosen images, no more than max_num less photoCount. */
@RunWith(RobolectricTestRunner.class)
public class ChoisePhotosActivityTest {

    /** The device's media store, holding the test's image files. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test can only reach
         * its data through the class.
         */
        static List<File> files = new ArrayList<File>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection gets a fixed column set, so the cursor still has named columns to
            // read.
            if (projection == null) {
                projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Requests that are not for images get an empty cursor with the same columns.
            if (!uri.getPath().contains("images/media")) {
                return cursor;
            }
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String col = projection[c];
                    // Ids start at 1 (i + 1), and the bucket id is the parent path's hash, so all
                    // three files share one bucket; any other column is null.
                    row[c] = col.equals(MediaStore.Images.Media._ID) ? (Object) (i + 1)
                            : col.equals(MediaStore.Images.Media.DATA) ? f.getPath()
                            : col.equals(MediaStore.Images.Media.BUCKET_ID) ? (Object) f.getParent().hashCode()
                            : col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? f.getParentFile().getName()
                            : col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? f.getName()
                            : col.equals(MediaStore.Images.Media.SIZE) ? (Object) f.length() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * onCreate must return true for the provider to load; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void handsBackThePicksUpToTheLimit() throws Exception {
        // Clearing first leaves exactly this test's three files in the list.
        Media.files.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        dir.mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            File f = new File(dir, name);
            FileOutputStream out = new FileOutputStream(f);
            // Each file gets the same four bytes as content.
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            out.close();
            Media.files.add(f);
        }
        // "media" is the authority of MediaStore content URIs, so the activity's queries are
        // answered by Media.
        Robolectric.setupContentProvider(Media.class, "media");

        // Room for two more photos: the third tap is refused.
        Intent intent = new Intent().putExtra("max_num", 3).putExtra("photoCount", 1);
        ChoisePhotosActivity activity = Robolectric.buildActivity(ChoisePhotosActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview_photos);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        activity.findViewById(R.id.btn_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Grid items join onto the folder path, so the expected result is the first two items as
        // full paths, in tap order.
        assertArrayEquals(new String[] {dir.getPath() + "/" + grid.getAdapter().getItem(0), dir.getPath() + "/" + grid.getAdapter().getItem(1)},
                shadowOf(activity).getResultIntent().getStringArrayExtra("imgs"));
    }
}
