// Stand-in for the ExoPlayer 2 player: renders nothing, only keeps the prepared source and
// the play-when-ready state so they can be read back.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private MediaSource mediaSource;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void stop() {
        playWhenReady = false;
    }

    public void release() {
        playWhenReady = false;
        mediaSource = null;
    }

    // Read-back: the last prepared source, null after release.
    public MediaSource getMediaSource() {
        return mediaSource;
    }
}
