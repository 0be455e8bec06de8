/*
 * Shows channel cards built from a JSON array, each with its ch_name title and its ch_image loaded
 * by Picasso with a rounded, grey-bordered transformation. A tap stores the card's position in
 * Config.index and then notifies the screen through LiveItemClickInterface.
 */
package com.jalretor.india.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.jalretor.india.R
import com.jalretor.india.service.LiveItemClickInterface
import com.jalretor.india.utils.Config
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONException

class LiveAdapter(private val mContext: Context, private val itemsList: JSONArray, private val liveItemClickInterface: LiveItemClickInterface) : RecyclerView.Adapter<LiveAdapter.SingleItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        // With a null parent, the layout params from the card's XML root are not applied, and the
        // RecyclerView gives the card default ones.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.main_list_single_card, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        try {
            // getJSONObject and getString throw JSONException for a missing entry or name. The
            // catch then leaves the holder showing whatever it held before, and the click listener
            // below is still attached.
            val singleItem = itemsList.getJSONObject(position)
            holder.tvTitle.text = singleItem.getString("ch_name")

            val transformation = RoundedTransformationBuilder()
                .borderColor(Color.parseColor("#8c8c8c"))
                .borderWidthDp(1f)
                .cornerRadiusDp(30f)
                .oval(false)
                .build()

            // With no ch_image, optString passes null, and Picasso sets the placeholder without
            // making a request.
            Picasso.get().load(singleItem.optString("ch_image", null))
                .placeholder(R.drawable.fallback)
                .error(R.drawable.fallback)
                .fit()
                .transform(transformation)
                .into(holder.itemImage)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        holder.itemView.setOnClickListener {
            // The position is read at click time, since the holder may have moved since it was
            // bound.
            Config.setIndex(holder.adapterPosition)
            liveItemClickInterface.clicked()
        }
    }

    override fun getItemCount(): Int {
        return itemsList.length()
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)
    }

}
