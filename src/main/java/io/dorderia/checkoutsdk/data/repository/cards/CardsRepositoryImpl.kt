/*
 * Implements CardsRepository by handing each argument untouched to CardsApiHelper and passing the
 * result through dataResponse(), which yields the model type each method returns. The class holds
 * only the helper and adds no caching, retry or error mapping of its own. Any failure, whether
 * from the helper or from dataResponse(), therefore reaches the caller unchanged.
 */
package io.dorderia.checkoutsdk.data.repository.cards

import io.dorderia.checkoutsdk.data.model.request.CdcGuestRequestData
import io.dorderia.checkoutsdk.data.model.request.Check3dsEnrollmentRequestData
import io.dorderia.checkoutsdk.data.model.response.CdcFlexCardEncryption
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse
import io.dorderia.checkoutsdk.data.remote.cards.CardsApiHelper

internal class CardsRepositoryImpl(private val apiHelper: CardsApiHelper) : CardsRepository {
    override suspend fun flexCardEncryptionKey(): CdcFlexCardEncryption {
        // Whatever dataResponse() does with a missing payload is exactly what callers of this
        // method see.
        return apiHelper.flexCardEncryptionKey().dataResponse()
    }

    override suspend fun guest(request: CdcGuestRequestData): PayerAuthenticationResponse {
        return apiHelper.guest(request).dataResponse()
    }

    override suspend fun setup3ds(id: String): PayerAuthenticationResponse {
        return apiHelper.setup3ds(id).dataResponse()
    }

    override suspend fun check3dsEnrollment(
        id: String,
        request: Check3dsEnrollmentRequestData
    ): Check3dsEnrollment {
        return apiHelper.check3dsEnrollment(id, request).dataResponse()
    }
}
