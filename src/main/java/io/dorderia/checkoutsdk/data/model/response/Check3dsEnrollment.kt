/*
 * Holds the Gson-parsed reply to a 3-D Secure enrollment check, bundling the card, its enrollment
 * result and consumer authentication details.
 */
package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName
import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation
import io.dorderia.checkoutsdk.data.model.CreditDebitCard

/**
 * Every section is nullable, so a reply that leaves any of them out still parses.
 */
data class Check3dsEnrollment(
  @SerializedName("creditDebitCard")
  val creditDebitCard: CreditDebitCard?,
  @SerializedName("payerAuthenticationEnrollment")
  val payerAuthenticationEnrollment: PayerAuthenticationEnrollment?,
  @SerializedName("consumerAuthenticationInformation")
  val consumerAuthenticationInformation: ConsumerAuthenticationInformation?
)
