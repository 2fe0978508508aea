/*
 * Implements the calculation contract by forwarding each request unchanged to a Retrofit proxy
 * built from the shared Network.
 */
package io.dorderia.checkoutsdk.data.remote.commissioncalculator

import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.remote.base.Network

internal class CommissionCalculatorApiHelperImpl(private val network: Network) : CommissionCalculatorApiHelper {
    /**
     * The proxy is built on the first call, so constructing this class does not read
     * network.retrofit.
     */
    private val commissionCalculatorApi by lazy {
        network.retrofit.create(CommissionCalculatorApi::class.java)
    }

    override suspend fun calculate(request: CommissionCalculateRequestData) =
        commissionCalculatorApi.calculate(request)
}
