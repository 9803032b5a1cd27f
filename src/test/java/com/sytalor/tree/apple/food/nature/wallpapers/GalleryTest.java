/*
 * Drives the gallery activity frog through Robolectric and checks its four user paths: browsing
 * thumbnails, Set, Save and Share. Each test starts a fresh activity with AsyncTask bodies run
 * inline and the main looper drained, so the preview decode has landed before any assertion.
 * Images are compared by their centre pixel against the bundled drawable named in a string array,
 * which proves the right picture was used without comparing whole bitmaps. Expected texts and
 * file-name parts are read from the "nihal" preferences rather than hard-coded, and follow-on
 * screens are built from the Intent the activity started.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private frog activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        // With AsyncTask bodies running on the calling thread, the preview decode finishes during
        // setup; the idle that follows delivers anything it posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(frog.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 0 is MODE_PRIVATE; the tests read counters and expected strings from this file, so
        // its name must match the one the activity writes.
        prefs = activity.getSharedPreferences("nihal", 0);
    }

    private Gallery gallery() {
        return activity.findViewById(R.id.inform);
    }

    /**
     * Drains the main looper after changing the selection, so any posted selection callback and
     * the preview update it triggers are done before the caller asserts.
     */
    private void select(int position) {
        gallery().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One centre sample serves as the image's fingerprint; for a 100x60 bitmap it reads the pixel
     * at (50, 30).
     */
    private static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Resolves the drawable by name at runtime with getIdentifier, decodes it and samples its
     * centre, so an unknown name ends in an exception rather than a false match.
     */
    private int bundledColour(String name) {
        return pixel(BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName())));
    }

    /**
     * Pops the next started Intent, checks it targets grizzly and builds that screen from the same
     * Intent so its extras reach it; if nothing was started, started is null and the test fails.
     */
    private grizzly resultScreen() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(grizzly.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(grizzly.class, started).setup().get();
    }

    /**
     * Collects the whole stream in 4096-byte chunks and closes it, so two files can be compared
     * byte for byte; a 10000-byte stream arrives as 4096, 4096 and 1808.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void browsingShowsEveryThumbnailAndPreviewsTheSelectedWallpaper() {
        // The underoath array lists the thumbnails; the adapter must offer exactly one entry per
        // name, and the view at position 2 must be decoded from the third name.
        String[] thumbs = activity.getResources().getStringArray(R.array.underoath);
        assertEquals(thumbs.length, gallery().getAdapter().getCount());
        ImageView thumb = (ImageView) gallery().getAdapter().getView(2, null, gallery());
        assertEquals(bundledColour(thumbs[2]), pixel(((BitmapDrawable) thumb.getDrawable()).getBitmap()));

        // Thumbnails and full images come from different arrays but are paired by index: selecting
        // position 2 must put the drawable named at pradosh[2] into the big preview.
        select(2);
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.akin)).getDrawable()).getBitmap();
        assertEquals(bundledColour(activity.getResources().getStringArray(R.array.pradosh)[2]), pixel(preview));
    }

    @Test
    public void setMakesTheSelectionTheWallpaperAndOpensTheResultScreen() {
        // Sets the wallpaper at position 1; the system wallpaper shadow must then hold the image
        // named at pradosh[1].
        select(1);
        activity.findViewById(R.id.organisms).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(bundledColour(activity.getResources().getStringArray(R.array.pradosh)[1]), pixel(wallpaper));
        // Preferences start empty in a fresh test, so a single Set takes both counters from 0 to
        // 1.
        assertEquals(1, prefs.getLong("comic", 0));
        assertEquals(1, prefs.getLong("lalit", 0));
        grizzly result = resultScreen();
        assertEquals(prefs.getString("profession", ""), ((TextView) result.findViewById(R.id.paterson)).getText().toString());
    }

    @Test
    public void saveAsksForStorageThenCopiesTheWallpaperAndRecordsIt() throws Exception {
        // Without the storage grant the click only requests WRITE_EXTERNAL_STORAGE; Robolectric
        // records that request and also shows it as a started ACTION_REQUEST_PERMISSIONS intent.
        select(3);
        activity.findViewById(R.id.checkpoint).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Grants the permission and replays the callback with the recorded request code, so the
        // activity carries on with the save as if the user had allowed it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        String name = activity.getResources().getStringArray(R.array.pradosh)[3];
        // Expected name is the "grave" prefix, an underscore, the drawable name and ".png"; a
        // prefix "P" and name "leaf" would give "P_leaf.png" in the public Downloads folder.
        String fileName = prefs.getString("grave", "") + "_" + name + ".png";
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        // The saved file must equal the raw resource bytes, so the image is copied, not decoded
        // and re-encoded.
        assertArrayEquals(read(activity.getResources().openRawResource(
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()))), read(new FileInputStream(saved)));
        // The first ContentResolver insert must register the saved path under MediaStore images
        // with an image MIME type and a datetaken within 60 seconds of now.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(values.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("image/"));
        assertTrue(Math.abs(System.currentTimeMillis() - values.getAsLong("datetaken")) < 60000);
        assertEquals(1, prefs.getLong("mitsubishi", 0));

        grizzly result = resultScreen();
        // The result screen's message is the "crisis" string followed by the saved file name.
        assertEquals(prefs.getString("crisis", "") + fileName, ((TextView) result.findViewById(R.id.paterson)).getText().toString());
    }

    @Test
    public void savingTwiceLeavesOneCopyAndADeniedRequestSavesNothing() throws Exception {
        // A DENIED reply must leave Downloads missing or empty; the only started activity is the
        // permission request itself, so no result screen opens either.
        activity.findViewById(R.id.checkpoint).performClick();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(downloads.exists() && downloads.list().length > 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the grant, two saves of the initial selection (pradosh[0]) must leave a decodable
        // file whose length equals the bundled resource, so the second save does not append to the
        // first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.checkpoint).performClick();
        activity.findViewById(R.id.checkpoint).performClick();
        String name = activity.getResources().getStringArray(R.array.pradosh)[0];
        File saved = new File(downloads, prefs.getString("grave", "") + "_" + name + ".png");
        assertNotNull(BitmapFactory.decodeFile(saved.getAbsolutePath()));
        assertEquals(read(activity.getResources().openRawResource(
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()))).length, saved.length());
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() throws Exception {
        // The grant comes first, so the share click goes straight on without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        select(1);
        activity.findViewById(R.id.canceled).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title is the "lincoln" string and it wraps the SEND intent as
        // EXTRA_INTENT.
        assertEquals(prefs.getString("lincoln", ""), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent must grant read access to its content URI, whose authority is the
        // package name, and the stream it points at must decode to the image at pradosh[1].
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName(), uri.getAuthority());
        assertEquals("image/png", send.getType());
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertEquals(bundledColour(activity.getResources().getStringArray(R.array.pradosh)[1]), pixel(shared));
    }
}
