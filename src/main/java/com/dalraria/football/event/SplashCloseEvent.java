package com.dalraria.football.event;

/**
 * Posted on the EventBus when the game asks to close the splash screen.
 */
public class SplashCloseEvent {

    public static SplashCloseEvent createData() {
        return new SplashCloseEvent();
    }
}
