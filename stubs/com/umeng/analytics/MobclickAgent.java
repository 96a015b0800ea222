package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK (an analytics service, not served): keeps the event ids it
 * is given in a list in memory and sends nothing.
 */
public class MobclickAgent {
    private static final List<String> sEvents = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    // 页面统计：不记录
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    // 已记录的事件 id
    public static List<String> getEvents() {
        return sEvents;
    }
}
