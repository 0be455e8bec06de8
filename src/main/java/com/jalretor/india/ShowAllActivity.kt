/*
 * Shows the channels of one category in a three-column grid, with the title from Config.cat_name
 * and the items from Config.itemArray. An empty array shows the no_fav image instead, and in that
 * case no ads are set up at all. The adapter receives this activity as a StartServiceInterface so
 * it can start MediaPlayerService. On leaving, a loaded Google interstitial is shown.
 */
package com.jalretor.india

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.jalretor.india.adapters.ShowAllAdapter
import com.jalretor.india.extra.StartServiceInterface
import com.jalretor.india.service.MediaPlayerService
import com.jalretor.india.utils.Config
import com.jalretor.india.view.FontTextView

class ShowAllActivity : AppCompatActivity(), StartServiceInterface {

    /**
     * These stay unset or null when the list is empty, since they are only assigned in the
     * non-empty branch of onCreate.
     */
    private lateinit var mAdView: com.google.android.gms.ads.AdView
    private var mInterstitialAd: InterstitialAd? = null

    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all)
        val toolbar = findViewById<Toolbar>(com.tamiltv.app.R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        findViewById<FontTextView>(R.id.custom_toolbar_title).text = Config.cat_name

        // With no items, the grid is hidden and the no_fav image is shown, and nothing else in
        // onCreate runs.
        if (Config.itemArray.length() == 0) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<ImageView>(R.id.no_fav).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
            val adapterAll = ShowAllAdapter(this, Config.itemArray, this)
            // Three columns: for example, seven items fill rows of 3, 3 and 1.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapterAll


            // All ad setup lives inside this branch, so an empty category loads neither Google nor
            // Facebook ads.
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
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.interstitial_ad_unit_id)
            mInterstitialAd!!.loadAd(AdRequest.Builder().build())

            adView = AdView(this, getString(R.string.fb_id), AdSize.BANNER_HEIGHT_50)
            val adContainer = findViewById<LinearLayout>(R.id.banner_container)
            adContainer.addView(adView)
            adView!!.loadAd()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * adView is still null here when the list was empty, hence the check.
     */
    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * super finishes the activity before the interstitial is shown.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // When the list was empty, mInterstitialAd is still null, so the !! throws; the catch
        // prints it and lets the back transition still run.
        try {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    /**
     * Reached through StartServiceInterface, which this activity hands to ShowAllAdapter.
     */
    override fun startServiceFromMain() {
        val playerIntent = Intent(this, MediaPlayerService::class.java)
        startService(playerIntent)
    }
}
