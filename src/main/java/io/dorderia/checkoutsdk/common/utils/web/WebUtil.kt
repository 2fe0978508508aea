/*
 * Each function loads an HTML template from the app's assets, substitutes placeholder tokens with
 * the given values, and returns the page as Base64 text without padding. The functions share no
 * state and can be called in any order; each call reads its asset afresh.
 */
package io.dorderia.checkoutsdk.common.utils.web

import android.content.Context
import android.util.Base64

internal object WebUtil {

    /**
     * parse cardinal device data collection html with the necessary credentials
     */
    fun parseCardinalCollectionFormAsBase64(
        context: Context,
        url: String?,
        accessToken: String?
    ): String {
        // Every occurrence of each placeholder is replaced, and a null argument becomes an empty
        // string, so the placeholder is removed from the page rather than left in it.
        val unEncodedHtml = context.assets.open("cardinal_collection_form.html").bufferedReader()
            .use { it.readText() }
            .replace("deviceDataCollection_url", url.orEmpty())
            .replace("deviceDataCollection_accessToken", accessToken.orEmpty())
        // Kotlin's toByteArray encodes as UTF-8, and NO_PADDING drops the trailing '=' characters.
        return Base64.encodeToString(unEncodedHtml.toByteArray(), Base64.NO_PADDING)
    }

    /**
     * parse step-up form html with the necessary credentials
     */
    fun parseStepUpFormAsBase64(
        context: Context,
        url: String?,
        accessToken: String?,
        md: String?
    ): String {
        val unEncodedHtml = context.assets.open("step_up_form.html").bufferedReader().use { it.readText() }
            .replace("stepUp_url", url.orEmpty())
            .replace("stepUp_accessToken", accessToken.orEmpty())
            .replace("stepUp_mdId", md.orEmpty())
        return Base64.encodeToString(unEncodedHtml.toByteArray(), Base64.NO_PADDING)
    }

    /**
     * parse authentication form html with the url extended by merchant id and app name
     */
    fun parseAuthenticationFormAsBase64(
        context: Context,
        url: String?,
        merchantId: String?,
        appName: String?
    ): String {
        // Null arguments are written as the text "null" and the values are not URL-encoded, so url
        // "base", merchantId "m1" and a null appName give "base?merchantId=m1&appName=null".
        val fullUrl = "$url?merchantId=$merchantId&appName=$appName"
        val unEncodedHtml = context.assets.open("authentication_form.html").bufferedReader()
            .use { it.readText() }
            .replace("authentication_url", fullUrl)
        return Base64.encodeToString(unEncodedHtml.toByteArray(), Base64.NO_PADDING)
    }
}
