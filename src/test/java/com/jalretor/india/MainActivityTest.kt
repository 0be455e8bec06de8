/*
 * Exercises MainActivity and the screens it opens, using a two-category catalogue placed straight
 * into Config.jsonArray. It covers the category list and its cards, the favourites and genre
 * entries that open ShowAllActivity, the network-gated help entry, and the share, feedback and
 * rate-us intents. Started activities are read from the shadow and then built separately. Every
 * click advances the main looper by one second of virtual time.
 */
package com.jalretor.india

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jalretor.india.utils.Config
import com.squareup.picasso.PicassoProvider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * News has one channel and Music two, so position 1 in Music is a distinct, valid choice for
     * the Live checks.
     */
    private val data = JSONArray("""[{"cat_id":1,"cat_name":"News","cat_list":[{"ch_name":"News One","ch_image":"http://localhost/1.png"}]},
        {"cat_id":2,"cat_name":"Music","cat_list":[{"ch_name":"City Radio","ch_image":"http://localhost/2.png"},{"ch_name":"Melody","ch_image":"http://localhost/3.png"}]}]""")
    private lateinit var main: MainActivity

    @Before
    fun start() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.jalretor.india.com.squareup.picasso")
        // Config is static, so each field the tests depend on is set before the activity is built.
        Config.flag = false; Config.fromRadio = false; Config.index = 0; Config.cat_name = null
        Config.itemArray = JSONArray(); Config.jsonArray = data
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
    }

    /**
     * idleFor moves the clock forward one second as well as running due tasks, so work delayed up
     * to that long also runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun click(v: View) { v.performClick(); idle() }
    private fun click(id: Int) = click(main.findViewById<View>(id))
    private fun item(rv: RecyclerView, p: Int) = rv.findViewHolderForAdapterPosition(p)!!.itemView
    /**
     * Each call removes one intent from the shadow's queue of started activities, so a later null
     * shows nothing else was started.
     */
    private fun next(a: Activity = main) = shadowOf(a).nextStartedActivity
    private fun <T : Activity> open(c: Class<T>, i: Intent) = Robolectric.buildActivity(c, i).setup().visible().get().also { idle() }
    /**
     * A card click must leave the category's channel list in Config.itemArray and the card's
     * position in Config.index. The lists are compared as JSON text because JSONArray has no value
     * equality.
     */
    private fun assertLive(i: Intent, list: JSONArray, index: Int) {
        assertEquals(LiveActivity::class.java.name, i.component!!.className)
        assertEquals(list.toString(), Config.itemArray.toString()); assertEquals(index, Config.index)
    }

    @Test
    fun listsCategoriesAndCardOpensLive() {
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(data.length(), rows.adapter!!.itemCount)
        for (c in 0 until data.length()) {
            val cat = data.getJSONObject(c); val list = cat.getJSONArray("cat_list")
            assertEquals(cat.getString("cat_name"), item(rows, c).findViewById<TextView>(R.id.tvCatName).text.toString())
            val cards = item(rows, c).findViewById<RecyclerView>(R.id.recyclerViewList)
            assertEquals(list.length(), cards.adapter!!.itemCount)
            for (p in 0 until list.length())
                assertEquals(list.getJSONObject(p).getString("ch_name"), item(cards, p).findViewById<TextView>(R.id.tvTitle).text.toString())
        }
        // This is the second card of the second row, Melody in Music, so the expected list is
        // Music's and the expected index is 1.
        click(item(item(rows, 1).findViewById(R.id.recyclerViewList), 1))
        assertLive(next(), data.getJSONObject(1).getJSONArray("cat_list"), 1)
    }

    @Test
    fun emptyFavouritesShowNoFavImage() {
        click(R.id.rl_fav)
        val show = open(ShowAllActivity::class.java, next())
        assertEquals(main.getString(R.string.favourites), show.findViewById<TextView>(R.id.custom_toolbar_title).text.toString())
        assertEquals(View.VISIBLE, show.findViewById<View>(R.id.no_fav).visibility)
        assertEquals(View.GONE, show.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun genresExpandCollapseAndGenreOpensShowAll() {
        val genres = main.findViewById<RecyclerView>(R.id.nav_recyclerView)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is opened without animation so its items are laid out and clickable at once.
        drawer.openDrawer(GravityCompat.START, false); idle()
        click(R.id.rl_genres); assertEquals(View.VISIBLE, genres.visibility)
        click(R.id.rl_genres); assertEquals(View.GONE, genres.visibility)
        click(R.id.rl_genres)
        // computeScroll steps the drawer's closing motion so that isDrawerOpen reports the closed
        // state.
        click(item(genres, 1)); drawer.computeScroll(); idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        val show = open(ShowAllActivity::class.java, next())
        assertEquals("Music", show.findViewById<TextView>(R.id.custom_toolbar_title).text.toString())
        val grid = show.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("City Radio", "Melody"), (0..1).map { item(grid, it).findViewById<TextView>(R.id.tvTitle).text.toString() })
        // The list is cleared so the next check proves the grid click writes the list itself,
        // rather than passing on what the genre click stored.
        Config.itemArray = JSONArray()
        click(item(grid, 1))
        assertLive(next(show), data.getJSONObject(1).getJSONArray("cat_list"), 1)
    }

    @Test
    fun helpNeedsNetworkAndLoadsHelpPage() {
        val cm = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        // A null active network makes Config.isNetworkAvailable return false, so help shows the
        // toast and starts nothing.
        cm.setActiveNetworkInfo(null)
        click(R.id.rl_help)
        assertEquals(main.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast())
        assertNull(next())
        // A connected Wi-Fi network makes isConnected true, so the second click starts
        // WebviewActivity with page set to help, which WebviewActivity maps to page_help.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        click(R.id.rl_help)
        val i = next()
        assertEquals(WebviewActivity::class.java.name, i.component!!.className)
        assertEquals("help", i.getStringExtra("page"))
        val web = open(WebviewActivity::class.java, i).findViewById<WebView>(R.id.webView)
        assertEquals(main.getString(R.string.page_help), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun shareFeedbackAndRateUs() {
        fun chooser(): Intent {
            val c = next(); assertEquals(Intent.ACTION_CHOOSER, c.action)
            return c.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.also { assertEquals(Intent.ACTION_SEND, it.action) }
        }
        click(R.id.rl_share)
        assertEquals(main.getString(R.string.share_text), chooser().getStringExtra(Intent.EXTRA_TEXT))
        click(R.id.rl_submit_feedback)
        assertEquals("message/rfc822", chooser().type)
        click(R.id.rl_rate_us)
        assertEquals(Uri.parse(main.getString(R.string.market_app_link)), next().data)
        val web = Uri.parse(main.getString(R.string.google_app_link))
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "Browser" } })
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent no
        // registered activity resolves. Only the web link now has a handler, so the second click
        // is expected to start that link.
        shadowOf(main.application).checkActivities(true)
        click(R.id.rl_rate_us)
        assertEquals(web, next().data)
        // The second click started exactly one activity.
        assertNull(next())
    }
}
