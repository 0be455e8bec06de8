/*
 * Splash screen that styles its two titles with fonts from assets and listens to the radio_data
 * node of Firebase Realtime Database. Each snapshot is turned into JSON text and parsed into
 * Config.jsonArray, the catalogue the other screens read. Unless Config.flag is set, the splash
 * then opens MainActivity and finishes.
 */
package com.jalretor.india

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.jalretor.india.utils.Config

import org.json.JSONArray
import org.json.JSONException

class SplashActivity : AppCompatActivity() {

    private val TAG = SplashActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val typeface = Typeface.createFromAsset(assets, "aller_display.ttf")
        val typeface2 = Typeface.createFromAsset(assets, "aller_bd.ttf")

        val textView = findViewById<TextView>(R.id.textView)
        val tvSubTitle = findViewById<TextView>(R.id.tv_subTitle)

        textView.setTypeface(typeface)
        tvSubTitle.setTypeface(typeface2)

        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference.child("radio_data")

        // The listener is never removed, so later changes to radio_data replace Config.jsonArray
        // again even after the splash has finished.
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Gson serializes Firebase's plain value to text. If that value is not a JSON
                // array, for example a map or null, JSONArray throws and the error is only
                // printed, so the app stays on the splash.
                val str = Gson().toJson(dataSnapshot.value)
                Log.e("str: ", str)

                try {
                    if (Config.flag) {
                        Config.jsonArray = JSONArray(str)
                    } else {
                        Config.jsonArray = JSONArray(str)
                        Log.e("jsonObject: ", Config.jsonArray.toString())
                        val i = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(i)
                        finish()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                Log.w(TAG, "Failed to read value.", error.toException())
            }
        })
    }
}
