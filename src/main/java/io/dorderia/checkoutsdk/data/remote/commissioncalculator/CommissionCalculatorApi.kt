/*
 * Declares the single Retrofit endpoint that posts a commission calculation body to a path
 * relative to the creating Retrofit instance's base URL and decodes a wrapped result.
 */
package io.dorderia.checkoutsdk.data.remote.commissioncalculator

import io.dorderia.checkoutsdk.data.model.request.CommissionCalculateRequestData
import io.dorderia.checkoutsdk.data.model.response.CommissionCalculateResponse
import io.dorderia.checkoutsdk.data.model.response.PokResponse
import retrofit2.http.Body
import retrofit2.http.POST

internal interface CommissionCalculatorApi {
    @POST("commission-calculator/calculate")
    suspend fun calculate(@Body request: CommissionCalculateRequestData): PokResponse<CommissionCalculateResponse>
}
