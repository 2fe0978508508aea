/*
 * The anonymous TypeToken captures reified T, generics included, for Gson deserialization.
 */
package io.dorderia.checkoutsdk.common.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(json: String): T =
    this.fromJson(json, object : TypeToken<T>() {}.type)
