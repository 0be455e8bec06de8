// Stand-in for the ExoPlayer 2 track selector base class.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
