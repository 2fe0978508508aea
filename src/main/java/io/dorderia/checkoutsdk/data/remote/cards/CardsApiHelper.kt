/*
 * Gives callers the same four suspend card calls as CardsApi, but with no Retrofit annotations.
 * Code that depends on this interface can be handed any implementation, such as a fake in tests,
 * instead of the Retrofit-generated proxy. The parameters and return types match CardsApi one for
 * one.
 */
package io.dorderia.checkoutsdk.data.remote.cards

import io.dorderia.checkoutsdk.data.model.request.CdcGuestRequestData
import io.dorderia.checkoutsdk.data.model.request.Check3dsEnrollmentRequestData
import io.dorderia.checkoutsdk.data.model.response.CdcFlexCardEncryption
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse

internal interface CardsApiHelper {

    suspend fun flexCardEncryptionKey(
    ): PokResponse<CdcFlexCardEncryption>

    suspend fun guest(
        request: CdcGuestRequestData
    ): PokResponse<PayerAuthenticationResponse>

    suspend fun setup3ds(
        id: String,
    ): PokResponse<PayerAuthenticationResponse>

    suspend fun check3dsEnrollment(
        id: String,
        request: Check3dsEnrollmentRequestData
    ): PokResponse<Check3dsEnrollment>

}
