// Stand-in for the analytics SDK's event API (no registry serves it): each event is logged by its id.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        // Only logs; the real SDK records events for upload.
        Log.i("UMLog", "onEvent " + eventId);
    }
}
