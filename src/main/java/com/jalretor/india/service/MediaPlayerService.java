package com.jalretor.india.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.jalretor.india.extra.RadioInterface;
import com.jalretor.india.models.CatListModel;
import com.jalretor.india.utils.Config;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the station at Config.index from the list in Config.itemArray, and reports buffering,
 * readiness and errors to the screen set with setInterface.
 */
public class MediaPlayerService extends Service {

    /**
     * Static, so a screen can register itself before it binds.
     */
    private static RadioInterface radioInterface;

    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private ArrayList<CatListModel> audioList;
    private int audioIndex;
    /**
     * Stays null until the first station is played.
     */
    private String currentUrl;

    public static void setInterface(RadioInterface radioInterface) {
        MediaPlayerService.radioInterface = radioInterface;
    }

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateData();
        // The app targets SDK 25, so the receiver is registered without an export flag.
        registerReceiver(playNewAudioReceiver, new IntentFilter(Config.broadcast_PLAY_NEW_AUDIO));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Takes up the list and index that Config holds now. The current stream keeps playing.
     */
    public void updateData() {
        audioList = new Gson().fromJson(Config.itemArray.toString(),
                new AudioListTypeToken().getType());
        audioIndex = Config.index;
    }

    /**
     * Reads Config again and (re)starts the stream of the station at Config.index.
     */
    public void playNewAudio() {
        updateData();
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        currentUrl = audioList.get(audioIndex).getChUrl();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (radioInterface != null) {
                        radioInterface.stopBuffering();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (radioInterface != null) {
                        radioInterface.error();
                    }
                    // Handled here, so no completion callback follows.
                    return true;
                }
            });
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (radioInterface != null) {
            radioInterface.buffering();
        }
        try {
            mediaPlayer.setDataSource(currentUrl);
        } catch (IOException e) {
            e.printStackTrace();
            if (radioInterface != null) {
                radioInterface.error();
            }
            return;
        }
        mediaPlayer.prepareAsync();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public String getCurrentPlayingURL() {
        return currentUrl;
    }

    public void onPlay() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Moves to the next station of the held list, from the last one back to the first.
     */
    public void onSkipToNext() {
        if (audioIndex == audioList.size() - 1) {
            audioIndex = 0;
        } else {
            audioIndex++;
        }
        Config.index = audioIndex;
        initMediaPlayer();
    }

    /**
     * Moves to the previous station of the held list, from the first one back to the last.
     */
    public void onSkipToPrevious() {
        if (audioIndex == 0) {
            audioIndex = audioList.size() - 1;
        } else {
            audioIndex--;
        }
        Config.index = audioIndex;
        initMediaPlayer();
    }

    private final BroadcastReceiver playNewAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playNewAudio();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playNewAudioReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
