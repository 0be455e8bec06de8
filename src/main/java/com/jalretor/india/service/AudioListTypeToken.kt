/*
 * Captures the generic type ArrayList<CatListModel> so Gson can turn a JSON array into that list.
 */
package com.jalretor.india.service

import com.google.gson.reflect.TypeToken
import com.jalretor.india.models.CatListModel
import java.util.ArrayList

class AudioListTypeToken internal constructor():TypeToken<ArrayList<CatListModel>>()
