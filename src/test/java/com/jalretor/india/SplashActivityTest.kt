/*
 * Checks that SplashActivity copies the catalogue's "radio_data" array into Config.jsonArray,
 * starts MainActivity and finishes. When "radio_data" is not an array, or the system property
 * points at a path with no file, nothing starts, the splash stays and Config.jsonArray stays
 * empty. The property selects the database file and is restored after each test.
 */
package com.jalretor.india

import android.os.Looper
import com.jalretor.india.utils.Config
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val prop = "firebase.database.file"
    /**
     * Read when JUnit builds the instance for each test, so it is the value from before the test
     * changed it.
     */
    private val old: String? = System.getProperty(prop)

    @Before fun reset() { Config.flag = false; Config.jsonArray = JSONArray() }
    @After fun restore() { if (old == null) System.clearProperty(prop) else System.setProperty(prop, old) }

    private fun launch(): SplashActivity {
        val a = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    @Test
    fun catalogueOpensMainAndFinishes() {
        val a = launch()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        // Resolves the same file as the activity, falling back to the default path when the
        // property is unset.
        val file = File(System.getProperty(prop, "stubs/database.json"))
        assertEquals(JSONObject(file.readText()).getJSONArray("radio_data").toString(), Config.jsonArray.toString())
    }

    @Test
    fun notAnArrayOrCancelledReadKeepsSplash() {
        val bad = File.createTempFile("radio", ".json").apply { deleteOnExit(); writeText("""{"radio_data":{"cat_id":1}}""") }
        // The path doubles as the assertion message, so a failure names which case broke.
        for (path in listOf(bad.path, bad.path + ".missing")) {
            System.setProperty(prop, path)
            val a = launch()
            assertNull(path, shadowOf(a).nextStartedActivity)
            assertFalse(path, a.isFinishing)
            // Reset only once in @Before, so staying empty across both passes means neither case
            // wrote anything.
            assertEquals(0, Config.jsonArray.length())
        }
    }
}
