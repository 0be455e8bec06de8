// Stand-in for the YouTube Android Player API player interface and its listener types.
package com.google.android.youtube.player;

/**
 * Declares only a few of the real interface's members; methods such as loadVideo and seekToMillis
 * are absent.
 */
public interface YouTubePlayer {
    void cueVideo(String videoId);

    void play();

    void pause();

    void release();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    enum ErrorReason {
        EMBEDDING_DISABLED,
        NETWORK_ERROR,
        NOT_PLAYABLE,
        INTERNAL_ERROR,
        UNKNOWN
    }
}
