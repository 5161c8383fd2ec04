/*
 * Reports a named custom event to Umeng analytics for the given context.
 */
package com.green.shuwukong.utils.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtils {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
