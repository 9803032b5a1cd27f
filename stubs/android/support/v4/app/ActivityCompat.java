// Stand-in for the Android support library's ActivityCompat (not served in a usable form):
// hands the permission request on to the platform's own Activity call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Calls an API 23 method, so older Android versions fail here, which the library also
     * supports.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
