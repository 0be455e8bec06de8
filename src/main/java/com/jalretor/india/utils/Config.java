package com.jalretor.india.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalretor.india.models.CatListModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State shared between the screens, the preference names and small helpers. Kotlin callers use
 * the members both as fields and through the static setters.
 */
public class Config {

    public static boolean flag;
    public static JSONArray jsonArray = new JSONArray();
    public static JSONArray itemArray = new JSONArray();
    public static ArrayList<CatListModel> audioList;
    public static int index;
    public static boolean fromMain;
    public static boolean fromRadio;
    public static String cat_name;

    public static final String shared_pref_name = "com.jalretor.india.prefs";
    public static final String shared_fav_list = "fav_list";
    public static final String broadcast_PLAY_NEW_AUDIO = "com.jalretor.india.PlayNewAudio";

    // YouTube API key: a placeholder, to be replaced with a real key.
    public static final String YT_KEY = "YOUR_YOUTUBE_API_KEY";

    // watch?v=ID (other query parameters allowed), youtu.be/ID and embed/ID.
    private static final Pattern VIDEO_ID = Pattern.compile(
            "^(?:https?://)?(?:(?:www\\.|m\\.)?youtube\\.com/(?:watch\\?(?:[^#]*&)?v=|embed/)|youtu\\.be/)"
                    + "([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-]).*$");

    public static void setItemArray(JSONArray itemArray) {
        Config.itemArray = itemArray;
    }

    public static void setIndex(int index) {
        Config.index = index;
    }

    public static void setFromMain(boolean fromMain) {
        Config.fromMain = fromMain;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns the video id of a YouTube url, or null for any other url.
     */
    public static String getVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID.matcher(url.trim());
        return matcher.matches() ? matcher.group(1) : null;
    }
}
