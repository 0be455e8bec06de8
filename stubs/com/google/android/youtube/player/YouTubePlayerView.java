// Stand-in for the YouTube Android Player API view: an empty FrameLayout whose
// initialization always succeeds (on the main thread) with a stand-in player that only
// records the cued video id and whether it is playing.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final StandInPlayer player = new StandInPlayer();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    // Read-back: the player handed to onInitializationSuccess.
    public StandInPlayer getPlayer() {
        return player;
    }

    public static class StandInPlayer implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private PlayerStateChangeListener listener;

        StandInPlayer() {
        }

        @Override
        public void cueVideo(final String videoId) {
            this.videoId = videoId;
            playing = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoading();
                        listener.onLoaded(videoId);
                    }
                }
            });
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void release() {
            playing = false;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        // Read-back: the last cued video id.
        public String getVideoId() {
            return videoId;
        }

        // Read-back: true after play() until pause(), release() or the next cueVideo().
        public boolean isPlaying() {
            return playing;
        }
    }
}
