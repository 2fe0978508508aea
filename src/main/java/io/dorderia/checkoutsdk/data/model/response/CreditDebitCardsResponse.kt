/*
 * Wraps the card list found under the creditDebitCards key.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.CreditDebitCard

/**
 * The default gives an empty list, not null, when the key is absent.
 */
internal data class CreditDebitCardsResponse(
  @SerializedName("creditDebitCards")
  val creditDebitCards: List<CreditDebitCard> = listOf()
)
