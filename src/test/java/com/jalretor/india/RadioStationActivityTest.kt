/*
 * Drives RadioStationActivity under Robolectric against one MediaPlayerService instance, whose
 * binder is registered on the shadow application so the activity's binding reaches the very object
 * the assertions read. Config is shared static state, so setUp reseeds it before every test: three
 * local stream URLs as stations and a start at index 1. The open helper registers a
 * ShadowMediaPlayer outcome for each URL, launches the activity and idles the main looper so
 * posted prepares and callbacks finish. Assertions then read the service's playing state and URL,
 * the views, the shared preferences and the AudioManager volume.
 */
package com.jalretor.india

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.jalretor.india.service.MediaPlayerService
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RadioStationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Gives s0, s1 and s2; the station at list position i is named "St$i", so an index can be
     * checked against both URL and label.
     */
    private val urls = (0..2).map { "http://localhost/s$it.m3u8" }
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * A getter, so each read reopens the preferences file the favourite and sleep-timer assertions
     * look at.
     */
    private val prefs get() = app.getSharedPreferences(Config.shared_pref_name, Context.MODE_PRIVATE)
    private lateinit var svc: MediaPlayerService

    @Before fun setUp() {
        // Registers Picasso's content provider under the app-prefixed authority, so Picasso has a
        // context when the activity loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.jalretor.india.com.squareup.picasso")
        Config.itemArray = JSONArray(urls.mapIndexed { i, u -> JSONObject().put("ch_id", i).put("ch_name", "St$i").put("ch_url", u) })
        // Starting at index 1 lets one next reach 2, a second wrap to 0, and a prev wrap back to
        // 2.
        Config.index = 1; Config.jsonArray = JSONArray(); Config.audioList = null
        // Clears the navigation flags a back press sets, so one test cannot leak them into the
        // next.
        Config.fromMain = false; Config.fromRadio = false; Config.flag = false
        svc = Robolectric.buildService(MediaPlayerService::class.java).create().get()
        val c = ComponentName(app, MediaPlayerService::class.java)
        // Binding to this component now hands out svc's own binder, so the activity and the
        // assertions see one service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(c), c, svc.onBind(null))
    }

    /**
     * The default of -1 matches no index, so every stream prepares; otherwise setDataSource on
     * that stream's URL throws the registered IOException.
     */
    private fun open(bad: Int = -1): ActivityController<RadioStationActivity> {
        urls.forEachIndexed { i, u ->
            val ds = DataSource.toDataSource(u)
            // MediaInfo holds a duration of one hour in milliseconds and a preparation delay of 0,
            // so prepare completes as soon as the looper runs.
            if (i == bad) ShadowMediaPlayer.addException(ds, IOException()) else ShadowMediaPlayer.addMediaInfo(ds, MediaInfo(3_600_000, 0))
        }
        val c = Robolectric.buildActivity(RadioStationActivity::class.java, Intent(app, RadioStationActivity::class.java)).setup()
        // Runs posted work such as the service connection and prepare completion, so playback has
        // started before any assertion.
        looper.idle()
        return c
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Idles after the click so posted effects of the handler land before the caller asserts.
     */
    private fun click(v: View) { v.performClick(); looper.idle() }
    private fun Activity.click(id: Int) = click(findViewById<View>(id))

    @Test fun playsSkipsAndPauses() {
        val a = open().get()
        fun on(i: Int) { assertTrue(svc.isPlaying); assertEquals(urls[i], svc.currentPlayingURL); assertEquals("St$i", a.text(R.id.tv_radio_name)) }
        on(1); assertFalse(a.shown(R.id.smoothProgressBar))
        // Traces 1 → next 2 → next wraps to 0 → prev wraps back to 2.
        a.click(R.id.next); on(2); a.click(R.id.next); on(0); a.click(R.id.prev); on(2)
        a.click(R.id.play); assertFalse(svc.isPlaying); a.click(R.id.play); assertTrue(svc.isPlaying)
    }

    @Test fun failingStreamShowsChannelUnavailable() {
        val a = open(bad = 1).get()
        // The failed setDataSource leaves the service stopped, and the activity shows the error
        // bar with the unavailable-channel text.
        assertFalse(svc.isPlaying); assertTrue(a.shown(R.id.no_internet_bar))
        assertEquals(a.getString(R.string.current_channel_is_not_available), a.text(R.id.tv_no_internet))
    }

    @Test fun favouriteToggleAndLockedVolumeDial() {
        val a = open().get()
        fun favs() = JSONArray(prefs.getString(Config.shared_fav_list, "[]"))
        // The first tap stores the current station (index 1) as the first entry of the JSON
        // favourites list; the second tap removes it, leaving an empty array.
        a.click(R.id.fav); assertEquals(urls[1], favs().getJSONObject(0).getString("ch_url"))
        a.click(R.id.fav); assertEquals(0, favs().length())

        val d = a.findViewById<View>(R.id.circularSeekBar)
        // Touch points are taken from the dial's own bounds, so (w, h/2) is the middle of its
        // right edge whatever size it was laid out at.
        val w = d.width.toFloat(); val h = d.height.toFloat()
        val am = a.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(STREAM_MUSIC)
        fun touch(act: Int, x: Float, y: Float) = d.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, x, y, 0))
        // Sweeps from the right edge through the bottom to the left edge, which the dial is
        // expected to map to three quarters of max; with a max of 15 that is round(11.25) = 11.
        touch(MotionEvent.ACTION_DOWN, w, h / 2); touch(MotionEvent.ACTION_MOVE, w / 2, h); touch(MotionEvent.ACTION_MOVE, 0f, h / 2)
        assertEquals(Math.round(max * 0.75f), am.getStreamVolume(STREAM_MUSIC))
        // past the top with the lock on: stays at max
        touch(MotionEvent.ACTION_MOVE, w / 2, 0f); touch(MotionEvent.ACTION_MOVE, w * 0.75f, 0f); touch(MotionEvent.ACTION_UP, w * 0.75f, 0f)
        assertEquals(max, am.getStreamVolume(STREAM_MUSIC))
    }

    /**
     * dialog(button) opens the sleep timer, sets its seek bar to 15 and presses the given button.
     */
    @Test fun sleepTimerSetResetAndFire() {
        val a = open().get()
        fun dialog(button: Int) {
            a.click(R.id.sleep_timer)
            val d = ShadowDialog.getLatestDialog()
            d.findViewById<SeekBar>(R.id.seek_bar).progress = 15
            click(d.findViewById(button))
        }
        // 900000 ms is 15 × 60 × 1000, so seek bar progress counts minutes.
        dialog(R.id.but_setSleepTime); assertEquals(900000, prefs.getInt("sleepTime", -1))
        a.click(R.id.sleep_timer)
        ShadowDialog.getLatestDialog().apply { assertEquals("15", findViewById<TextView>(R.id.tv_sleepValue).text.toString()); dismiss() }
        dialog(R.id.but_reset); assertEquals(0, prefs.getInt("sleepTime", -1))
        // Sixteen minutes pass after the reset with playback untouched, proving the reset left no
        // pending stop.
        looper.idleFor(Duration.ofMinutes(16)); assertTrue(svc.isPlaying); assertFalse(a.isFinishing)
        // idleFor advances the looper clock, so the timer set for 15 minutes fires here, stopping
        // the service and finishing the activity.
        dialog(R.id.but_setSleepTime); looper.idleFor(Duration.ofMinutes(15))
        assertFalse(svc.isPlaying); assertTrue(a.isFinishing)
    }

    @Test fun playNewAudioBroadcastAndOutlivingTheScreen() {
        val c = open()
        // The broadcast carries no station; the receiver is expected to read Config.index, so it
        // is set first.
        Config.index = 0; app.sendBroadcast(Intent(Config.broadcast_PLAY_NEW_AUDIO)); looper.idle()
        assertEquals(urls[0], svc.currentPlayingURL); assertTrue(svc.isPlaying)
        // Destroying the activity leaves the service playing, since playback lives in the service
        // and not in the screen.
        c.pause().stop().destroy(); looper.idle(); assertTrue(svc.isPlaying)
    }

    @Test fun backWhilePlayingShowsMiniPlayerOnMain() {
        val m = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With nothing played yet, MainActivity hides its mini player.
        assertFalse(m.get().shown(R.id.main_bottom_bar))
        m.pause().stop()
        // Marks the radio screen as opened from MainActivity, which the back press below relies
        // on.
        Config.fromMain = true
        val a = open().get(); a.onBackPressed(); looper.idle()
        assertTrue(Config.fromRadio); assertTrue(a.isFinishing)
        val main = m.restart().resume().get(); looper.idle()
        // The mini player shows the station the radio screen was playing (index 1).
        assertTrue(main.shown(R.id.main_bottom_bar)); assertEquals("St1", main.text(R.id.tv_song_name))
        // This button pauses playback; the next button then advances both the label and the
        // service's URL to station 2.
        main.click(R.id.iv_song_info_options_toggle); assertFalse(svc.isPlaying)
        main.click(R.id.iv_song_next); assertEquals("St2", main.text(R.id.tv_song_name)); assertEquals(urls[2], svc.currentPlayingURL)
    }

    @Test fun playAndBackBeforeTheServiceIsBound() {
        Config.fromMain = true
        // No looper idle follows, so the service connection has not been delivered; play and back
        // must cope with no service, and fromRadio stays false.
        val a = Robolectric.buildActivity(RadioStationActivity::class.java, Intent(app, RadioStationActivity::class.java)).create().start().resume().get()
        a.findViewById<View>(R.id.play).performClick()
        a.onBackPressed()
        assertFalse(Config.fromRadio); assertTrue(a.isFinishing)
    }
}
