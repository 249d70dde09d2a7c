/*
 * Gathers app-wide constant values: foreground service action names, a 30 metre threshold,
 * location update intervals, two file paths under sdcard, a preference key and a notification id.
 */
package com.valvovia;

public final class Constants {
    // To make class uninstantiable
    private Constants() {
        // Throwing here also blocks construction through reflection.
        throw new AssertionError();
    }

    public static final String APP_PACKAGE_NAME = "com.valvovia";
    // Actions
    public static String STARTFOREGROUND_ACTION = "startforeground";
    public static String STOPFOREGROUND_ACTION = "stopforeground";

    // 30 meters
    public static final float METERS_TO_UP = 30;

    public static final String RUNNING = "runningInBackground";

    // Location update interval in milliseconds
    public static final long UPDATE_INTERVAL = Constants.MILLISECONDS_PER_SECOND * Constants.UPDATE_INTERVAL_IN_SECONDS;
    private static final int UPDATE_INTERVAL_IN_SECONDS = 10;
    private static final int MILLISECONDS_PER_SECOND = 1000;

    // Fastest location update interval in milliseconds
    public static final long FASTEST_INTERVAL = Constants.MILLISECONDS_PER_SECOND * Constants.FASTEST_INTERVAL_IN_SECONDS;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 5;

    public static final String LOG_FILE = "sdcard/log.txt";

    public static final String LOCATION_FILE = "sdcard/location.txt";

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
