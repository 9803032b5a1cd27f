/*
 * Checks the result screen grizzly that opens after Set: its texts, its close button, where the
 * rating button leads, and how counters in the "nihal" preferences switch it between layouts. Each
 * test starts the gallery, then afterSets clicks Set as often as needed and builds the screen from
 * the last started Intent, so counters that Set advances are in place. Several tests preset
 * counters such as "absence", "arshad" or "lalit" to reach a state directly instead of clicking
 * there.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    private frog gallery;
    private SharedPreferences prefs;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gallery = Robolectric.buildActivity(frog.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prefs = gallery.getSharedPreferences("nihal", 0);
    }

    // Sets the selected wallpaper `times` times and opens the result screen of the last Set.
    private ActivityController<grizzly> afterSets(int times) {
        Intent started = null;
        for (int i = 0; i < times; i++) {
            gallery.findViewById(R.id.organisms).performClick();
            started = shadowOf(gallery).getNextStartedActivity();
        }
        return Robolectric.buildActivity(grizzly.class, started).setup();
    }

    private static String text(grizzly screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds a store link as the prefix string from the preferences followed by the package name.
     */
    private String expectedPackageLink(String prefix) {
        return prefs.getString(prefix, "") + gallery.getPackageName();
    }

    @Test
    public void showsTitleMessageAndLabelsAndCloses() {
        grizzly screen = afterSets(1).get();
        // Title, message, rating label and button label come from the "richards", "profession",
        // "lenox" and "call" strings, and the haiti view closes the screen.
        assertEquals(prefs.getString("richards", ""), text(screen, R.id.pranjivan));
        assertEquals(prefs.getString("profession", ""), text(screen, R.id.paterson));
        assertEquals(prefs.getString("lenox", ""), text(screen, R.id.kanvar));
        assertEquals(prefs.getString("call", ""), text(screen, R.id.presses));
        screen.findViewById(R.id.haiti).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratingRequestOpensTheStoreWebPageWithoutTheStoreApp() {
        grizzly screen = afterSets(1).get();
        // Before any rating, lexmark shows the "kamalesh" request and tout is visible.
        assertEquals(prefs.getString("kamalesh", ""), text(screen, R.id.lexmark));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tout).getVisibility());

        // With nothing resolving the store link, the rating click opens the "rolls" web link with
        // no component, and "absence" becomes 1.
        screen.findViewById(R.id.kanvar).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(expectedPackageLink("rolls"), opened.getDataString());
        assertNull(opened.getComponent());
        assertEquals(1, prefs.getLong("absence", 0));
    }

    @Test
    public void ratingRequestOpensTheStoreAppWhenItResolvesTheLink() {
        String store = prefs.getString("liens", "");
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(expectedPackageLink("freelance")));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = store + ".Store";
        info.activityInfo.packageName = store;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = store;
        // Registers an activity in the "liens" package for the "freelance" link, so the rating
        // click resolves it and opens that store app directly.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(market, info);

        grizzly screen = afterSets(1).get();
        screen.findViewById(R.id.kanvar).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(expectedPackageLink("freelance"), opened.getDataString());
        assertEquals(store, opened.getComponent().getPackageName());
        assertEquals(1, prefs.getLong("absence", 0));
    }

    @Test
    public void afterRatingOkAlternatesBetweenTheGalleryAndTheDeveloperPage() {
        // With "absence" already 1 the request is over: lexmark shows "sunderland", tout is gone,
        // and on this screen the button returns to the gallery.
        prefs.edit().putLong("absence", 1).apply();
        grizzly odd = afterSets(1).get();
        assertEquals(prefs.getString("sunderland", ""), text(odd, R.id.lexmark));
        assertEquals(View.GONE, odd.findViewById(R.id.tout).getVisibility());
        odd.findViewById(R.id.kanvar).performClick();
        assertEquals(frog.class.getName(), shadowOf(odd).getNextStartedActivity().getComponent().getClassName());

        // The next Set's screen instead opens the developer page, "acura" followed by "horizons",
        // and stores the "explicit" value under "rutland".
        ActivityController<grizzly> even = afterSets(1);
        even.get().findViewById(R.id.kanvar).performClick();
        Intent page = shadowOf(even.get()).getNextStartedActivity();
        assertEquals(prefs.getString("acura", "") + prefs.getString("horizons", ""), page.getDataString());
        assertEquals(prefs.getString("explicit", ""), prefs.getString("rutland", ""));

        // Coming back from the developer page closes the screen.
        even.pause().resume();
        assertTrue(even.get().isFinishing());
    }

    @Test
    public void storeModeAlwaysOpensTheDeveloperPage() {
        // Rewrites the stored config with kamod from "grape", so even the screen that would go
        // back to the gallery opens the developer page.
        longhorn config = new Gson().fromJson(prefs.getString("somehow", ""), longhorn.class);
        config.kamod = prefs.getString("grape", "");
        prefs.edit().putLong("absence", 1).putString("somehow", new Gson().toJson(config)).apply();
        grizzly screen = afterSets(1).get();
        screen.findViewById(R.id.kanvar).performClick();
        assertEquals(prefs.getString("acura", "") + prefs.getString("horizons", ""),
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOnlyLayoutOncePastTheActionThreshold() {
        // assistants is the Set count after which the layout changes; if it is 4, the fourth Set
        // still shows presses and "arshad" stays 0.
        long assistants = new Gson().fromJson(prefs.getString("somehow", ""), longhorn.class).assistants;
        grizzly normal = afterSets((int) assistants).get();
        assertEquals(View.VISIBLE, normal.findViewById(R.id.presses).getVisibility());
        assertEquals(0, prefs.getLong("arshad", 0));

        // One more Set gives the rate-only layout: presses is gone, kanvar is centred rather than
        // right-aligned, and "arshad" counts the view as 1.
        grizzly rateOnly = afterSets(1).get();
        assertEquals(prefs.getString("kamalesh", ""), text(rateOnly, R.id.lexmark));
        assertEquals(View.GONE, rateOnly.findViewById(R.id.presses).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) rateOnly.findViewById(R.id.kanvar).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertTrue(rules[RelativeLayout.CENTER_IN_PARENT] != 0);
        assertEquals(1, prefs.getLong("arshad", 0));
    }

    @Test
    public void rateOnlyLayoutOnceTheLifetimeCountPassesFifteen() {
        // Each Set raises "lalit" by one, so from 14 the first Set gives 15 with the normal layout
        // and the second gives 16 with the rate-only one.
        prefs.edit().putLong("lalit", 14).apply();
        grizzly one = afterSets(1).get();
        assertEquals(View.VISIBLE, one.findViewById(R.id.presses).getVisibility());
        grizzly two = afterSets(1).get();
        assertEquals(View.GONE, two.findViewById(R.id.presses).getVisibility());
    }

    @Test
    public void fiveRateOnlyViewsEndTheRatingRequest() {
        // With five rate-only views already counted, the screen shows "sunderland" instead of the
        // rating request.
        prefs.edit().putLong("arshad", 5).apply();
        grizzly screen = afterSets(1).get();
        assertEquals(prefs.getString("sunderland", ""), text(screen, R.id.lexmark));
    }

    @Test
    public void comingBackFromTheCountdownOrItselfKeepsTheScreen() {
        ActivityController<grizzly> screen = afterSets(1);
        // A plain pause and resume keeps the screen, and so does one after "rutland" was set to
        // the "assays" marker, which is then replaced by the "certify" value.
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
        prefs.edit().putString("rutland", prefs.getString("assays", "")).apply();
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
        assertEquals(prefs.getString("certify", ""), prefs.getString("rutland", ""));
    }
}
