/*
 * Checks LiveActivity's switching between the ExoPlayer view for HLS streams and the YouTube
 * player for YouTube links. Each test fills Config.itemArray with an HLS channel, a YouTube watch
 * URL and a second HLS channel. It then opens the activity at a chosen Config.index and taps
 * tiles. The assertions check which player holds which source, which view is visible and whether
 * the other player has stopped.
 */
package com.jalretor.india

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.youtube.player.YouTubePlayerView
import com.jalretor.india.utils.Config
import com.squareup.picasso.PicassoProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {
    private val hls1 = "https://example.com/a/index.m3u8"
    private val hls2 = "https://example.com/b/index.m3u8"
    private val yt = "https://www.youtube.com/watch?v=abcdefghijk"

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.jalretor.india.com.squareup.picasso")
        // Channels 0 and 2 are HLS and channel 1 is YouTube, so tapping 1 then 2 crosses the
        // switch in both directions. Config's fields are static, so they are set here rather than
        // left from an earlier test.
        Config.itemArray = JSONArray(listOf(hls1, yt, hls2).mapIndexed { i, u ->
            JSONObject().put("ch_id", i).put("ch_name", "C$i").put("ch_url", u).put("ch_image", "http://localhost/$i.png")
        })
        Config.audioList = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Config.index is set before setup(), so the activity is created with the chosen channel. The
     * looper is then idled so posted work has run before any assertion.
     */
    private fun open(index: Int) = Robolectric.buildActivity(LiveActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), LiveActivity::class.java)).also {
        Config.index = index; it.setup().visible(); idle()
    }

    private fun LiveActivity.exo() = findViewById<SimpleExoPlayerView>(R.id.video).player
    private fun LiveActivity.yt() = findViewById<YouTubePlayerView>(R.id.yt_main).player
    private fun LiveActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Taps the tile at adapter position i. The tile must already be laid out, or the !! throws.
     */
    private fun LiveActivity.tap(i: Int) {
        findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(i)!!.itemView.performClick(); idle()
    }

    @Test
    fun hlsPlaysAndTilesSwitchChannel() {
        val a = open(0).get()
        // The media source's URI shows the first HLS channel was handed to ExoPlayer.
        assertEquals(hls1, (a.exo().mediaSource as HlsMediaSource).uri.toString())
        assertTrue(a.exo().playWhenReady && a.shown(R.id.video) && !a.shown(R.id.yt_view))
        a.tap(1)
        // The expected id is the 11 characters after v= in the watch URL, as Config.getVideoId
        // extracts them.
        assertEquals("abcdefghijk", a.yt().videoId)
        assertTrue(a.yt().isPlaying && !a.shown(R.id.video) && a.shown(R.id.yt_view) && !a.exo().playWhenReady)
        a.tap(2)
        assertEquals(hls2, (a.exo().mediaSource as HlsMediaSource).uri.toString())
        assertTrue(a.exo().playWhenReady && a.shown(R.id.video) && !a.shown(R.id.yt_view) && !a.yt().isPlaying)
    }

    @Test
    fun youtubeCuedFullscreenAndBack() {
        val c = open(1)
        val a = c.get()
        assertEquals("abcdefghijk", a.yt().videoId)
        assertTrue(a.yt().isPlaying && !a.shown(R.id.video) && a.shown(R.id.yt_view))
        val icon = a.findViewById<ImageView>(R.id.exo_fullscreen_icon)
        icon.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        // Requesting landscape does not by itself change the configuration here, so the landscape
        // configuration is pushed by hand. This drives the fullscreen-exit icon and the hidden
        // banner checked next.
        c.configurationChange(Configuration(a.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(R.drawable.exo_controls_fullscreen_exit, shadowOf(icon.drawable).createdFromResId)
        assertEquals(View.GONE, a.findViewById<ViewGroup>(R.id.banner_container).getChildAt(0).visibility)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun youtubeTileTappedBeforeThePlayerIsReady() {
        Config.index = 0
        // Only create, start and resume run, with no visible() and no idle. The list is therefore
        // measured and laid out by hand at 900 by 900 pixels so tile 1 has a holder, and it is
        // tapped before the YouTube player has had a looper pass.
        val a = Robolectric.buildActivity(LiveActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LiveActivity::class.java)).create().start().resume().get()
        val size = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY)
        a.findViewById<RecyclerView>(R.id.recycleView).apply { measure(size, size); layout(0, 0, 900, 900) }
        a.tap(1)
        assertEquals("abcdefghijk", a.yt().videoId)
        assertTrue(a.yt().isPlaying && a.shown(R.id.yt_view))
    }
}
