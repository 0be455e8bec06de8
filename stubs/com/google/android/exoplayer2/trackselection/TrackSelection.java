// Stand-in for the ExoPlayer 2 track selection interface.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
