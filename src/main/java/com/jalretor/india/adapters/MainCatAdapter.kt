/*
 * Builds the main screen's category list. Each row shows a category name above its own horizontal
 * RecyclerView of that category's channels. That inner list is backed by a MainChildAdapter that
 * receives the same StartServiceInterface.
 */
package com.jalretor.india.adapters

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jalretor.india.R
import com.jalretor.india.extra.StartServiceInterface
import com.jalretor.india.models.RadioDataModel

class MainCatAdapter(private val mContext: Context, private val dataList: ArrayList<RadioDataModel>, private val startServiceInterface: StartServiceInterface) : RecyclerView.Adapter<MainCatAdapter.ItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.main_cat_row, viewGroup, false)
        return ItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        val category = dataList[position]
        holder.tvCatName.text = category.catName

        holder.recyclerViewList.setHasFixedSize(true)
        // A fresh layout manager and adapter are set on every bind, so a recycled row shows the
        // new category's channels instead of the previous ones.
        holder.recyclerViewList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerViewList.adapter = MainChildAdapter(mContext, category.catList, startServiceInterface)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvCatName: TextView = view.findViewById(R.id.tvCatName)
        var recyclerViewList: RecyclerView = view.findViewById(R.id.recyclerViewList)
    }

}
