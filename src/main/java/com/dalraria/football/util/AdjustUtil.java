/*
 * Translates the game's named analytics events into Adjust SDK events. init fills a map from event
 * name to Adjust event token, and isAdjustEvent reports whether a name has a non-empty token.
 * submitEvent builds and sends an AdjustEvent, with the event's data as partner parameters and,
 * when a game ID is set, a user ID callback parameter. The map is filled only by init, so until
 * init runs every name reports false. A single shared instance comes from getInstance.
 */
package com.dalraria.football.util;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dalraria.football.data.CommonEvent;

import game.JSBridge;

import java.util.HashMap;
import java.util.Map;

public class AdjustUtil {
    private static AdjustUtil instance;
    /**
     * Keyed by event name. A name missing here, or mapped to an empty string, counts as not an
     * Adjust event.
     */
    private Map<String,String> eventTokenMap = new HashMap<>();

    public boolean isAdjustEvent(String eventName)
    {
        String token = eventTokenMap.get(eventName);
        return !TextUtils.isEmpty(token);
    }

    /**
     * HashMap.put replaces existing keys, so calling init again leaves the same entries rather
     * than duplicating them.
     */
    public void init()
    {
        eventTokenMap.put("t_login","c9fktv");
        eventTokenMap.put("t_register","8208j5");
        eventTokenMap.put("t_noticed_step_finished","2sksyo");

        eventTokenMap.put("task_finished_count_5","e6l94l");
        eventTokenMap.put("task_finished_count_10","w2t06t");
        eventTokenMap.put("task_finished_count_20","7u0cyc");
        eventTokenMap.put("task_finished_count_30","k7tf6i");
        eventTokenMap.put("task_finished_count_50","oqpwh6");
        eventTokenMap.put("task_finished_count_70","wbrujg");
        eventTokenMap.put("task_finished_count_100","w7w53w");
        eventTokenMap.put("task_finished_count_150","t2nhes");
        eventTokenMap.put("task_finished_count_200","hnpehp");
        eventTokenMap.put("task_finished_count_250","r86kuv");
        eventTokenMap.put("task_finished_count_300","uxrttg");
        eventTokenMap.put("task_finished_count_400","cfgc33");
        eventTokenMap.put("task_finished_count_500","oca99a");

        eventTokenMap.put("energy_purchase_1","7csvw8");
        eventTokenMap.put("energy_purchase_2","fpnqz1");
        eventTokenMap.put("energy_purchase_3","l2bifj");
        eventTokenMap.put("diamond_consume_20","ob69e1");
        eventTokenMap.put("diamond_consume_50","59n4k3");
        eventTokenMap.put("diamond_consume_100","uxc2n8");
        eventTokenMap.put("coin_consume_100","1g8n7k");
        eventTokenMap.put("coin_consume_300","kfumu2");
        eventTokenMap.put("coin_consume_500","40iwg7");
        eventTokenMap.put("energy_consume_100","mxpj8l");
        eventTokenMap.put("energy_consume_300","w3g5fl");
        eventTokenMap.put("energy_consume_500","ll5vj7");

        eventTokenMap.put("video_1","fh82qs");
        eventTokenMap.put("video_3","hv2aif");
        eventTokenMap.put("video_5","2ksrfe");
        eventTokenMap.put("video_10","bkqrcl");

        eventTokenMap.put("purchase_1","hspaf2");
        eventTokenMap.put("purchase_2","g3vh77");
        eventTokenMap.put("purchase_3","8v1cs6");
        eventTokenMap.put("purchase_4","dop0ld");
        eventTokenMap.put("purchase_5","1edh43");


    }

    public void submitEvent(CommonEvent event)
    {
        // The token is looked up again and handed to AdjustEvent unchanged; isAdjustEvent is the
        // check for whether a name has one.
        String token = eventTokenMap.get(event.getEventName());
        AdjustEvent adjustEvent = new AdjustEvent(token);
        for(CommonEvent.EventData item : event.getEventData())
        {
            // Each value becomes text through string concatenation, so a value of 5 is sent as "5"
            // whatever type getValue returns.
            adjustEvent.addPartnerParameter(item.getKey(),""+item.getValue());
        }

        // The user ID is added only when JSBridge.sGameID is non-empty, prefixed with "mcjm_"; for
        // example, game ID 42 gives "mcjm_42".
        if(!TextUtils.isEmpty(JSBridge.sGameID))
        {
            adjustEvent.addCallbackParameter("userid","mcjm_"+JSBridge.sGameID);
        }

        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; init is separate
     * and must be called on it before any name maps to a token.
     */
    public static AdjustUtil getInstance()
    {
        if(instance == null)
        {
            instance = new AdjustUtil();
        }
        return instance;
    }
}
