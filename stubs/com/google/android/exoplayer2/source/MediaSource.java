// Stand-in for the ExoPlayer 2 media source interface.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
