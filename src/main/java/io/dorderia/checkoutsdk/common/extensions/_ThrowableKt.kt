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
            if (json != null) {
                // Assumes a PokResponse-shaped body; malformed JSON makes Gson throw here.
                val pokResponse = Gson().fromJson<PokResponse<Any>>(json)

                val code = pokResponse.statusCode.toString()
                val description = pokResponse.message

                // For example, statusCode 400 with message "Invalid" gives "400: Invalid".
                TextUtils.concat(code, ": ", description).toString()
            } else {
                // Non-HTTP errors and empty bodies fall back to the exception message, then to
                // fixed text.
                message ?: "Diçka shkoi gabim. Ju lutem provoni sërish."
            }
        }
        is NoInternetConnectionException ->
            "Ju nuk keni akses në internet. Ju lutem kontrolloni lidhjen e internetit dhe provoni sërish."
        else -> message ?: "Diçka shkoi gabim. Ju lutem provoni sërish."
    }
}
