package config;

import java.util.ArrayList;
import java.util.List;

import item.ItemRadio;
import item.ItemRecorder;

/**
 * The app's global state: the playing list and its index, the player, recorder and theme flags,
 * and the ad and premium settings.
 */
public final class AppConfig {

    public static List<ItemRadio> songList = new ArrayList<>();
    public static int currentIndex = 0;
    /**
     * TRUE while the playing list is live radio, FALSE for on-demand items such as podcasts.
     */
    public static Boolean isStreamReady = false;
    public static Boolean isPlaying = false;
    /**
     * The cacheKey of the list that was last copied into songList.
     */
    public static String playlistKey = "";
    public static boolean adapterStale = false;
    public static Boolean isProgressLooping = true;

    public static int themeType = 0;
    public static Boolean isRecording = false;

    public static Boolean isNativeAdEnabled = false;
    public static int nativeAdInterval = 5;
    public static String adNetwork = "admob";
    public static String applovinNativeAdId = "";
    public static String wortiseNativeAdId = "";

    public static Boolean isPremium = false;
    public static Boolean profileUpdated = false;

    public static ArrayList<ItemRecorder> arrayListRecorder = new ArrayList<>();
    public static int recorderPos = 0;
}
