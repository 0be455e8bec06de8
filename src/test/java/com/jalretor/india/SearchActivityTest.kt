/*
 * Checks SearchActivity's filter over the category tree in Config.jsonArray: typed text matches
 * channel names ignoring case, results come in category order with the category name as each row's
 * subtext, and a tap replaces Config.itemArray with the results and Config.index with the tapped
 * position before starting LiveActivity. The clear button empties the list and hides itself.
 */
package com.jalretor.india

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalretor.india.utils.Config
import com.squareup.picasso.PicassoProvider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @Before
    fun reset() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.jalretor.india.com.squareup.picasso")
        Config.itemArray = JSONArray(); Config.index = 0
        // Two categories with two channels each; of the four names only "Radio Talk" and "City
        // radio" contain "radi".
        Config.jsonArray = JSONArray("""[{"cat_id":1,"cat_name":"News","cat_list":[{"ch_name":"News One","ch_image":"http://localhost/1.png"},
            {"ch_name":"Radio Talk","ch_image":"http://localhost/2.png"}]},
            {"cat_id":2,"cat_name":"Music","cat_list":[{"ch_name":"Melody","ch_image":"http://localhost/3.png"},{"ch_name":"City radio","ch_image":"http://localhost/4.png"}]}]""")
    }

    @Test
    fun typingListsMatchesAcrossCategoriesAndResultOpensLive() {
        // visible() attaches the window so the RecyclerView lays out and binds its rows;
        // findViewHolderForAdapterPosition gives null for rows never bound.
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().visible().get()
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Mixed case checks the match ignores case; idling lets the text watcher's update reach
        // the adapter.
        a.findViewById<EditText>(R.id.search).setText("RaDI"); idle()
        val rows = (0 until list.adapter!!.itemCount).map { p ->
            val v = list.findViewHolderForAdapterPosition(p)!!.itemView
            v.findViewById<TextView>(R.id.tv_song_name).text.toString() + "/" + v.findViewById<TextView>(R.id.tv_song_subtext).text
        }
        assertEquals(listOf("Radio Talk/News", "City radio/Music"), rows)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick(); idle()
        assertEquals(LiveActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Config.itemArray now holds the search results, not the catalogue, so LiveActivity's
        // index refers to this list.
        assertEquals(listOf("Radio Talk", "City radio"), (0..1).map { Config.itemArray.getJSONObject(it).getString("ch_name") })
        // Row 1 was tapped, so index 1 points at "City radio" within the results.
        assertEquals(1, Config.index)
        a.findViewById<View>(R.id.cross).performClick(); idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cross).visibility)
    }
}
