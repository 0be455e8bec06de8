// Stand-in for the ExoPlayer 2 bandwidth meter interface.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
