/*
 * Models country list state; its single variant carries a list of countries.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import io.dorderia.checkoutsdk.data.model.Country

sealed class CountryState {
    data class ResultsState(val countries: List<Country>) : CountryState()
}
