/*
 * Category record that keeps its channel list as a raw JSONArray. @IgnoreExtraProperties makes
 * Firebase Realtime Database mapping skip unknown fields.
 */
package com.jalretor.india.models

import com.google.firebase.database.IgnoreExtraProperties
import org.json.JSONArray

@IgnoreExtraProperties
class RadioDataModel{
    var catId:Int?=null
    var catName:String?=null
    var catList:JSONArray?=null

    constructor()

    constructor(catId: Int?, catName: String, catList: JSONArray) {
        this.catId = catId
        this.catName = catName
        this.catList = catList
    }
}
