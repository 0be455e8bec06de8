/*
 * Walks the launch path under Robolectric. The splash is built from a launcher intent and the
 * looper is idled so its pending work runs. The intent the splash started is then used to build
 * MainActivity, and that screen's list rows are printed one by one with their texts.
 */
package com.jalretor.india

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the host's part as Android's launcher would (Robolectric has already created
 * MyApplication), opens SplashActivity, runs the main looper until it opens MainActivity and
 * prints what the main screen shows. The database is the stubs/ stand-in
 * (-Dfirebase.database.file=..., default stubs/database.json).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Picasso.get() in the card adapters needs this provider registered under the app's
        // authority.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.jalretor.india.com.squareup.picasso")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // This is null when the splash started nothing; the run then ends with a message instead
        // of failing.
        val next = shadowOf(splash).nextStartedActivity
        if (next == null) {
            println("The splash stays: no catalogue was loaded (see the log above).")
            return
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("Main screen:")
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView binds holders only for rows on screen, so each position is scrolled to and
        // the looper idled before its holder is looked up.
        for (position in 0 until rows.adapter!!.itemCount) {
            rows.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val texts = ArrayList<String>()
            collect(rows.findViewHolderForAdapterPosition(position)!!.itemView, texts)
            println("  " + texts.first())
            texts.drop(1).forEach { println("    - $it") }
        }
    }

    /**
     * Pre-order walk: a view's own text comes first, then its children by index, so a row's title
     * comes before its cards' titles.
     */
    private fun collect(view: View, texts: MutableList<String>) {
        if (view is TextView) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
