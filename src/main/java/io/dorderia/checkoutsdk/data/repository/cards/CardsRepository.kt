/*
 * Defines the card operations as suspend calls that return plain response models rather than
 * PokResponse wrappers. These cover fetching a flex encryption key, a guest call and two 3DS
 * steps, setup and enrollment check. Implementations decide how the wrapper is opened and what
 * happens when it holds no data.
 */
package io.dorderia.checkoutsdk.data.repository.cards

import io.dorderia.checkoutsdk.data.model.request.CdcGuestRequestData
import io.dorderia.checkoutsdk.data.model.request.Check3dsEnrollmentRequestData
import io.dorderia.checkoutsdk.data.model.response.CdcFlexCardEncryption
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse

internal interface CardsRepository {
    suspend fun flexCardEncryptionKey(): CdcFlexCardEncryption

    suspend fun guest(request: CdcGuestRequestData): PayerAuthenticationResponse

    suspend fun setup3ds(id: String): PayerAuthenticationResponse

    suspend fun check3dsEnrollment(id: String, request: Check3dsEnrollmentRequestData): Check3dsEnrollment
}
