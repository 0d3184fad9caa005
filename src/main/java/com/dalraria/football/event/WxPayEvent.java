package com.dalraria.football.event;

/**
 * Payment result posted on the EventBus: 0 success, -1 failure, -2 cancelled by the user.
 */
public class WxPayEvent {
    private int result;

    public static WxPayEvent createData(int result) {
        WxPayEvent event = new WxPayEvent();
        event.result = result;
        return event;
    }

    public int getResult() {
        return result;
    }
}
