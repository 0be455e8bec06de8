/*
 * Checks that getVideoId extracts the id from four YouTube URL forms (a v parameter first or later
 * in the query, a youtu.be path, an embed path followed by a query) and gives null for a
 * non-YouTube URL or null. Also checks that isNetworkAvailable is true only when the active
 * network is connected, and false when it is disconnected or there is none.
 */
package com.jalretor.india.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    @Test
    fun videoIdOnlyForYoutubeUrls() {
        // The underscore and hyphen make the test require both characters inside an id.
        val id = "abcDEF_-123"
        for (u in listOf("https://www.youtube.com/watch?v=$id&list=x&t=1", "https://m.youtube.com/watch?feature=y&v=$id",
                "https://youtu.be/$id", "https://www.youtube.com/embed/$id?autoplay=1"))
            // The URL is the assertion message, so a failure shows which form broke.
            assertEquals(u, id, Config.getVideoId(u))
        assertEquals(null, Config.getVideoId("http://localhost:8080/live/a/index.m3u8"))
        assertEquals(null, Config.getVideoId(null))
    }

    @Test
    fun networkAvailableOnlyWhenConnected() {
        val ctx = RuntimeEnvironment.getApplication()
        val cm = shadowOf(ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Arguments are detailed state, network type, subtype, isAvailable and state; only the
        // states vary between cases.
        fun info(s: NetworkInfo.State, d: NetworkInfo.DetailedState) =
                ShadowNetworkInfo.newInstance(d, ConnectivityManager.TYPE_WIFI, 0, true, s)
        cm.setActiveNetworkInfo(info(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED))
        assertEquals(true, Config.isNetworkAvailable(ctx))
        cm.setActiveNetworkInfo(info(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED))
        assertEquals(false, Config.isNetworkAvailable(ctx))
        // No active network at all must also give false rather than fail.
        cm.setActiveNetworkInfo(null)
        assertEquals(false, Config.isNetworkAvailable(ctx))
    }
}
