/*
 * Groups channel records under a category id and name. The list stays private and is reached only
 * through getCatList and setCatList.
 */
package com.jalretor.india.models

class MainCatListModel{

    var catId:Int?=null
    var catName:String?=null

    private var catList:ArrayList<CatListModel>?=null

    constructor(){

    }

    constructor( catId: Int?, catName: String, catList: ArrayList<CatListModel>) {
        this.catId = catId
        this.catName = catName
        this.catList = catList
    }

    /**
     * Returns the list typed as a read-only List, or null until the three-argument constructor or
     * setCatList sets it.
     */
    fun getCatList(): List<CatListModel>? {
        return catList
    }

    fun setCatList(catList: ArrayList<CatListModel>) {
        this.catList = catList
    }
}
