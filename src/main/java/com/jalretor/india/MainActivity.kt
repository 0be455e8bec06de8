/*
 * Builds the home screen of a radio app. It has a navigation drawer with action rows (rate, share,
 * feedback, favourites, web pages, exit), a collapsible genre list, and a main category list, and
 * both lists are filled from the category JSON held in Config. setData converts Config.jsonArray
 * into RadioDataModel entries before the two adapters are created, and both adapters share that
 * one list. When Config.fromRadio is set on resume, the activity binds to MediaPlayerService. The
 * connection callback stores the service, shows the bottom player bar only while audio is playing,
 * and wires its controls through setupAudio. The service then reports playback events back through
 * the RadioInterface methods at the end.
 */
package com.jalretor.india

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.jalretor.india.adapters.GenresAdapter
import com.jalretor.india.adapters.MainCatAdapter
import com.jalretor.india.extra.CloseDrawerInterface
import com.jalretor.india.extra.RadioInterface
import com.jalretor.india.extra.StartServiceInterface
import com.jalretor.india.models.CatListModel
import com.jalretor.india.models.RadioDataModel
import com.jalretor.india.service.MediaPlayerService
import com.jalretor.india.utils.Config
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONArray

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
        CloseDrawerInterface, RadioInterface, StartServiceInterface {

    /**
     * When this is true at the moment the service connects, the connection callback stops the
     * service instead of showing the player bar.
     */
    var flag_exit = false
    /**
     * Records whether the drawer's genre list is expanded; it starts collapsed and only the genres
     * row click changes it.
     */
    var flag_genres = false

    /**
     * Bound service instance, set in onServiceConnected; it stays null until the binding
     * completes.
     */
    private var player:MediaPlayerService? = null
    /**
     * The station currently drawn in the bottom bar, taken by setDataMusic from Config.audioList
     * at Config.index.
     */
    private var activeAudio: CatListModel? = null
    /**
     * Only the connection callbacks change this; playAudio reads it to avoid binding twice, and
     * onDestroy reads it to decide whether to unbind.
     */
    internal var serviceBound = false

    /**
     * Built once by setData and handed to both the drawer's genre adapter and the main list
     * adapter, so both show the same categories.
     */
    var radioDataModel = ArrayList<RadioDataModel>()
    /**
     * Shared holder for the intents the click handlers launch; each handler assigns a new Intent
     * before using it.
     */
    var i = Intent()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        // Set true while this activity exists and cleared again in onDestroy.
        Config.flag = true

        nav_view.setNavigationItemSelectedListener(this)

        nav_view.findViewById<RelativeLayout>(R.id.rl_rate_us).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Opens market_app_link first; if no installed app can handle that URI, the
                // ActivityNotFoundException branch opens google_app_link instead.
                try {
                    i = Intent(
                            Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_app_link)))
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    i = Intent(
                            Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_app_link)))
                    startActivity(i)
                }

                drawer_layout.closeDrawer(GravityCompat.START)
            }

        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Plain-text share goes through a chooser, so the user picks the receiving app
                // each time.
                i = Intent(Intent.ACTION_SEND);
                i.type = "text/plain";
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                startActivity(Intent.createChooser(i, getString(R.string.share_via)));

                drawer_layout.closeDrawer(GravityCompat.START)
            }

        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_submit_feedback).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The message/rfc822 type asks for apps that handle email messages, with the
                // subject and recipient prefilled.
                i = Intent(Intent.ACTION_SEND)
                i.type = "message/rfc822"
                i.putExtra(Intent.EXTRA_SUBJECT, "Tamil TV Feedback")
                i.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@radio.example"))
                val mailer = Intent.createChooser(i, "Send Feedback via:")
                startActivity(mailer)

                drawer_layout.closeDrawer(GravityCompat.START)
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_home).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                drawer_layout.closeDrawer(GravityCompat.START)
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_fav).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // The empty array's string is the default when nothing was saved, so
                // Config.itemArray becomes an empty JSONArray instead of failing to parse.
                // ShowAllActivity gets the list and its title through Config rather than intent
                // extras.
                val jsonArray = JSONArray()
                val sp = getSharedPreferences(Config.shared_pref_name, Context.MODE_PRIVATE)
                val str = sp.getString(Config.shared_fav_list, jsonArray.toString())
                Config.itemArray = JSONArray(str)
                Config.cat_name = getString(R.string.favourites)

                i = Intent(this@MainActivity, ShowAllActivity::class.java)
                startActivity(i)

                drawer_layout.closeDrawer(GravityCompat.START)
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_disclaimer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Web pages need a connection, so without one only a toast appears and the drawer
                // stays open. The "page" extra tells WebviewActivity which page to load.
                if (!Config.isNetworkAvailable(this@MainActivity)) {
                    Toast.makeText(this@MainActivity, getString(R.string.internet_not_available), Toast.LENGTH_LONG).show()
                } else {
                    i = Intent(this@MainActivity, WebviewActivity::class.java)
                    i.putExtra("page", "disc")
                    startActivity(i)

                    drawer_layout.closeDrawer(GravityCompat.START);
                }
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_help).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same connectivity check as the disclaimer row, here for the "help" page.
                if (!Config.isNetworkAvailable(this@MainActivity)) {
                    Toast.makeText(this@MainActivity, getString(R.string.internet_not_available), Toast.LENGTH_LONG).show()
                } else {
                    i = Intent(this@MainActivity, WebviewActivity::class.java)
                    i.putExtra("page", "help")
                    startActivity(i)

                    drawer_layout.closeDrawer(GravityCompat.START);
                }
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_privacy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same check again, for the "privacy" page.
                if (!Config.isNetworkAvailable(this@MainActivity)) {
                    Toast.makeText(this@MainActivity, getString(R.string.internet_not_available), Toast.LENGTH_LONG).show()
                } else {
                    i = Intent(this@MainActivity, WebviewActivity::class.java)
                    i.putExtra("page", "privacy")
                    startActivity(i)

                    drawer_layout.closeDrawer(GravityCompat.START);
                }
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_dmca).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same check again, for the "dmca" page.
                if (!Config.isNetworkAvailable(this@MainActivity)) {
                    Toast.makeText(this@MainActivity, getString(R.string.internet_not_available), Toast.LENGTH_LONG).show()
                } else {
                    i = Intent(this@MainActivity, WebviewActivity::class.java)
                    i.putExtra("page", "dmca")
                    startActivity(i)

                    drawer_layout.closeDrawer(GravityCompat.START);
                }
            }
        })

        nav_view.findViewById<RelativeLayout>(R.id.rl_exit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                drawer_layout.closeDrawer(GravityCompat.START);
                // finish leads to onDestroy, which unbinds from the player if bound and resets the
                // stored sleep time.
                finish()
            }

        })

        // Nested scrolling is off so the genre list moves with the drawer's own scrolling instead
        // of scrolling separately.
        nav_recyclerView.isNestedScrollingEnabled = false;
        nav_view.findViewById<RelativeLayout>(R.id.rl_genres).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val indicator = nav_view.findViewById<ImageView>(R.id.indicator);
                // The first tap sets the flag, shows the list and switches to the expanded
                // indicator; the next tap reverses all three.
                if(!flag_genres) {
                    flag_genres = true
                    nav_recyclerView.visibility = View.VISIBLE
                    indicator.setImageResource(R.drawable.ic_indicator_expanded)
                } else {
                    flag_genres = false
                    nav_recyclerView.visibility = View.GONE
                    indicator.setImageResource(R.drawable.ic_indicator)
                }
            }
        })

        search.setOnClickListener {
            i = Intent(this, SearchActivity::class.java)
            startActivity(i)
            // The search screen opens with these custom enter and exit animations instead of the
            // default transition.
            overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
        }

        power.setOnClickListener {
            finish()
        }

        // Must run before the adapters below are built, because they receive radioDataModel and
        // would otherwise start with an empty list.
        setData()


        // Tells RecyclerView that content changes never alter its own size, so it can skip some
        // layout passes.
        nav_recyclerView.setHasFixedSize(true)
        val genre_adapter = GenresAdapter(this, radioDataModel, this)
        nav_recyclerView.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
        nav_recyclerView.adapter = genre_adapter

        recyclerView.setHasFixedSize(true)
        val adapter = MainCatAdapter(this, radioDataModel, this)
        recyclerView.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * RadioStationActivity sets fromRadio on back while audio plays; binding then shows the bottom
     * bar for the playing station.
     */
    override fun onResume() {
        super.onResume()
        if (Config.fromRadio) {
            playAudio()
        }
    }

    /**
     * Back first closes an open drawer; only a press with the drawer already closed leaves the
     * activity.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every element of Config.jsonArray needs cat_id, cat_name and cat_list, or the getters throw
     * JSONException. Entries are appended in array order, so a two-element array gives two models,
     * and the list is never cleared here, so a second call would add duplicates.
     */
    fun setData() {
        for(i in 0 until Config.jsonArray.length()) {
            val radioDataSingleModel = RadioDataModel()
            val jsonObject = Config.jsonArray.getJSONObject(i)
            radioDataSingleModel.catId = jsonObject.getInt("cat_id")
            radioDataSingleModel.catName = jsonObject.getString("cat_name")
            radioDataSingleModel.catList = jsonObject.getJSONArray("cat_list")

            radioDataModel.add(radioDataSingleModel)
        }
    }

    /**
     * Returns true without inflating any menu, so the toolbar shows no option items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return when (id) {
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Drawer menu items only close the drawer; the actions are handled by the row click listeners
     * set in onCreate.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.itemId

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * CloseDrawerInterface callback; it closes the drawer on the start edge.
     */
    override fun close() {
        drawer_layout.closeDrawer(GravityCompat.START)
    }

    /**
     * Unbinds only when bound, because unbindService throws IllegalArgumentException for a
     * connection that is not bound. Afterwards it clears Config.flag and stores a sleepTime of 0.
     */
    override fun onDestroy() {
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        super.onDestroy()
        Config.flag = false
        val sp = getSharedPreferences(Config.shared_pref_name, Context.MODE_PRIVATE)
        sp.edit().putInt("sleepTime", 0).apply()
    }

    /**
     * Registers this activity with the service first, so later service events reach play, pause,
     * next and the buffering callbacks. The bar is filled only when Config.itemArray is non-empty.
     */
    private fun setupAudio() {
        MediaPlayerService.setInterface(this)

        if(Config.itemArray.length() > 0) {
            setDataMusic()
        }

        // After the skip, setDataMusic rereads Config.audioList at Config.index, so the bar shows
        // whichever entry that index now points to.
        iv_song_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(player != null) {
                    player!!.onSkipToNext()
                    setDataMusic();
                }
            }
        })

        // Initial icon: pause while audio is playing, and play when it is stopped or no service is
        // bound.
        if(player != null) {
            if (player!!.isPlaying()) {
                iv_song_info_options_toggle.setImageResource(R.drawable.ic_pause)
            } else {
                iv_song_info_options_toggle.setImageResource(R.drawable.ic_play)
            }
        } else {
            iv_song_info_options_toggle.setImageResource(R.drawable.ic_play)
        }

        // Each tap flips playback on the bound service and swaps the icon right away, without
        // waiting for a callback.
        iv_song_info_options_toggle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(player!!.isPlaying()) {
                    player!!.onPause()
                    iv_song_info_options_toggle.setImageResource(R.drawable.ic_play)
                } else {
                    player!!.onPlay()
                    iv_song_info_options_toggle.setImageResource(R.drawable.ic_pause)
                }
            }
        })
    }

    /**
     * Any exception, such as a null Config.audioList or an index out of range, is caught and
     * printed, and the bar keeps whatever it showed before.
     */
    private fun setDataMusic() {
        try {
            activeAudio = Config.audioList!!.get(Config.index)
            // Grey 1dp border with 10dp rounded corners; oval(false) keeps the image a rounded
            // rectangle rather than a circle.
            val transformation = RoundedTransformationBuilder().borderColor(
                    Color.parseColor("#8c8c8c"))
                    .borderWidthDp(1f)
                    .cornerRadiusDp(10f)
                    .oval(false)
                    .build()
            // The placeholder shows while the image loads and stays if loading fails; fit scales
            // the image to the view's size.
            Picasso.get()
                    .load(activeAudio!!.chImage)
                    .placeholder(R.drawable.rescueimg6)
                    .error(R.drawable.rescueimg6)
                    .fit()
                    .transform(transformation)
                    .into(iv_song_image)
            tv_song_name.setText(activeAudio!!.chName)
            // Once the station is drawn, the loading spinner gives way to the play/pause toggle.
            iv_loading.visibility = View.GONE
            iv_song_info_options_toggle.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //Binding this Client to the AudioPlayer Service
    private val serviceConnection = object : ServiceConnection {
        // The service runs in the same process, so the IBinder can be cast to its LocalBinder to
        // reach the service object directly.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Cast the IBinder and get the MediaPlayerService instance
            val binder = service as MediaPlayerService.LocalBinder
            player = binder.getService()

            serviceBound = true

            if(flag_exit) {
                player!!.stopSelf()
            } else {
                // The bar appears only when something is already playing; otherwise it stays
                // hidden while the controls are still wired below.
                if (player!!.isPlaying()) {
                    main_bottom_bar.visibility = View.VISIBLE
                } else {
                    main_bottom_bar.visibility = View.GONE
                }

                // Errors while wiring the controls are caught so that a failure here does not
                // crash the connection callback.
                try {
                    setupAudio()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        // Android calls this only when the service connection is lost unexpectedly, not on
        // unbindService. Resetting the flag lets the next playAudio bind again.
        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running. The serviceBound check
     * keeps repeated onResume calls from binding again once a connection exists.
     */
    private fun playAudio() {
            if (!serviceBound) {
                val playerIntent = Intent(this, MediaPlayerService::class.java)
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
    }

    override fun play() {
        iv_song_info_options_toggle.setImageResource(R.drawable.ic_play)
    }

    override fun pause() {
        iv_song_info_options_toggle.setImageResource(R.drawable.ic_pause)
    }

    /**
     * next and prev both redraw the bar from Config.audioList at Config.index.
     */
    override fun next() {
        setDataMusic()
    }

    override fun prev() {
        setDataMusic()
    }

    /**
     * While buffering, the spinner replaces the play/pause toggle; stopBuffering swaps them back.
     */
    override fun buffering() {
        iv_loading.visibility = View.VISIBLE
        iv_song_info_options_toggle.visibility = View.GONE
    }

    override fun stopBuffering() {
        iv_loading.visibility = View.GONE
        iv_song_info_options_toggle.visibility = View.VISIBLE
    }

    override fun error() {
    }

    /**
     * Unlike binding, a started service keeps running after this activity unbinds, until it is
     * stopped.
     */
    override fun startServiceFromMain() {
        val playerIntent = Intent(this, MediaPlayerService::class.java)
        startService(playerIntent)
    }

}
