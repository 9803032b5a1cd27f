package com.sytalor.tree.apple.food.nature.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsAndAdsTest {

    // radio-keys.md: achintya + apart
    private static final String RECORD = "configs/wallpapers";
    /**
     * Package name of Google Play services; setup registers an empty PackageInfo for it, and one
     * test deletes it to run a start without it.
     */
    private static final String GMS = "com.google.android.gms";

    /**
     * Both are taken after the seeding start; threshold is the strengths the seeded record
     * carries.
     */
    private SharedPreferences prefs;
    private long threshold;

    @Before
    public void playServicesAndAnEmptyDatabase() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PackageInfo gms = new PackageInfo();
        gms.packageName = GMS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // Writing null removes the record, so every test begins from an empty database and the
        // next start has to seed it.
        FirebaseDatabase.getInstance().getReference(RECORD).setValue(null);
        // The first start seeds the record with the default config.
        startGallery();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("nihal", 0);
        // parseLong of an empty string throws, so setup fails at once if the seeding start did not
        // store "unseen".
        threshold = Long.parseLong(prefs.getString("unseen", ""));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start and resume; draining the looper afterwards lets database
     * callbacks and ad logic posted during the start finish before the caller asserts.
     */
    private static frog startGallery() {
        frog activity = Robolectric.buildActivity(frog.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The one-element array is there because the anonymous listener can only capture effectively
     * final locals; it is filled only once the listener runs while the looper is drained, and if
     * it is cancelled or never called, null is returned.
     */
    private static luna record() {
        final luna[] read = new luna[1];
        FirebaseDatabase.getInstance().getReference(RECORD).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(luna.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    /**
     * Writes without waiting; the next record() or startGallery() idles the looper before anything
     * reads it back.
     */
    private static void store(luna record) {
        FirebaseDatabase.getInstance().getReference(RECORD).setValue(record);
    }

    // Publishes the seeded config under a new strengths, with the given rules 21, 22, 31, 32.
    private static luna publish(long strengths, String... rules) {
        // Missing rules become empty strings: publish(s, "a", "b") sets 21 to "a", 22 to "b" and
        // 31 and 32 to ""; calling it with no rules at all throws. In these tests rule 21 drives
        // the gallery's start ad, 22 its browsing ad, 31 the result screen's opening ad and 32 its
        // button ad.
        luna record = record();
        record.strengths = strengths;
        record.poojan.rameshwar21 = rules[0];
        record.poojan.rameshwar22 = rules.length > 1 ? rules[1] : "";
        record.poojan.rameshwar31 = rules.length > 2 ? rules[2] : "";
        record.poojan.rameshwar32 = rules.length > 3 ? rules[3] : "";
        store(record);
        return record;
    }

    /**
     * Each log message is one show, in the form "network show id", for example "admob show
     * unit-open".
     */
    private static List<String> shows() {
        List<String> shows = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandInAds")) shows.add(item.msg);
        return shows;
    }

    /**
     * Placement names live in the preferences under the given key; AdController keeps its daily
     * counts under these names.
     */
    private String placement(String key) {
        return prefs.getString(key, "");
    }

    @Test
    public void firstStartSeedsTheRecordAndKeepsALocalCopy() {
        // The seed carries strengths equal to threshold, an empty rule 21 and sudoku from "asia";
        // the local copy stores that strengths as "trigger" and the config body as Gson JSON under
        // "somehow".
        luna seeded = record();
        assertEquals(threshold, seeded.strengths);
        assertEquals("", seeded.poojan.rameshwar21);
        assertEquals(prefs.getString("asia", ""), seeded.poojan.sudoku);
        assertEquals(threshold, prefs.getLong("trigger", 0));
        assertEquals(new Gson().toJson(seeded.poojan), prefs.getString("somehow", ""));
    }

    @Test
    public void aChangedRecordIsFetchedStoredAndItsRulesActInTheSameStart() {
        // A remote strengths above the local trigger makes the start fetch and store the body and
        // act on rule 21 in the same start: one admob show, counted once under both the "afforded"
        // and "meridia" placements.
        luna record = publish(threshold + 1, "3,0,3,0,1,200,admob,unit-open");
        frog gallery = startGallery();
        assertEquals(threshold + 1, prefs.getLong("trigger", 0));
        assertEquals(new Gson().toJson(record.poojan), prefs.getString("somehow", ""));
        assertEquals(Arrays.asList("admob show unit-open"), shows());
        assertEquals(1, AdController.getDailyCount(gallery, placement("afforded")));
        assertEquals(1, AdController.getDailyCount(gallery, placement("meridia")));

        // Same strengths: the local copy stands and the changed remote body is not fetched.
        record.poojan.rameshwar21 = "";
        store(record);
        startGallery();
        // Two shows in total: the stored copy still holds the old rule 21, so this start shows
        // again.
        assertEquals(2, shows().size());
    }

    @Test
    public void strengths999CountsAsCurrentOnlyOnceTheLocalTriggerReachedTheThreshold() {
        // With the local trigger at the seeded threshold, a remote 999 is not taken: trigger stays
        // and revolution must have been written as false, since the read defaults to true.
        luna record = publish(999, "");
        record.poojan.hanger = prefs.getString("beverages", "");
        store(record);
        startGallery();
        assertEquals(threshold, prefs.getLong("trigger", 0));
        assertFalse(prefs.getBoolean("revolution", true));

        // Once a remote 5 has been taken as the trigger, the same 999 is fetched and its hanger
        // sets revolution to true.
        record.strengths = 5;
        store(record);
        startGallery();
        assertEquals(5, prefs.getLong("trigger", 0));
        record.strengths = 999;
        store(record);
        startGallery();
        assertEquals(999, prefs.getLong("trigger", 0));
        assertTrue(prefs.getBoolean("revolution", false));
    }

    /**
     * Steps the local trigger from one below the threshold to the threshold; only the second start
     * may apply the stored copy. In-memory preferences make apply() visible to the next start at
     * once.
     */
    private void assertCacheAppliedOnlyAtTheThreshold() {
        prefs.edit().putLong("trigger", threshold - 1).apply();
        startGallery();
        assertFalse(prefs.getBoolean("revolution", true));
        prefs.edit().putLong("trigger", threshold).apply();
        startGallery();
        assertTrue(prefs.getBoolean("revolution", false));
    }

    @Test
    public void offlineOrWithoutPlayServicesTheCacheIsAppliedOnlyAtTheThreshold() {
        // First proves the record's hanger from "beverages" takes effect online, so the later
        // checks show only the gating.
        luna record = publish(threshold + 1, "");
        record.poojan.hanger = prefs.getString("beverages", "");
        store(record);
        startGallery();
        assertTrue(prefs.getBoolean("revolution", false));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, then network back but Play services removed: in both cases the stored
        // copy alone decides, gated by trigger against threshold.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertCacheAppliedOnlyAtTheThreshold();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(GMS);
        assertCacheAppliedOnlyAtTheThreshold();
    }

    @Test
    public void debugHangerSkipsTheRulesAndASentinelBelowTheDrawStopsAds() {
        // With the "beverages" hanger in force the start must skip rule 21 even though it is
        // present; the empty shows list at the end covers this start too.
        luna record = publish(threshold + 1, "3,0,3,0,1,200,admob,unit-open");
        record.poojan.hanger = prefs.getString("beverages", "");
        store(record);
        startGallery();
        assertTrue(prefs.getBoolean("revolution", false));

        // A newer strengths brings the "genomic" hanger with sentinel 0; that start must store
        // "intriguing" as false, checked against a default of true.
        record.strengths = threshold + 2;
        record.poojan.hanger = prefs.getString("genomic", "");
        record.poojan.sentinel = 0;
        store(record);
        startGallery();
        assertFalse(prefs.getBoolean("intriguing", true));
        assertTrue(shows().isEmpty());
    }

    @Test
    public void aRuleWithANonNumericCountIsReadAsNoRule() {
        // Rule 21 has "x" in its fourth field and rule 22 a blank sixth field; the record is still
        // taken, yet neither rule acts, the gallery keeps running and nothing is shown.
        publish(threshold + 1, "3,0,3,x,1,200,admob,unit-open", "3,0,3,0,1, ,admob,unit-browse");
        frog gallery = startGallery();
        assertEquals(threshold + 1, prefs.getLong("trigger", 0));
        assertFalse(gallery.isFinishing());
        assertTrue(shows().isEmpty());
    }

    @Test
    public void galleryAdAfterMarketsPlusFiveViewsThenAfterEachTomorrowViews() {
        longhorn config = publish(threshold + 1, "", "10,0,10,0,1,200,admob,unit-browse").poojan;
        ActivityController<frog> controller = Robolectric.buildActivity(frog.class).setup();
        idle();
        frog gallery = controller.get();
        Gallery thumbnails = gallery.findViewById(R.id.inform);
        // Requests thumbnail views until the count reaches markets + 5; with markets 10 and 3
        // views already counted by setup, that is 12 calls and no show yet, and the next call,
        // view 16, shows the ad.
        for (long view = gallery.viewCount + 1; view < config.markets + 6; view++) {
            thumbnails.getAdapter().getView(0, null, thumbnails);
        }
        assertTrue(shows().isEmpty());
        thumbnails.getAdapter().getView(0, null, thumbnails);
        assertEquals(Arrays.asList("admob show unit-browse"), shows());

        // Back from the ad the gallery preloads again; the next ad needs more than tomorrow views.
        controller.pause().resume();
        // After the resume, exactly tomorrow further views show nothing; the view after them shows
        // the second ad, and the "athena" placement's daily count reaches 2.
        for (long view = 0; view < config.tomorrow; view++) thumbnails.getAdapter().getView(0, null, thumbnails);
        assertEquals(1, shows().size());
        thumbnails.getAdapter().getView(0, null, thumbnails);
        assertEquals(2, shows().size());
        assertEquals(2, AdController.getDailyCount(gallery, placement("athena")));
    }

    /**
     * Clicks Set on the gallery and builds the result screen from the Intent it started, idling so
     * the screen's opening-ad logic has run.
     */
    private ActivityController<grizzly> resultScreen(frog gallery) {
        gallery.findViewById(R.id.organisms).performClick();
        ActivityController<grizzly> screen = Robolectric.buildActivity(grizzly.class,
                shadowOf(gallery).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    @Test
    public void resultScreenShowsItsOpenAdAndItsButtonAdThenClosesAfterTheButtonAd() {
        // Only rules 31 and 32 are set, so the gallery start shows nothing and the first show
        // comes from the result screen.
        publish(threshold + 1, "", "", "3,0,3,0,1,200,admob,unit-result", "3,0,3,0,1,200,admob,unit-button");
        ActivityController<grizzly> screen = resultScreen(startGallery());
        assertEquals(Arrays.asList("admob show unit-result"), shows());
        // While the button ad is pending, lexmark shows the "sunderland" text, and a pause and
        // resume after the opening ad keeps the screen open.
        assertEquals(prefs.getString("sunderland", ""), ((TextView) screen.get().findViewById(R.id.lexmark)).getText().toString());
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());

        // The button shows rule 32 and records "unisex" as the current placement; coming back from
        // that ad finishes the screen.
        screen.get().findViewById(R.id.presses).performClick();
        assertEquals(Arrays.asList("admob show unit-result", "admob show unit-button"), shows());
        assertEquals(placement("unisex"), AdController.placementName);
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void dailyShowLimitFirstCallEveryNthCallAliveDrawAndRatingGateTheAds() {
        // Five starts with this rule leave 0, 1, 1, 2 and 2 shows in total: nothing on the first
        // start, one on the second, none on the third, one on the fourth and none on the fifth.
        publish(threshold + 1, "2,0,5,1,2,200,admob,unit-open");
        int[] expected = {0, 1, 1, 2, 2};
        for (int start = 0; start < expected.length; start++) {
            startGallery();
            assertEquals("start " + start, expected[start], shows().size());
        }
        // The same kind of rule with a sixth field of 1 adds no show, while 200 adds one; after
        // that, setting "absence" to 1, which a rating click does on the result screen, blocks the
        // next show.
        publish(threshold + 2, "10,0,5,0,1,1,admob,unit-open");
        startGallery();
        assertEquals(2, shows().size());
        publish(threshold + 3, "10,0,5,0,1,200,admob,unit-open");
        startGallery();
        assertEquals(3, shows().size());
        prefs.edit().putLong("absence", 1).apply();
        startGallery();
        assertEquals(3, shows().size());
    }

    @Test
    public void unityFinishCountsAgainstTheClickLimit() {
        // A unity id is shown without its "game#" part; one finished show counts once under both
        // placements, and the second start adds no show.
        publish(threshold + 1, "5,0,1,0,1,200,unity,game#limited");
        frog gallery = startGallery();
        assertEquals(Arrays.asList("unity show limited"), shows());
        assertEquals(1, AdController.getDailyImpressionCount(gallery, placement("afforded")));
        assertEquals(1, AdController.getDailyImpressionCount(gallery, placement("meridia")));
        startGallery();
        assertEquals(1, shows().size());
    }

    @Test
    public void unityLoadAndShowShowsOncePerRequestAlsoWhenThePlacementIsReadyAgain() {
        publish(threshold + 1, "5,0,5,0,1,200,unity,game#reloads");
        startGallery();
        // Three seconds of looper time give the placement room to report ready again; it must
        // still show only once per start, so two starts give two shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("unity show reloads"), shows());
        startGallery();
        assertEquals(Arrays.asList("unity show reloads", "unity show reloads"), shows());
    }

    @Test
    public void countdownShowsTheAdOnlyWhenItsOwnOkResultComesBack() {
        // A second field of 1500 makes the gallery start the biochem countdown for a result, with
        // the request code stored under "understood".
        publish(threshold + 1, "3,1500,3,0,1,200,admob,unit-open");
        frog gallery = startGallery();
        ShadowActivity.IntentForResult countdown = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(biochem.class.getName(), countdown.intent.getComponent().getClassName());
        int requestCode = Integer.parseInt(prefs.getString("understood", ""));
        assertEquals(requestCode, countdown.requestCode);

        biochem screen = Robolectric.buildActivity(biochem.class, countdown.intent).setup().get();
        // The countdown's content root holds its text as first child, which must be the "dioxide"
        // string.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(prefs.getString("dioxide", ""), ((TextView) layout.getChildAt(0)).getText().toString());
        // At 1400 ms the countdown is still open and by 1600 ms it has finished with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A wrong request code or a cancelled result must show nothing; only the countdown's own
        // OK result, delivered through receiveResult, shows the ad.
        gallery.onActivityResult(requestCode + 1, Activity.RESULT_OK, null);
        gallery.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(shows().isEmpty());
        shadowOf(gallery).receiveResult(countdown.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(Arrays.asList("admob show unit-open"), shows());
    }

    @Test
    public void everyNetworkShowsOnBothPathsAndAnUnknownOneShowsNothing() {
        String[][] networks = {{"admob", "ad-"}, {"facebook", "fb-"}, {"unity", "game#un-"}};
        long strengths = threshold;
        for (String[] network : networks) {
            // Each network gets a higher strengths, so every publish is fetched, with the same id
            // on the gallery's open rule and the result button's rule.
            publish(++strengths, "5,0,5,0,1,200," + network[0] + "," + network[1] + "open",
                    "", "", "5,0,5,0,1,200," + network[0] + "," + network[1] + "button");
            ActivityController<grizzly> screen = resultScreen(startGallery());
            screen.get().findViewById(R.id.presses).performClick();
            // The log carries the id after '#'; with no '#' indexOf gives -1 and the whole id
            // stays, so "ad-" stays "ad-" and "game#un-" becomes "un-".
            String id = network[1].substring(network[1].indexOf('#') + 1);
            List<String> shows = shows();
            assertEquals(Arrays.asList(network[0] + " show " + id + "open", network[0] + " show " + id + "button"),
                    shows.subList(shows.size() - 2, shows.size()));
        }
        // An unknown network must add no show on either path, and the button still closes the
        // result screen.
        publish(++strengths, "5,0,5,0,1,200,othernet,x", "", "", "5,0,5,0,1,200,othernet,y");
        int before = shows().size();
        ActivityController<grizzly> screen = resultScreen(startGallery());
        screen.get().findViewById(R.id.presses).performClick();
        assertEquals(before, shows().size());
        assertTrue(screen.get().isFinishing());
    }
}
