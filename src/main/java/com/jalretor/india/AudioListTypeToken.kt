/*
 * Gives Gson the full generic type ArrayList<CatListModel> at runtime.
 */
package com.jalretor.india

import com.google.gson.reflect.TypeToken
import com.jalretor.india.models.CatListModel

import java.util.ArrayList

class AudioListTypeToken : TypeToken<ArrayList<CatListModel>>()
