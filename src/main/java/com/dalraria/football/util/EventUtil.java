/*
 * Static hooks for game events. onLogin identifies the current user to the analytics instance held
 * by GameApplication, using the device ID returned by Adjust.getAdid.
 */
package com.dalraria.football.util;

import com.adjust.sdk.Adjust;

import game.GameApplication;

public class EventUtil {
    public static void onLogin(String userName)
    {
        GameApplication.getInstance().getTAInstance().identify(Adjust.getAdid());
    }

    public static void onFinishPay(String orderId,String itemName,String itemCount,String currencyType)
    {
    }

    public static void onVideoShow()
    {
    }

    public static void onAdClick(String type)
    {
    }

    public static void onVideoEnd(String params,int from)
    {
    }

    public static void onRegister(String type,String p)
    {
    }
}
