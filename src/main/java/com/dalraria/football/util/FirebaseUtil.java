/*
 * Forwards selected game events to Firebase Analytics. init fills a list of event names, and
 * isFirebaseEvent checks whether a name is in it. submitEvent turns the event's key-value entries
 * into a Bundle, using a type code per entry, and logs it under the event's name. Membership is
 * set only by init, so before init runs every name reports false. One shared instance comes from
 * getInstance.
 */
package com.dalraria.football.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalraria.football.data.CommonEvent;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUtil {
    private static FirebaseUtil instance;
    private List<String> eventList = new ArrayList<>();

    public boolean isFirebaseEvent(String eventName)
    {
        // A linear search through the list; any position other than -1 means the name is present.
        return eventList.indexOf(eventName) != -1;
    }

    public void init()
    {
        // Unlike a map, the list accepts repeats, so a second init call appends every name again;
        // membership answers stay the same.
        eventList.add("t_noticed_step_finished");

        eventList.add("task_finished_count_5");
        eventList.add("task_finished_count_10");
        eventList.add("task_finished_count_20");
        eventList.add("task_finished_count_30");
        eventList.add("task_finished_count_50");
        eventList.add("task_finished_count_70");
        eventList.add("task_finished_count_100");
        eventList.add("task_finished_count_150");
        eventList.add("task_finished_count_200");
        eventList.add("task_finished_count_250");
        eventList.add("task_finished_count_300");
        eventList.add("task_finished_count_400");
        eventList.add("task_finished_count_500");

        eventList.add("energy_purchase_1");
        eventList.add("energy_purchase_2");
        eventList.add("energy_purchase_3");
        eventList.add("diamond_consume_20");
        eventList.add("diamond_consume_50");
        eventList.add("diamond_consume_100");

        eventList.add("coin_consume_100");
        eventList.add("coin_consume_300");
        eventList.add("coin_consume_500");
        eventList.add("energy_consume_100");
        eventList.add("energy_consume_300");
        eventList.add("energy_consume_500");

        eventList.add("video_1");
        eventList.add("video_3");
        eventList.add("video_5");
        eventList.add("video_10");

        eventList.add("purchase_1");
        eventList.add("purchase_2");
        eventList.add("purchase_3");
        eventList.add("purchase_4");
        eventList.add("purchase_5");
    }

    public void submitEvent(Context context, CommonEvent event)
    {
        Bundle param = new Bundle();
        for(CommonEvent.EventData data : event.getEventData())
        {
            try {
                // Type codes are 0 for int, 1 for String, 2 for float and 3 for long. Any other
                // code matches no branch, and that key is left out of the Bundle.
                if(data.getType() == 0) {
                    // Any exception from converting one entry is caught below, so only that key is
                    // missing and the remaining entries are still added.
                    param.putInt(data.getKey(), Integer.valueOf(data.getValue()));
                }else if(data.getType() == 1) {
                    param.putString(data.getKey(), String.valueOf(data.getValue()));
                }else if(data.getType() == 2) {
                    param.putFloat(data.getKey(), Float.valueOf(data.getValue()));
                }else if(data.getType() == 3){
                    param.putLong(data.getKey(), Long.valueOf(data.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Logs with whatever entries were converted, even when the Bundle is empty.
        FirebaseAnalytics.getInstance(context).logEvent(event.getEventName(),param);
    }

    public static FirebaseUtil getInstance()
    {
        // Creates the instance lazily on the first call; init must still be called on it before
        // isFirebaseEvent returns true for any name.
        if(instance == null)
            instance = new FirebaseUtil();
        return instance;
    }
}
