package com.dalraria.football.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics event as the game sends it to trace, e.g.
 * {"eventName":"t_login","eventData":[{"type":0,"key":"level","value":"3"}]}.
 */
public class CommonEvent {
    private String eventName;
    /**
     * Empty rather than null when the JSON has no eventData.
     */
    private List<EventData> eventData = new ArrayList<>();

    /**
     * Keeps the given list itself, so entries added to it later belong to the event.
     */
    public static CommonEvent create(String eventName, List<EventData> eventData) {
        CommonEvent event = new CommonEvent();
        event.eventName = eventName;
        event.eventData = eventData;
        return event;
    }

    public String getEventName() {
        return eventName;
    }

    public List<EventData> getEventData() {
        return eventData;
    }

    /**
     * One parameter. Type codes: 0 int, 1 string, 2 float, 3 long; the value is always text.
     */
    public static class EventData {
        private int type;
        private String key;
        private String value;

        public static EventData create(int type, String key, String value) {
            EventData data = new EventData();
            data.type = type;
            data.key = key;
            data.value = value;
            return data;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
