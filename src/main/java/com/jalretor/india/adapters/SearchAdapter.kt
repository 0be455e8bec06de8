/*
 * Lists search results from a JSONArray that can be replaced. Each row shows ch_name as the title,
 * cat_name as subtext, and ch_image loaded through Picasso with a 10dp rounded grey border.
 * refresh swaps in a new array and redraws all rows. Tapping a row stores the current array and
 * the tapped index in Config, then starts LiveActivity with a slide animation. Unlike
 * MainChildAdapter, it does not call setFromMain.
 */
package com.jalretor.india.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.jalretor.india.LiveActivity
import com.jalretor.india.R
import com.jalretor.india.extra.StartServiceInterface
import com.jalretor.india.utils.Config
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONException

/**
 * itemsList is a var so refresh can replace it. mContext must be an Activity for the cast in the
 * click handler.
 */
class SearchAdapter (private val mContext: Context, private var itemsList: JSONArray?, private val startServiceInterface: StartServiceInterface) : RecyclerView.Adapter<SearchAdapter.SingleItemRowHolder>(){

    fun refresh(jsonArray: JSONArray) {
        itemsList = jsonArray
        // notifyDataSetChanged rebinds every visible row, since the new array may differ in length
        // and content.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.search_list_items, null)
        return SingleItemRowHolder(v)
    }

    override fun getItemCount(): Int {
        return if (itemsList != null) {
            itemsList!!.length()
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        try {
            // getString throws on a missing ch_name, which skips the subtext and image for that
            // row. A missing cat_name goes through optString and does not throw.
            val singleItem = itemsList!!.getJSONObject(position)
            holder.tv_song_name.text = singleItem.getString("ch_name")
            holder.tv_song_subtext.text = singleItem.optString("cat_name")

            val transformation = RoundedTransformationBuilder()
                .borderColor(Color.parseColor("#8c8c8c"))
                .borderWidthDp(1f)
                .cornerRadiusDp(10f)
                .oval(false)
                .build()

            Picasso.get().load(singleItem.optString("ch_image", null))
                .placeholder(R.drawable.fallback)
                .error(R.drawable.fallback)
                .fit()
                .transform(transformation)
                .into(holder.iv_song_image)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, LiveActivity::class.java)
            // itemsList is read at click time, so after a refresh the tap passes the newest array,
            // and adapterPosition indexes into that same array.
            Config.setItemArray(itemsList!!)
            Config.setIndex(holder.adapterPosition)
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
        }
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_song_name: TextView = view.findViewById(com.tamiltv.app.R.id.tv_song_name)
        var tv_song_subtext: TextView = view.findViewById(R.id.tv_song_subtext)
        var iv_song_image: ImageView = view.findViewById(com.tamiltv.app.R.id.iv_song_image)
    }

}
