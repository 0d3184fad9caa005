package com.dalraria.football.event;

/**
 * WeChat login result posted on the EventBus: result 1 means success, and code is the
 * authorisation code to exchange for an access token.
 */
public class WXLoginEvent {
    private int result;
    private String code;

    public static WXLoginEvent createData(int result, String code) {
        WXLoginEvent event = new WXLoginEvent();
        event.result = result;
        event.code = code;
        return event;
    }

    public int getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }
}
