/*
 * Implements CardsApiHelper by passing each call, with its arguments unchanged, to a CardsApi
 * proxy built from the Retrofit instance held by Network. Results and exceptions from the proxy
 * reach the caller untouched, so all header and connectivity handling comes from that Retrofit
 * setup.
 */
package io.dorderia.checkoutsdk.data.remote.cards

import io.dorderia.checkoutsdk.data.model.request.CdcGuestRequestData
import io.dorderia.checkoutsdk.data.model.request.Check3dsEnrollmentRequestData
import io.dorderia.checkoutsdk.data.model.response.CdcFlexCardEncryption
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import io.dorderia.checkoutsdk.data.remote.base.Network

internal class CardsApiHelperImpl(private val network: Network) : CardsApiHelper {
    /**
     * The proxy is built on first use, so network.retrofit is only read when the first card call
     * is made, and later calls reuse the same proxy. Kotlin's default lazy is synchronized, so
     * concurrent first calls still create only one proxy.
     */
    private val cardsApi: CardsApi by lazy {
        network.retrofit.create(CardsApi::class.java)
    }

    override suspend fun flexCardEncryptionKey(): PokResponse<CdcFlexCardEncryption> =
        cardsApi.flexCardEncryptionKey()

    override suspend fun guest(request: CdcGuestRequestData): PokResponse<PayerAuthenticationResponse> =
        cardsApi.guest(request)

    override suspend fun setup3ds(id: String): PokResponse<PayerAuthenticationResponse> =
        cardsApi.setup3ds(id)

    override suspend fun check3dsEnrollment(
        id: String,
        request: Check3dsEnrollmentRequestData
    ): PokResponse<Check3dsEnrollment> =
        cardsApi.check3dsEnrollment(id, request)
}
