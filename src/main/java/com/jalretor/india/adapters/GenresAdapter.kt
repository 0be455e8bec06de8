/*
 * Lists genre names in the navigation drawer. A tap writes the chosen category's channel list and
 * name into Config, starts ShowAllActivity and closes the drawer through the callback.
 */
package com.jalretor.india.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jalretor.india.R
import com.jalretor.india.ShowAllActivity
import com.jalretor.india.extra.CloseDrawerInterface
import com.jalretor.india.models.RadioDataModel
import com.jalretor.india.utils.Config


class GenresAdapter(private val mContext: Context, private val dataList: ArrayList<RadioDataModel>, private val closeDrawerInterface: CloseDrawerInterface) : RecyclerView.Adapter<GenresAdapter.SingleItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.genres_row, viewGroup, false)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        holder.tvGenreName.text = dataList[position].catName

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind, so a row that moved
            // since binding still picks its current category. Both Config fields are written
            // before the activity is started.
            val category = dataList[holder.adapterPosition]
            Config.itemArray = category.catList
            Config.cat_name = category.catName
            mContext.startActivity(Intent(mContext, ShowAllActivity::class.java))
            closeDrawerInterface.close()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvGenreName: TextView = view.findViewById(R.id.tvGenreName)
    }

}
