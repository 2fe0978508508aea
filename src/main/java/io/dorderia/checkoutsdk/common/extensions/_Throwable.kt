package io.dorderia.checkoutsdk.common.extensions

import android.text.TextUtils
import com.google.gson.Gson
import io.dorderia.checkoutsdk.common.exceptions.NoInternetConnectionException
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import retrofit2.HttpException

fun Throwable.toErrorMessage(): String {
    return when (this) {
        is HttpException -> {
            val json: String? = this.response()?.let {
                // string() consumes the error body, so it can be read only once.
                it.errorBody()?.string()
            }
            // An empty body or one that is not JSON, such as a gateway's HTML page, parses to null.
            val pokResponse: PokResponse<Any>? = json?.let { runCatching { Gson().fromJson<PokResponse<Any>>(it) }.getOrNull() }
            if (pokResponse != null) {
                val code = pokResponse.statusCode.toString()
                val description = pokResponse.message

                // For example, statusCode 400 with message "Invalid" gives "400: Invalid".
                TextUtils.concat(code, ": ", description).toString()
            } else {
                // A missing or unreadable body falls back to the exception message, then to fixed text.
                message ?: "Diçka shkoi gabim. Ju lutem provoni sërish."
            }
        }
        is NoInternetConnectionException ->
            "Ju nuk keni akses në internet. Ju lutem kontrolloni lidhjen e internetit dhe provoni sërish."
        else -> message ?: "Diçka shkoi gabim. Ju lutem provoni sërish."
    }
}
