/*
 * Plays a list of live channels, sending each channel either to a YouTube player or to an
 * ExoPlayer HLS stream, under a grid for picking the next channel. The channel list is parsed from
 * Config.itemArray, and the current channel is Config.index in that list. When a channel has a
 * YouTube id, its player is shown and the ExoPlayer view is hidden; otherwise ExoPlayer is shown.
 * The YouTube player arrives only through an asynchronous initialization callback, so every use of
 * main_player has to allow for it still being null. Rotation resizes the player container and
 * toggles fullscreen and the banner ad, and onDestroy releases the ads and both players.
 */
package com.jalretor.india

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalretor.india.adapters.LiveAdapter
import com.jalretor.india.models.CatListModel
import com.jalretor.india.service.LiveItemClickInterface
import com.jalretor.india.utils.Config

class LiveActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener,
    LiveItemClickInterface {
    /**
     * The same request code is passed to the recovery dialog and matched in onActivityResult, so
     * the two uses must stay equal.
     */
    private val RECOVERY_REQUEST = 1
    private lateinit var mVideoView: SimpleExoPlayerView
    private var exoPlayer: SimpleExoPlayer? = null
    private var main_player: YouTubePlayer? = null
    /**
     * Holds the players container's original layout params, taken in onCreate before any rotation,
     * so that portrait can restore the original size.
     */
    private var actualContainerHeight: ViewGroup.LayoutParams? = null
    private var handler = Handler()
    /**
     * The channel now selected. onCreate, clicked and the YouTube init callback read it, and it is
     * always taken from Config.audioList at Config.index.
     */
    private var activeAudio: CatListModel? = null
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    /**
     * Set to true when clicked picks the HLS path and to false when it picks YouTube.
     */
    private var flag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_live)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Config.index must be a valid position in the list parsed from Config.itemArray;
        // otherwise the indexing throws before any view is set up.
        Config.audioList = getAudioList()
        activeAudio = Config.audioList!![Config.index]
        val youtube_view = findViewById<YouTubePlayerView>(
            R.id.yt_main
        )
        // activeAudio is assigned before this call because onInitializationSuccess reads it once
        // initialization finishes.
        youtube_view.initialize(Config.YT_KEY, this)
        mVideoView = findViewById<SimpleExoPlayerView>(R.id.video)
        // Captured here, before any orientation change, as the portrait size that
        // onConfigurationChanged restores.
        actualContainerHeight = findViewById<LinearLayout>(R.id.players).layoutParams

        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        // Adaptive track selection uses the bandwidth meter to pick among the HLS stream's
        // variants.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector)

        val dataSourceFactory = DefaultDataSourceFactory(this, "ua")

        mVideoView.player = exoPlayer

        // The HLS source is prepared for the first channel up front. If YouTube initialization
        // later finds a video id for that URL, it hides the ExoPlayer view.
        val videoSource = HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(activeAudio!!.chUrl))
        exoPlayer!!.prepare(videoSource)
        exoPlayer!!.setPlayWhenReady(true)


        // The click only requests the other orientation; the resizing, fullscreen flag and icon
        // swap happen in onConfigurationChanged.
        findViewById<ImageView>(R.id.exo_fullscreen_icon).setOnClickListener {
            if (resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        findViewById<RecyclerView>(R.id.recycleView).setHasFixedSize(true)
        // The activity is passed as the LiveItemClickInterface, so taps in the grid come back to
        // clicked().
        val adapterAll = LiveAdapter(this, Config.itemArray, this)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapterAll

        // The banner is added to its container here and hidden or shown again on rotation; the
        // interstitial is only loaded now and shown later on back.
        adView = AdView(this@LiveActivity, getString(R.string.fb_id), AdSize.BANNER_HEIGHT_50)
        val adContainer: LinearLayout = findViewById(R.id.banner_container)
        adContainer.addView(adView)
        adView!!.loadAd()
        interstitialAd = InterstitialAd(this@LiveActivity, getString(R.string.fb_id_int))
        interstitialAd!!.loadAd()





    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The interstitial is shown only if its load has finished; otherwise back just leaves
        // without an ad.
        if (interstitialAd!!.isAdLoaded) {
            interstitialAd!!.show()
        }
        overridePendingTransition(
            R.anim.slide_in_top_fade,
            R.anim.slide_out_bottom_fade
        )

    }


    override fun onAdStarted() {

    }

    override fun onLoading() {

    }

    override fun onVideoStarted() {

    }

    /**
     * YouTube has loaded the cued video. It plays only while the YouTube container is visible, so
     * a cue that completes after the user has switched to an HLS channel stays paused.
     */
    override fun onLoaded(videoId: String?) {


        if (findViewById<LinearLayout>(R.id.yt_view).visibility == View.VISIBLE)
            main_player!!.play()
        else
            main_player!!.pause()

    }

    override fun onVideoEnded() {

    }

    override fun onError(reason: YouTubePlayer.ErrorReason?) {

    }

    /**
     * Each player is released inside its own try, so a failure releasing ExoPlayer still lets the
     * YouTube player be released; super.onDestroy runs last.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            if (!(exoPlayer == null)) {
                exoPlayer!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (main_player != null) {
                main_player!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()

    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // In landscape the container first gets fill-parent params matching its parent type, but
        // these are then replaced by RelativeLayout params sized to the full display and pinned to
        // the parent's edges.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adView!!.visibility = View.GONE

            findViewById<LinearLayout>(R.id.players).layoutParams = getLayoutParamsBasedOnParent(
                findViewById<LinearLayout>(R.id.players), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT
            )

            val display = windowManager.defaultDisplay
            val layoutParams = RelativeLayout.LayoutParams(display.width, display.height)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            findViewById<LinearLayout>(R.id.players).layoutParams = layoutParams

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.exo_controls_fullscreen_exit)

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.exo_controls_fullscreen_enter)

            adView!!.visibility = View.VISIBLE
            // Portrait puts back the params saved in onCreate, undoing the full-display size.
            findViewById<LinearLayout>(R.id.players).layoutParams = actualContainerHeight

        } else {
            // For any other orientation value, only the banner is shown again.
            adView!!.visibility = View.VISIBLE
        }


    }


    /**
     * A child's LayoutParams must match its parent's ViewGroup class, so this picks the class by
     * the parent's type. For example, a RelativeLayout parent with FILL_PARENT for both sides
     * gives RelativeLayout.LayoutParams(FILL_PARENT, FILL_PARENT). Any other parent type throws.
     */
    @Throws(IllegalArgumentException::class)
    fun getLayoutParamsBasedOnParent(view: View, width: Int, height: Int): ViewGroup.LayoutParams {
        val parent = view.parent as View
        return if (parent is FrameLayout) {
            FrameLayout.LayoutParams(width, height)
        } else if (parent is RelativeLayout) {
            RelativeLayout.LayoutParams(width, height)
        } else if (parent is LinearLayout) {
            LinearLayout.LayoutParams(width, height)
        } else {
            throw IllegalArgumentException("The PARENT of a FrameLayout container used " + "by the GoogleMediaFramework must be a LinearLayout, " + "FrameLayout, or RelativeLayout. Please " + "ensure that the container is inside " + "one of these three supported view " + "groups.")
        }
    }

    /**
     * Turns Config.itemArray into text with toString and parses it with Gson, so this relies on
     * that text being a JSON array. The TypeToken keeps the generic element type that erasure
     * would otherwise lose.
     */
    fun getAudioList(): ArrayList<CatListModel>? {
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<CatListModel>>() {}.type
        return gson.fromJson(Config.itemArray.toString(), listType)
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        youtubePlayer: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        // A null or empty id leaves ExoPlayer visible with the stream prepared in onCreate. A real
        // id is only cued here, and onLoaded decides whether to play it.
        val video_id = Config.getVideoId(activeAudio!!.chUrl)

        if (!(video_id == null || video_id.equals(""))) {
            mVideoView.visibility = View.GONE
            findViewById<LinearLayout>(R.id.yt_view).visibility = View.VISIBLE
            youtubePlayer!!.cueVideo(video_id)
        }
        main_player = youtubePlayer;
        main_player!!.setPlayerStateChangeListener(this);

    }

    /**
     * A recoverable error shows the platform dialog under RECOVERY_REQUEST, and onActivityResult
     * then initializes again; any other error only shows a toast.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorReason: YouTubeInitializationResult?) {
        if (errorReason!!.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show()
        } else {
            Toast.makeText(this, getString(R.string.error_init_yt), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Initialization is retried for any result code coming back from the recovery dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization after the recovery dialog returns
            getYouTubePlayerProvider().initialize(Config.YT_KEY, this);
        }
    }

    /**
     * Returns the same yt_main view that onCreate initialized.
     */
    protected fun getYouTubePlayerProvider(): YouTubePlayer.Provider {
        return findViewById<YouTubePlayerView>(R.id.yt_main)
    }

    /**
     * Re-reads Config.index, so the caller must update the index before calling. Only a null id
     * picks the HLS branch; any other id, including an empty one, picks YouTube.
     */
    override fun clicked() {
        activeAudio = Config.audioList!![Config.index]
        var videoId = Config.getVideoId(activeAudio!!.chUrl)
        if (videoId == null) {
            mVideoView.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.yt_view).visibility = View.GONE
            try {
                // The old stream is stopped and YouTube is paused before a new source is prepared,
                // so only one player produces sound.
                exoPlayer!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (main_player != null) {
                    main_player!!.pause()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val dataSourceFactory = DefaultDataSourceFactory(this, "ua")

            val videoSource = HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(activeAudio!!.chUrl))
            exoPlayer!!.prepare(videoSource)
            exoPlayer!!.setPlayWhenReady(true)
            flag = true

        } else {
            // Stops ExoPlayer so that only the YouTube player keeps playing audio.
            mVideoView.visibility = View.GONE
            findViewById<LinearLayout>(R.id.yt_view).visibility = View.VISIBLE
            try {
                if (!(exoPlayer == null)) {
                    exoPlayer!!.stop();
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            flag = false
            // main_player is null until YouTube initialization succeeds, and
            // onInitializationSuccess then cues the active channel.
            main_player?.cueVideo(videoId)
        }

    }

    /**
     * Both players are paused but not released, because release is left to onDestroy. Each step is
     * guarded on its own so that one failure does not skip the other.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (exoPlayer != null)
                exoPlayer!!.playWhenReady = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (main_player != null)
                main_player!!.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
