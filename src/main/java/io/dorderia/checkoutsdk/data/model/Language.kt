/*
 * Lists the supported languages with short codes, for example ALBANIAN uses "al".
 */
package io.dorderia.checkoutsdk.data.model

enum class Language(val code: String) {
    ALBANIAN("al"),
    ENGLISH("en");
}
