/*
 * Shows a full-screen, title-less screen with one centered white line of text taken from the
 * intent extras. If the extras give a positive timeout, it finishes itself after that delay with
 * RESULT_OK. On creation it copies the "assays" preference into the shared "rutland" marker in the
 * "nihal" preferences. grizzly reads that same marker when it resumes and treats that value (its
 * tentKey) as a reason to stay open.
 */
package com.sytalor.tree.apple.food.nature.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class biochem extends Activity {

    Bundle extras;
    /**
     * Read from the "tucker" extra; zero or a negative value means no timer is started and the
     * screen stays until the user leaves it.
     */
    long timeout; // in milliseconds
    String message;
    String resultKey;
    SharedPreferences prefs;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();

        // Without extras the screen shows empty text and never closes on its own.
        if (extras == null) {
            timeout = 0;
            message = "";
        } else {
            timeout = extras.getLong("tucker");
            message = extras.getString("enhances");
        }

        prefs = getSharedPreferences("nihal", Context.MODE_PRIVATE);
        // Key under which the result extra is put when the timer ends; it comes from the "tara"
        // preference and defaults to empty.
        resultKey = prefs.getString("tara", "");
        // Writes the "assays" value as the current "rutland" marker so that grizzly.onResume keeps
        // its screen open when the user returns from here.
        prefs.edit().putString("rutland", prefs.getString("assays", "")).apply();


        // Window features must be requested before setContentView; requesting one after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //no title

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout l = new RelativeLayout(this);
        TextView tv = new TextView(this);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        l.setLayoutParams(param);

        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        l.addView(tv, params);

        setContentView(l);


        if (timeout > 0) {

            // The tick interval equals the total, so onTick does no useful work and the timer acts
            // as a one-shot delay; for example, a timeout of 3000 calls onFinish after about 3
            // seconds.
            timer = new CountDownTimer(timeout, timeout) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    Intent intent = new Intent();
                    // The value is empty; the caller can only check that an extra under resultKey
                    // is present.
                    intent.putExtra(resultKey, "");
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }.start();
        }


    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // timer stays null when no positive timeout was given. Cancelling it keeps onFinish from
        // calling setResult and finish on a destroyed activity.
        if (timer != null) timer.cancel();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
