package io.dorderia.checkoutsdk.data.repository.commissioncalculator

import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.response.CommissionCalculateResponse
import io.dorderia.checkoutsdk.data.remote.commissioncalculator.CommissionCalculatorApiHelper

/**
 * Implementation of [CommissionCalculatorRepository] that interacts with API to calculate commission data.
 *
 * @property apiHelper helper for API calculate requests
 */
internal class CommissionCalculatorRepositoryImpl(
    private val apiHelper: CommissionCalculatorApiHelper
) : CommissionCalculatorRepository {

    /**
     * Calculates commission data.
     *
     * @param request the calculation request data
     * @return commission calculation response data
     */
    override suspend fun calculate(request: CommissionCalculateRequestData): CommissionCalculateResponse {
        // The helper's result is not returned as is; dataResponse() turns it into the
        // CommissionCalculateResponse this method promises, so callers never handle the raw API
        // wrapper.
        return apiHelper.calculate(request).dataResponse()
    }
}
