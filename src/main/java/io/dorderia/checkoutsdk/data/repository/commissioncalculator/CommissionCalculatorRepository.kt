package io.dorderia.checkoutsdk.data.repository.commissioncalculator

import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.response.CommissionCalculateResponse

/**
 * Repository for calculating commission data.
 */
interface CommissionCalculatorRepository {
    /**
     * Calculates commission data by sending request data to the API.
     *
     * @param request the commission calculation request data
     * @return commission calculation response containing calculated commission details
     */
    suspend fun calculate(request: CommissionCalculateRequestData): CommissionCalculateResponse
}
