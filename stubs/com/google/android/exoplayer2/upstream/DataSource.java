// Stand-in for the ExoPlayer 2 data source interface.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
