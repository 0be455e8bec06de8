/*
 * Filters every channel in the shared Config.jsonArray catalogue by name as the user types, and
 * lists the matches through SearchAdapter. Each text change runs search, which builds a new
 * jsonArray and passes it to the adapter with refresh; the cross button clears both the box and
 * the list. The adapter receives this activity as a StartServiceInterface so it can start
 * MediaPlayerService. Google and Facebook banners and interstitials load in onCreate, and the
 * interstitials are shown on leaving.
 */
package com.jalretor.india

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.jalretor.india.adapters.SearchAdapter
import com.jalretor.india.extra.StartServiceInterface
import com.jalretor.india.service.MediaPlayerService
import com.jalretor.india.utils.Config

import org.json.JSONArray

class SearchActivity : AppCompatActivity(), StartServiceInterface {

    private lateinit var adapter: SearchAdapter
    /**
     * Current results; each search replaces it with a new array, so the adapter only sees new
     * results through refresh.
     */
    private var jsonArray = JSONArray()

    private lateinit var mAdView: com.google.android.gms.ads.AdView
    private var mInterstitialAd: com.google.android.gms.ads.InterstitialAd? = null

    /**
     * Facebook ad objects; the Google ad fields above are written with full package names because
     * the imports bind AdView and InterstitialAd to the Facebook classes.
     */
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val toolbar = findViewById<Toolbar>(com.tamiltv.app.R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs a full scan on every change, so typing "f" then "fm" scans the catalogue twice.
            // An emptied box only hides the cross, so the last results stay shown until the cross
            // is tapped.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence.length > 0) {
                    search(charSequence.toString())
                    findViewById<ImageView>(R.id.cross).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.cross).visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        findViewById<ImageView>(R.id.cross).setOnClickListener {
            findViewById<EditText>(R.id.search).setText("")
            findViewById<ImageView>(R.id.cross).visibility = View.GONE
            // Resets the results to an empty array and pushes it to the adapter, so the list
            // empties at once.
            jsonArray = JSONArray()
            adapter.refresh(jsonArray)
        }

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        adapter = SearchAdapter(this, jsonArray, this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder()
                .build()
        mAdView.loadAd(adRequest)
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                mAdView.visibility = View.VISIBLE
            }
        })

        MobileAds.initialize(this, getString(R.string.interstitial_ad_app_id))
        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd!!.adUnitId = getString(R.string.interstitial_ad_unit_id)
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())

        adView = AdView(this, getString(R.string.fb_id), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        adView!!.loadAd()
        interstitialAd = InterstitialAd(this, getString(R.string.fb_id_int))
        interstitialAd!!.loadAd()
    }

    /**
     * Keeps each cat_list entry whose ch_name contains the query, ignoring case; for example, "Fm"
     * matches "Radio FM" because both sides are lowered. Each match is the same object held in
     * Config.jsonArray, and its category's cat_name is written into it, so the shared catalogue
     * gains that field too. Throws JSONException if a category lacks cat_name or cat_list, or an
     * entry lacks ch_name.
     */
    private fun search(search: String) {
        val mainLength = Config.jsonArray.length()
        jsonArray = JSONArray()
        var i = 0
        while (i < mainLength) {
            val jsonObject = Config.jsonArray.getJSONObject(i)
            val catName = jsonObject.getString("cat_name")
            val radioStreams = jsonObject.getJSONArray("cat_list")

            val streamLength = radioStreams.length()
            var j = 0
            while (j < streamLength) {
                val jsonStreams = radioStreams.getJSONObject(j)
                val name = jsonStreams.getString("ch_name")

                if (name.toLowerCase().contains(search.toLowerCase())) {
                    jsonStreams.put("cat_name", catName)
                    jsonArray.put(jsonStreams)
                }
                j++
            }
            i++
        }
        adapter.refresh(jsonArray)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super finishes the activity first; then a loaded Facebook interstitial and a loaded Google
     * interstitial are each shown, so both show calls run when both have loaded.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (interstitialAd!!.isAdLoaded) {
            interstitialAd!!.show()
        }
        if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        }
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    /**
     * Releases the Facebook banner; the Google ads are not released here.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Reached through StartServiceInterface, which this activity hands to SearchAdapter.
     */
    override fun startServiceFromMain() {
        val playerIntent = Intent(this, MediaPlayerService::class.java)
        startService(playerIntent)
    }
}
