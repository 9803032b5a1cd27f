package com.sytalor.tree.apple.food.nature.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Starts the app the way the launcher does (README: mvn -B -q test -Dtest=AppStart) and prints
// what its first screen holds. Not a test of its own: `mvn test` does not pick this class up.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Only prints and asserts nothing, so a broken start shows up as an exception, not a failed
     * check.
     */
    @Test
    public void start() throws Exception {
        // The preview's decode runs at once instead of on AsyncTask's pool; its result still
        // reaches the screen through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        frog activity = Robolectric.buildActivity(frog.class).setup().get();
        // Runs what the start posted, so the decoded preview is in the ImageView before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Gallery gallery = activity.findViewById(R.id.inform);
        ImageView preview = activity.findViewById(R.id.akin);
        System.out.println("Gallery wallpapers: " + gallery.getAdapter().getCount()
                + ", selected: " + gallery.getSelectedItemPosition());
        for (int id : new int[] {R.id.organisms, R.id.checkpoint, R.id.canceled}) {
            System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
        }
        // Prints "none" when no decoded preview reached the view.
        System.out.println("Preview image: " + (preview.getDrawable() != null ? preview.getDrawable().getIntrinsicWidth()
                + "x" + preview.getDrawable().getIntrinsicHeight() : "none"));
    }
}
