/*
 * Holds shared string keys and values for package, web page, result, token, preference and
 * date-format use.
 */
package io.dorderia.checkoutsdk.data.model

object Constants {
    const val POK_APP_PACKAGE_NAME = "io.pokpay"
    const val WEB_BLANK_PAGE = "about:blank"
    const val RESULT_SUCCESS_KEY = "result_success"
    const val DEEPLINK_TOKEN_KEY = "token"
    const val PREF_ACCESS_TOKEN_KEY = "access_token"
    const val MONTH_YEAR_FORMAT_PATTERN = "MM/yyyy"
}
