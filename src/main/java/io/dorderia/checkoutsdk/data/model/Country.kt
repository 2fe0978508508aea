/*
 * Pairs a country's name with its code; equality compares both fields.
 */
package io.dorderia.checkoutsdk.data.model

data class Country(val name: String, val code: String)
