/*
 * Runs an exit-or-rate screen driven by labels, preference keys and counters stored in the "nihal"
 * preferences, plus a longhorn config decoded with Gson from "somehow". Two railroad rules gate
 * the ads through AdController's daily counters and the "absence" and "intriguing" preferences.
 * rameshwar31 drives an ad loaded on open under resultsKey, and rameshwar32 drives an ad preloaded
 * under equipKey and shown by the secondary button. Depending on the counters, the screen shows
 * either a plain message or a rating prompt that may shrink to one centered button. The shared
 * "rutland" marker names the screen last left; each onResume after the first uses it to decide
 * whether to stay or finish, and then resets it to homeTag.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class grizzly extends Activity {

    /**
     * Counts onResume calls since onCreate, so the first resume (the initial display) can be told
     * apart from returns from other screens.
     */
    long resumeCount;
    private InterstitialAd interstitialAd;


    longhorn settings;
    String homeTag;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String resultsKey;
    String equipKey;
    String tentKey;

    /**
     * "rutland" value that keeps the screen open on return only when AdController's current
     * placement is resultsKey.
     */
    String hundredKey;

    String laserValue;
    String liarKey;


    /**
     * Counters copied from the long preferences of the same names at creation; absenceCount and
     * arshadCount are also raised locally whenever their stored values are raised.
     */
    long mitsubishiCount;
    long ranjitCount;
    long absenceCount;
    long arshadCount;

    long lalitCount;
    long analyzesCount;
    long comicCount;


    String emptyValue;
    String precinctValue;


    String conservValue;
    String ishValue;
    String edwardValue;

    String exposureValue;

    String impressionValue;

    String scoopValue;

    String targetPackage;
    String stormsTag;
    String marketPrefix;
    String webPrefix;

    String flooringPrefix;
    /**
     * Intent flags added to the URL launch in PrimaryListener.
     */
    int flagValue;
    String railwayValue;

    String nachiketaValue;
    String defaultPriority;
    String journalsValue;

    // controls
    Button primaryButton;

    Button secondaryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        resumeCount = 0;

        settings = new longhorn();

        prefs = getSharedPreferences("nihal", Context.MODE_PRIVATE);
        homeTag = prefs.getString("certify", "");
        resultsKey = prefs.getString("hartford", "");
        equipKey = prefs.getString("unisex", "");
        tentKey = prefs.getString("assays", "");
        hundredKey = prefs.getString("incense", "");
        stormsTag = prefs.getString("explicit", "");
        liarKey = prefs.getString("meridia", "");
        edwardValue = prefs.getString("tracked", "");
        precinctValue = prefs.getString("grape", "");
        targetPackage = prefs.getString("liens", "");
        emptyValue = "";
        impressionValue = prefs.getString("rental", "");
        laserValue = prefs.getString("record", "");
        exposureValue = prefs.getString("vibhore", "");
        nachiketaValue = prefs.getString("reflector", "");
        scoopValue = prefs.getString("prashanta", "");
        ishValue = prefs.getString("milfseeker", "");
        railwayValue = prefs.getString("tossed", "");
        marketPrefix = prefs.getString("freelance", "");
        webPrefix = prefs.getString("rolls", "");
        flooringPrefix = prefs.getString("acura", "");
        conservValue = prefs.getString("samarth", "");
        defaultPriority = prefs.getString("striking", "");
        journalsValue = prefs.getString("employment", "");

        // "westin" falls back to the "striking" string, so one of them must hold a decimal integer
        // or onCreate throws NumberFormatException.
        flagValue = Integer.parseInt(prefs.getString("westin", defaultPriority));


        // Marks this screen as the current one, so a later resume that sees homeTag stays open.
        getSharedPreferences("nihal", Context.MODE_PRIVATE).edit().putString("rutland", homeTag).apply();

        String jsonCurrent = prefs.getString("somehow", "");
        Gson gson = new Gson();
        // Precondition: "somehow" holds a longhorn JSON object, because fields of the result are
        // read directly below.
        longhorn config = gson.fromJson(jsonCurrent, longhorn.class);

        comicCount = prefs.getLong("comic", 0);
        mitsubishiCount = prefs.getLong("mitsubishi", 0);
        lalitCount = prefs.getLong("lalit", 0);
        ranjitCount = prefs.getLong("ranjit", 0);
        analyzesCount = prefs.getLong("analyzes", 0);
        absenceCount = prefs.getLong("absence", 0);
        arshadCount = prefs.getLong("arshad", 0);

        // The content view must be set before any findViewById call below.
        setContentView(R.layout.indulal);


        primaryButton = findViewById(R.id.kanvar);
        primaryButton.setText(prefs.getString("lenox", ""));

        secondaryButton = findViewById(R.id.presses);
        secondaryButton.setText(prefs.getString("call", ""));

        // assign the listeners to controls
        primaryButton.setOnClickListener(new PrimaryListener(this));
        secondaryButton.setOnClickListener(new SecondaryListener(this));

        Button closeButton = findViewById(R.id.haiti);
        RatingBar ratingBar = findViewById(R.id.tout);
        // The rating bar is hidden by default and shown only in the rating-prompt branch.
        ratingBar.setVisibility(View.GONE);

        // set listener
        closeButton.setOnClickListener(new CloseListener(grizzly.this));

        // A null rule becomes "", which railroad turns into all zeros; caps of 0 then fail every
        // "less than" check for non-negative counts, so no ad is loaded.
        if (config.rameshwar31 == null) config.rameshwar31 = "";
        railroad loadRule = new railroad(config.rameshwar31);

        AdController.init(this);

        // True only when all five checks pass: resultsKey is under its request and impression
        // caps, the store page has never been opened ("absence" < 1), "intriguing" is true, and
        // AdController.shouldShowAd accepts the rule's startAfter, showEvery and maxPerDay.
        boolean loadRuleDue = AdController.getDailyCount(this, resultsKey) < loadRule.maxDailyRequests
                && AdController.getDailyImpressionCount(this, resultsKey) < loadRule.maxDailyImpressions
                && prefs.getLong("absence", 0) < 1
                && prefs.getBoolean("intriguing", false)
                && AdController.shouldShowAd(this, resultsKey, loadRule.startAfter
                , loadRule.showEvery, loadRule.maxPerDay);


        // Shows the "sunderland" text if any of these hold: a liarKey request was counted today,
        // the open-time ad is due, the store page was opened before, or the single-button prompt
        // has been shown five or more times. Otherwise it shows the "kamalesh" rating prompt.
        if (AdController.getDailyCount(this, liarKey) != 0 || loadRuleDue || absenceCount >= 1 || arshadCount >= 5) {
            ((TextView) findViewById(R.id.lexmark)).setText(prefs.getString("sunderland", ""));
        } else {
            ((TextView) findViewById(R.id.lexmark)).setText(prefs.getString("kamalesh", ""));
            ratingBar.setVisibility(View.VISIBLE);

            String jsonLocal = getSharedPreferences("nihal", Context.MODE_PRIVATE).getString("somehow", "");
            config = gson.fromJson(jsonLocal, longhorn.class);

            if(config.rameshwar32 == null) config.rameshwar32 = "";

            // && binds tighter than ||, so this is (A && B && C) || (D && E). For example,
            // lalit+ranjit = 16 with comic+mitsubishi = 2 gives true whatever the first group
            // holds. sudoku is compared only when the first two checks pass.
            boolean rateOnly = (!prefs.getBoolean("intriguing", false) || AdController.getDailyCount(this, liarKey) == 0)
                    && comicCount + mitsubishiCount > config.assistants
                    && config.sudoku.equals(journalsValue)
                    ||
                    lalitCount + ranjitCount > 15 && comicCount + mitsubishiCount > 1;

            if (rateOnly) {
                // Hides the secondary button and moves the primary one to the center. Setting
                // ALIGN_PARENT_RIGHT to 0 clears that rule so CENTER_IN_PARENT can apply.
                findViewById(R.id.presses).setVisibility(View.GONE);
                Button button = findViewById(R.id.kanvar);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                button.setLayoutParams(params);


                    // Raises "arshad" both stored and locally. Once it reaches 5, later creations
                    // take the "sunderland" branch, and PrimaryListener stops opening the store
                    // page.
                    editor = prefs.edit();
                    editor.putLong("arshad", prefs.getLong("arshad", 0) + 1);
                    editor.apply();
                    prefs = getSharedPreferences("nihal", Context.MODE_PRIVATE);
                    arshadCount = arshadCount + 1;

            }

        }

        ((TextView) findViewById(R.id.pranjivan)).setText(prefs.getString("richards", ""));
        ((TextView) findViewById(R.id.paterson)).setText(prefs.getString("braves", ""));

        if (loadRuleDue) {
            // The network must be set before loadAd so the ad comes from the network named in the
            // rule.
            AdController.setNetwork(loadRule.network);
            AdController.loadAd(loadRule.adId, this,
                    loadRule.delay, resultsKey);
        }

        if (config.rameshwar32 == null) config.rameshwar32 = "";
        // Depending on the branch above, config is either the first decode or the re-read one; the
        // null guard covers both.
        railroad preloadRule = new railroad(config.rameshwar32);

        // Only the caps and flags are checked here; shouldShowAd for equipKey is left to the
        // secondary button at click time.
        if (AdController.getDailyCount(this, equipKey) < preloadRule.maxDailyRequests &&
                AdController.getDailyImpressionCount(this, equipKey) < preloadRule.maxDailyImpressions &&
                prefs.getLong("absence", 0) < 1
                && prefs.getBoolean("intriguing", false)) {
            AdController.setNetwork(preloadRule.network);
            AdController.preloadAd(preloadRule.adId, this, equipKey);
        }


    }

    @Override
    protected void onDestroy() {
        // Resets the marker on destroy so other screens do not see a stale value from this one.
        getSharedPreferences("nihal", Context.MODE_PRIVATE).edit().putString("rutland", homeTag).apply();
        super.onDestroy();

    }



    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume comes right after onCreate and gives 1, so only returns from another
        // screen (store, ad, URL, frog) reach the check below.
        resumeCount = resumeCount + 1;

        // only act when returning to an already shown activity
        if (resumeCount > 1) {

            boolean stay = false;
            // The marker tells where the user is coming back from. tentKey (set by biochem) and
            // homeTag stay open. hundredKey stays only if the current placement is resultsKey, and
            // any other placement leaves stay false. Any other value, such as stormsTag set before
            // the URL launch, finishes the screen.
            if (getSharedPreferences("nihal", Context.MODE_PRIVATE).getString("rutland", "").equals(tentKey)) {
                stay = true;
            } else if (getSharedPreferences("nihal", Context.MODE_PRIVATE).getString("rutland", "").equals(hundredKey)) {
                if (AdController.placementName.equals(resultsKey))
                    stay = true;
                else if (AdController.placementName.equals(equipKey))
                    stay = false;
            } else if (getSharedPreferences("nihal", Context.MODE_PRIVATE).getString("rutland", "").equals(homeTag)) {
                stay = true;
            }

            if (stay) {
                String jsonCurrent = prefs.getString("somehow", "");
                Gson gson = new Gson();
                longhorn config = gson.fromJson(jsonCurrent, longhorn.class);

                if (config.rameshwar32 == null) config.rameshwar32 = "";
                railroad preloadRule = new railroad(config.rameshwar32);

                if (AdController.getDailyCount(this, equipKey) < preloadRule.maxDailyRequests &&
                        AdController.getDailyImpressionCount(this, equipKey) < preloadRule.maxDailyImpressions &&
                        prefs.getLong("absence", 0) < 1
                        && prefs.getBoolean("intriguing", false)) {

                    // If a ready ad was loaded under a different key, for example the open-time
                    // resultsKey ad, it is destroyed and an equipKey ad is preloaded, so the
                    // secondary button has its own ad. A ready equipKey ad is kept.
                    if (AdController.isAdReady(this)) {
                        if (!AdController.placementKey.equals(equipKey)) {
                            AdController.destroyAds(this);
                            AdController.setNetwork(preloadRule.network);
                            AdController.preloadAd(preloadRule.adId, this, equipKey);
                        }
                    } else {
                        AdController.setNetwork(preloadRule.network);
                        AdController.preloadAd(preloadRule.adId, this, equipKey);
                    }

                }
            }

            // Both branches reset the marker to homeTag, so the next resume is judged only by what
            // happens after this one.
            if (!stay)
            {
                getSharedPreferences("nihal", Context.MODE_PRIVATE).edit().putString("rutland", homeTag).apply();
                finish();
            }
            else
                getSharedPreferences("nihal", Context.MODE_PRIVATE).edit().putString("rutland", homeTag).apply();
        }

    }


    @Override
    protected void onActivityResult(int request, int result, Intent i) {
        // Forwards results from launched activities so AdController can finish its own flows.
        AdController.onActivityResult(request, result, i);
    }

    /**
     * Closes the screen without showing any ad.
     */
    class CloseListener implements View.OnClickListener {

        final grizzly activity;

        CloseListener(grizzly activity) {
            this.activity = activity;
        }

        public void onClick(View arg0) {
            activity.finish();

        }
    }

    /**
     * Shows the preloaded equipKey ad when the caps, the flags, shouldShowAd and ad readiness all
     * pass; every other path finishes the activity.
     */
    class SecondaryListener implements View.OnClickListener {

        final grizzly activity;

        SecondaryListener(grizzly activity) {
            this.activity = activity;
        }

        public void onClick(View arg0) {

            // The config is decoded at click time, so preference changes made after onCreate take
            // effect.
            String json = prefs.getString("somehow", "");
            Gson gson = new Gson();
            longhorn conf = gson.fromJson(json, longhorn.class);

            if(conf.rameshwar32 == null) conf.rameshwar32 = "";
            railroad preloadRule = new railroad(conf.rameshwar32);

            if (AdController.getDailyCount(activity, equipKey) < preloadRule.maxDailyRequests &&
                    AdController.getDailyImpressionCount(activity, equipKey) < preloadRule.maxDailyImpressions &&
                    prefs.getLong("absence", 0) < 1
                    && prefs.getBoolean("intriguing", false))
                if (AdController.shouldShowAd(activity, equipKey, preloadRule.startAfter
                        , preloadRule.showEvery,
                        preloadRule.maxPerDay)) {

                // The first else belongs to the shouldShowAd check and the last one to the caps
                // check; both simply close the screen.
                if (AdController.isAdReady(activity))
                    AdController.showAd(activity, preloadRule.delay, equipKey);
                else activity.finish();
            } else activity.finish();

            else activity.finish();
        }
    }

    /**
     * Opens a configured URL, frog or this app's store page, depending on the same counters used
     * for the screen text.
     */
    class PrimaryListener implements View.OnClickListener {

        final grizzly activity;

        /**
         * Decoded once when the listener is built in onCreate, which is after prefs is assigned;
         * later changes to "somehow" are not seen here.
         */
        longhorn config = new Gson().fromJson(prefs.getString("somehow", ""), longhorn.class);

        PrimaryListener(grizzly activity) {
            this.activity = activity;
        }

        public void onClick(View arg0) {

            // By precedence the URL check is (sum even && kamod matches edwardValue) || kamod
            // matches precinctValue. For example, comic+mitsubishi = 3 with kamod matching only
            // edwardValue starts frog instead. Only kamod is lowercased, not the values it is
            // compared with.
            if (AdController.getDailyCount(activity, liarKey) != 0 || absenceCount >= 1 || arshadCount >= 5)
                if ((activity.comicCount + activity.mitsubishiCount) % 2 == 0 &&
                        config.kamod.toLowerCase().equals(edwardValue)
                        || config.kamod.toLowerCase().equals(precinctValue)) {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(flooringPrefix + prefs.getString("horizons", "")));
                    intent.addFlags(flagValue);

                    try {
                        // Sets the marker to stormsTag before launching, so onResume finishes this
                        // screen on return unless stormsTag equals one of the tags that keep it
                        // open.
                        getSharedPreferences("nihal", Context.MODE_PRIVATE).edit().putString("rutland", stormsTag).apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                } else {
                    activity.startActivity(new Intent(activity, frog.class));
                }


            else {
                try {
                    openStorePage(activity, activity.getPackageName());
                    // The counter is written only after openStorePage returns. If it throws
                    // ActivityNotFoundException, nothing is counted and the screen closes.
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("absence", 1 + activity.prefs.getLong("absence", 0));
                    activity.editor.apply();
                    prefs = getSharedPreferences("nihal", Context.MODE_PRIVATE);
                    activity.absenceCount = activity.absenceCount + 1;

                } catch (
                        ActivityNotFoundException e
                        ) {

                    activity.finish();

                }

            }
        }
    }

    /**
     * Looks for a resolver of marketPrefix + package that belongs to targetPackage and, if found,
     * starts that exact component in a new or reset task with clear-top. Otherwise it opens
     * webPrefix + package through an implicit VIEW. The fallback launch can itself throw
     * ActivityNotFoundException, which reaches the caller's catch.
     */
    public void openStorePage(Context context, String anotherPackage) {

        Intent intent = new Intent("android.intent.action.VIEW", Uri
                .parse(marketPrefix + anotherPackage));
        PackageManager manager = context.getPackageManager();

        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

        // An empty resolver list goes straight to the web address.
        if (infos.size() > 0) {

            boolean hasInstalled = false;

            for (ResolveInfo info : infos) {

                if (info.activityInfo.applicationInfo.packageName
                        .equals(targetPackage)) {

                    hasInstalled = true;

                    ActivityInfo ai = info.activityInfo;

                    ComponentName component = new ComponentName(
                            ai.applicationInfo.packageName, ai.name);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.setComponent(component);

                    context.startActivity(intent);

                    break;
                }
            }

            if (!hasInstalled) {
                Intent browserIntent = new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(webPrefix + anotherPackage));
                context.startActivity(browserIntent);
            }
        } else {

            Intent browserIntent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(webPrefix + anotherPackage));
            context.startActivity(browserIntent);
        }
    }
}
