/*
 * Serializable channel record whose fields map by Gson @SerializedName to the ch_id, ch_name,
 * ch_url and ch_image keys. The empty constructor lets reflective deserializers create blank
 * instances.
 */
package com.jalretor.india.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatListModel:Serializable {
    @SerializedName("ch_id")
    var chId:Int?=null

    @SerializedName("ch_name")
    var chName:String?=null

    @SerializedName("ch_url")
    var chUrl:String?=null

    @SerializedName("ch_image")
    var chImage:String?=null

    constructor(){

    }

    constructor( chId: Int?, chName: String, chSpeed: String, chUrl: String, chImage: String) {
        this.chId = chId
        this.chName = chName
        this.chUrl = chUrl
        this.chImage = chImage
    }
}
