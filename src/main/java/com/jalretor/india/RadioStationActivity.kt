/*
 * Shows the radio channel selected from a shared list, starts playback by binding to
 * MediaPlayerService, and mirrors the service's state on screen through the RadioInterface
 * callbacks it registers for itself. The channel list is rebuilt from Config.itemArray on each
 * create, and Config.index picks the entry that setData draws; prev and next move the service
 * first and then redraw. Favourites are kept in shared preferences as a JSON array string and
 * matched on each entry's "ch_url" field. A sleep timer stores its delay in milliseconds under
 * "sleepTime" and posts a runnable on a main-thread handler that pauses playback and closes the
 * task. The circular seek bar sets the system music stream volume directly.
 */
package com.jalretor.india

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.PersistableBundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.jalretor.india.extra.RadioInterface
import com.jalretor.india.models.CatListModel
import com.jalretor.india.service.MediaPlayerService
import com.jalretor.india.utils.Config
import com.jalretor.india.view.CircularSeekBar
import com.jalretor.india.view.FontTextView
import com.squareup.picasso.Picasso

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RadioStationActivity() : AppCompatActivity(), RadioInterface {
    /**
     * Null until onServiceConnected runs, so every handler that uses it first checks it or
     * serviceBound.
     */
    private var player: MediaPlayerService? = null
    private var play: ImageView? = null
    private var fav: ImageView? = null
    private var iv_fmstation: ImageView? = null
    private var tv_radio_name: TextView? = null
    private var tv_current_song: TextView? = null
    private var smoothProgressBar: SmoothProgressBar? = null
    /**
     * True while the active channel is in the stored favourites; setData clears it, checkFav sets
     * it, changeFav toggles it.
     */
    private var fav_flag = false
    internal var serviceBound = false
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Last parsed favourites array; its string form is also the default read when no favourites
     * have been stored yet.
     */
    private var jsonArray = JSONArray()
    private var audio: AudioManager? = null
    private var circularSeekBar: CircularSeekBar? = null
    private var sleep_timer: ImageView? = null
    private var tv_sleep_time: TextView? = null
    private var buttonSetSleepTimer: Button? = null
    private var mAdView: AdView? = null

    private var activeAudio: CatListModel? = null

    /**
     * The anonymous TypeToken subclass keeps the element type CatListModel, which erasure would
     * otherwise drop, so Gson builds real model objects.
     */
    fun getAudioList(): ArrayList<CatListModel>? {
        val gson = Gson()
        val type = object : TypeToken<ArrayList<CatListModel>>() {}.type
        return gson.fromJson<ArrayList<CatListModel>>(Config.itemArray.toString(), type)
    }

    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_station)
        val toolbar = findViewById<Toolbar>(com.tamiltv.app.R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // Must run before setData below, which reads Config.audioList at Config.index.
        Config.audioList = getAudioList()

        play = findViewById<ImageView>(R.id.play)
        fav = findViewById<ImageView>(R.id.fav)
        sleep_timer = findViewById<ImageView>(R.id.sleep_timer)
        iv_fmstation = findViewById<ImageView>(R.id.iv_fmstation)
        tv_radio_name = findViewById<TextView>(R.id.tv_radio_name)
        tv_current_song = findViewById<TextView>(R.id.tv_current_song)
        smoothProgressBar = findViewById<SmoothProgressBar>(R.id.smoothProgressBar)

        sharedPreferences = getSharedPreferences(Config.shared_pref_name, Context.MODE_PRIVATE)

        circularSeekBar = findViewById<CircularSeekBar>(R.id.circularSeekBar)
        circularSeekBar!!.setLockEnabled(true)

        audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The seek bar maps one step to one volume step; with a stream maximum of 15 and a current
        // volume of 7, the arc shows 7 of 15.
        val streamCurrentVolume = audio!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        val streamMaxVolume = audio!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        circularSeekBar!!.setMax(streamMaxVolume)
        circularSeekBar!!.setProgress(streamCurrentVolume)
        circularSeekBar!!.setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(circularSeekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user change the volume, and flags 0 changes it without showing
                // the system volume panel.
                if (fromUser) {
                    audio!!.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }
            }

            override fun onStopTrackingTouch(seekBar: CircularSeekBar) {

            }

            override fun onStartTrackingTouch(seekBar: CircularSeekBar) {

            }
        })

        // The bar stays visible until the service calls stopBuffering or error.
        smoothProgressBar!!.setVisibility(View.VISIBLE)

        setData()

        fav!!.setOnClickListener {
            changeFav()
        }

        // Registered before binding, so the first callbacks from the service already reach this
        // screen.
        MediaPlayerService.setInterface(this)

        if (!serviceBound) {
            // The pause icon is shown ahead of time because binding starts or keeps playback.
            play!!.setImageResource(R.drawable.ic_pause)
            playAudio()
        }

        play!!.setOnClickListener {
            // Taps before the service is bound do nothing.
            if (player != null) {
                if (player!!.isPlaying) {
                    player!!.onPause()
                    play!!.setImageResource(R.drawable.ic_play)
                } else {
                    player!!.onPlay()
                    play!!.setImageResource(R.drawable.ic_pause)
                }
            }
        }

        findViewById<View>(R.id.prev).setOnClickListener {
            // Ignored until bound; setData then reads Config.index again to redraw the channel.
            if (serviceBound) {
                player!!.onSkipToPrevious()
                setData()
            }
        }

        findViewById<View>(R.id.next).setOnClickListener {
            if (serviceBound) {
                player!!.onSkipToNext()
                setData()
            }
        }

        findViewById<ImageView>(com.tamiltv.app.R.id.power).setOnClickListener {
            if (player != null) {
                // Stops the service, then finishAffinity closes every activity in this task.
                player!!.stopSelf()
            }
            ActivityCompat.finishAffinity(this)
        }

        mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        // The banner is shown only after an ad has loaded.
        mAdView!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                mAdView!!.setVisibility(View.VISIBLE)
            }
        })

        // Loaded now so it may be ready by onBackPressed, which shows it only if it has loaded.
        MobileAds.initialize(this, getString(R.string.interstitial_ad_app_id))
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.setAdUnitId(getString(R.string.interstitial_ad_unit_id))
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())

        // A stored timer is armed again with its full stored delay, not the time left: 30 minutes
        // stored gives 1,800,000 ms counted from this create. removeCallbacks first keeps only one
        // pending run.
        val currentProgress = sharedPreferences!!.getInt("sleepTime", 0)
        sleep_timer!!.setImageResource(R.drawable.ic_sleep_timer)
        if (currentProgress > 0) {
            sleep_timer!!.setImageResource(R.drawable.ic_sleep_timer_on)
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, currentProgress.toLong())
        }

        sleep_timer!!.setOnClickListener { showDialog() }
    }


    /**
     * Builds a new sleep-timer dialog on each call; the seek bar counts minutes from 0 to 100,
     * while the stored value is in milliseconds.
     */
    fun showDialog() {

        val currentProgress = sharedPreferences!!.getInt("sleepTime", 0)
        val popDialog = AlertDialog.Builder(this).create()
        val v = layoutInflater.inflate(R.layout.dialogue_sleep_timer, null)
        tv_sleep_time = v.findViewById<TextView>(R.id.tv_sleepValue)
        buttonSetSleepTimer = v.findViewById<Button>(R.id.but_setSleepTime)
        val but_cancelSleepTime = v.findViewById<Button>(R.id.but_cancelSleepTime)
        val but_reset = v.findViewById<Button>(R.id.but_reset)
        val seek = v.findViewById<SeekBar>(R.id.seek_bar)

        if (currentProgress > 0) {
            // Stored milliseconds become minutes; 1,800,000 / 60000 gives 30.
            seek.setProgress(currentProgress / 60000)
            tv_sleep_time!!.text = "" + currentProgress / 60000

        }

        seek.max = 100
        popDialog.setView(v)
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The button label changes only on drags by the user, so a restored value keeps
                // the layout's label until the bar is moved.
                if(fromUser) {
                    tv_sleep_time!!.text = "" + progress
                    if (progress == 0)
                        buttonSetSleepTimer!!.text = getString(R.string.sleep_now)
                    else
                        buttonSetSleepTimer!!.text = "Sleep After " + progress + " Mins"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
            })
        popDialog.show()


        but_cancelSleepTime.setOnClickListener { popDialog.dismiss() }

        buttonSetSleepTimer!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                handler.removeCallbacks(runnable)
                // Zero minutes posts with no delay, so the runnable runs on the next pass of the
                // main loop and 0 is stored, which means no timer on the next create.
                handler.postDelayed(runnable, (seek.progress * 60000).toLong())
                sharedPreferences!!.edit().putInt("sleepTime", seek.progress * 60000).apply()
                Toast.makeText(this@RadioStationActivity, "Sleep Timer has been set.", Toast.LENGTH_SHORT).show()
                sleep_timer!!.setImageResource(R.drawable.ic_sleep_timer_on)
                popDialog.dismiss()
            }

        })

        // Cancelling clears the stored value and the pending run, so the timer is not armed again
        // on the next create.
        but_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Toast.makeText(this@RadioStationActivity, "Sleep Timer Cancelled.", Toast.LENGTH_SHORT).show()
                sharedPreferences!!.edit().putInt("sleepTime", 0).apply()
                handler.removeCallbacks(runnable)
                sleep_timer!!.setImageResource(R.drawable.ic_sleep_timer)
                popDialog.dismiss()
            }
        })
    }

    /**
     * Any exception, such as a null list or an index out of range, is printed and leaves the views
     * as they were.
     */
    private fun setData() {
        try {
            activeAudio = Config.audioList!!.get(Config.index)
            val transformation = RoundedTransformationBuilder()
                .borderColor(Color.parseColor("#8c8c8c"))
                .borderWidthDp(1f)
                .cornerRadiusDp(30f)
                .oval(false)
                .build()

            // The same drawable serves as placeholder while loading and as the image on failure;
            // fit() scales the image to the view's size.
            Picasso.get().load(activeAudio!!.chImage).placeholder(R.drawable.rescueimg6).error(R.drawable.rescueimg6)
                .fit().transform(transformation)
                .into(iv_fmstation)
            tv_radio_name!!.text = activeAudio!!.chName
            fav_flag = false
            // The icon is reset to unselected first, so checkFav turns it on only when it finds a
            // match.
            fav!!.setImageResource(R.drawable.ic_mark_fav)
            checkFav()
            tv_current_song!!.text = ""
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Read back under the same key in onRestoreInstanceState.
        outState.putBoolean("serviceStatus", serviceBound)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        serviceBound = savedInstanceState.getBoolean("serviceStatus")
    }


    /**
     * When unbound, BIND_AUTO_CREATE creates the service if needed, and onServiceConnected decides
     * whether to start a stream; when bound, the service is told by broadcast instead.
     */
    private fun playAudio() {
        if (!serviceBound) {
            val playerIntent = Intent(this, MediaPlayerService::class.java)
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            val broadcastIntent = Intent(Config.broadcast_PLAY_NEW_AUDIO)
            sendBroadcast(broadcastIntent)
        }
    }

    //Binding this Client to the AudioPlayer Service
    private val serviceConnection = object : ServiceConnection {

        // A new stream starts only when the service is idle or playing a different URL; coming
        // back to the channel already playing keeps the stream and just hides the progress bar.
        // updateData runs in both cases.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            val binder = service as MediaPlayerService.LocalBinder
            player = binder.getService()
            serviceBound = true

            if (!player!!.isPlaying || player!!.getCurrentPlayingURL() != activeAudio!!.chUrl) {
                player!!.playNewAudio()
            } else {
                stopBuffering()
            }
            player!!.updateData()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The player reference is kept; only the flag changes.
            serviceBound = false
        }
    }

    override fun onDestroy() {
        // The guard matters because unbinding a connection that is not bound throws
        // IllegalArgumentException.
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The Up arrow goes through onBackPressed, so the ad and the flag handling below also
            // run for it.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super runs first and finishes the activity; the interstitial is shown afterwards if it
        // has loaded.
        super.onBackPressed()

        if (mInterstitialAd!!.isLoaded()) {
            mInterstitialAd!!.show()
        }

        // fromRadio ends up true only when this screen was opened from the main screen and audio
        // is still playing on the bound service. Every other path clears both flags.
        if (Config.fromMain) {
            if (player?.isPlaying == true) {
                Config.fromMain = false
                Config.fromRadio = true
            } else {
                Config.fromMain = false
                Config.fromRadio = false
            }
        } else {
            Config.fromMain = false
            Config.fromRadio = false
        }

        // Cancels a pending sleep timer on leaving; the stored value remains, so the next create
        // arms it again.
        handler.removeCallbacks(runnable)
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    /**
     * Scans every entry; the flag guard sets the selected icon once even when duplicates match.
     * Stored JSON that fails to parse leaves fav_flag false.
     */
    private fun checkFav() {
        val fav_list = sharedPreferences!!.getString(Config.shared_fav_list, jsonArray.toString())
        try {
            jsonArray = JSONArray(fav_list)
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.getJSONObject(i).getString("ch_url") == activeAudio!!.chUrl) {
                    if (!fav_flag) {
                        fav_flag = true
                        fav!!.setImageResource(R.drawable.ic_mark_fav_selected)
                    }
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Adding appends the Gson form of activeAudio, so matching in checkFav works only if that form
     * names the URL field "ch_url"; fav_flag keeps the same channel from being added twice in one
     * view.
     */
    private fun changeFav() {
        if (fav_flag) {
            fav_flag = false
            fav!!.setImageResource(R.drawable.ic_mark_fav)
            changeSharedPref()
        } else {
            fav_flag = true
            fav!!.setImageResource(R.drawable.ic_mark_fav_selected)
            // The stored list is read again rather than using jsonArray, so the append builds on
            // what was last saved.
            val fav_list = sharedPreferences!!.getString(Config.shared_fav_list, jsonArray.toString())
            try {
                val fav_array = JSONArray(fav_list)
                val gson = Gson()
                val obj_string = gson.toJson(activeAudio)
                val jsonObject = JSONObject(obj_string)
                fav_array.put(jsonObject)
                sharedPreferences!!.edit().putString(Config.shared_fav_list, fav_array.toString()).apply()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Removes only the first entry whose "ch_url" matches, saves, and returns at once, so a second
     * duplicate entry stays.
     */
    private fun changeSharedPref() {
        val fav_list = sharedPreferences!!.getString(Config.shared_fav_list, jsonArray.toString())
        try {
            jsonArray = JSONArray(fav_list)
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.getJSONObject(i).getString("ch_url") == activeAudio!!.chUrl) {
                    jsonArray = removeIndex(jsonArray, i)
                    sharedPreferences!!.edit().putString(Config.shared_fav_list, jsonArray.toString()).apply()
                    return
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Returns a new array without the given position and leaves the input unchanged; [a, b, c]
     * with index 1 gives [a, c], and an index out of range gives a full copy.
     */
    private fun removeIndex(jsonArray: JSONArray, index: Int): JSONArray {
        val jsonArrayNew = JSONArray()
        val len = jsonArray.length()
        for (i in 0 until len) {
            if (i != index) {
                try {
                    jsonArrayNew.put(jsonArray.get(i))
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }

            }
        }
        return jsonArrayNew
    }

    /**
     * Called by the service; these callbacks only swap the play button's icon.
     */
    override fun play() {
        play!!.setImageResource(R.drawable.ic_play)
    }

    override fun pause() {
        play!!.setImageResource(R.drawable.ic_pause)
    }

    /**
     * Next and prev from the service, for example from a notification, redraw the channel just as
     * the on-screen buttons do.
     */
    override fun next() {
        setData()
    }

    override fun prev() {
        setData()
    }

    /**
     * Shows the progress bar and shows or hides the no-internet bar based on current connectivity.
     */
    override fun buffering() {
        smoothProgressBar!!.setVisibility(View.VISIBLE)

        if (!Config.isNetworkAvailable(this)) {
            findViewById<FontTextView>(R.id.tv_no_internet).setText(getString(R.string.no_network_bar_text))
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        } else
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.GONE)
    }

    /**
     * Same connectivity check as buffering, but the progress bar is hidden.
     */
    override fun stopBuffering() {
        smoothProgressBar!!.setVisibility(View.GONE)
        if (!Config.isNetworkAvailable(this)) {
            findViewById<FontTextView>(R.id.tv_no_internet).setText(getString(R.string.no_network_bar_text))
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        } else
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.GONE)
    }

    /**
     * Shows the channel-unavailable message first, then replaces it with the no-network text when
     * offline, so being offline takes priority.
     */
    override fun error() {
        smoothProgressBar!!.setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        findViewById<FontTextView>(R.id.tv_no_internet).setText(getString(R.string.current_channel_is_not_available))
        findViewById<FontTextView>(R.id.tv_no_internet).setSelected(true)
        if (!Config.isNetworkAvailable(this)) {
            findViewById<FontTextView>(R.id.tv_no_internet).setText(getString(R.string.no_network_bar_text))
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Created when the activity is built on the main thread, so the runnable runs on the main
     * thread and may touch views.
     */
    private val handler: Handler = Handler()

    // Sleep timer: pauses playback, clears the stored timer and closes the app
    private val runnable = Runnable {
        // Does nothing unless audio is playing, so a timer that fires while paused leaves the
        // stored value in place and the app open.
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.onPause()
                play!!.setImageResource(R.drawable.ic_play)
                sleep_timer!!.setImageResource(R.drawable.ic_sleep_timer)
                sharedPreferences!!.edit().putInt("sleepTime", 0).apply()
                // finishAffinity exists on the activity from API 16; older devices use the compat
                // helper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity()
                } else {
                    ActivityCompat.finishAffinity(this)
                }
            }
        }

    }

}
