/*
 * Abstracts commission calculation behind one suspend call, letting callers depend on this
 * contract instead of on the Retrofit interface directly.
 */
package io.dorderia.checkoutsdk.data.remote.commissioncalculator

import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.response.CommissionCalculateResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse

internal interface CommissionCalculatorApiHelper {
    suspend fun calculate(request: CommissionCalculateRequestData): PokResponse<CommissionCalculateResponse>
}
