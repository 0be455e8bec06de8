/*
 * Application entry point that turns on Firebase Realtime Database disk persistence and keeps a
 * Firebase Analytics instance, and installs MultiDex when the base context is attached.
 */
package com.jalretor.india

import android.annotation.SuppressLint
import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.FirebaseDatabase

class MyApplication : MultiDexApplication() {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        // The Firebase SDK requires this before any other use of the database instance in the
        // process.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)

        //get firebase analytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
