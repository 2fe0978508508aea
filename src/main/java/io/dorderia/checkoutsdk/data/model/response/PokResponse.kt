/*
 * Wraps a typed API payload with its status codes, and hands the payload back as non-null or
 * fails.
 */
package io.dorderia.checkoutsdk.data.model.response

/**
 * General response class
 */
class PokResponse<T>(
  statusCode: Int,
  serverStatusCode: Int,
  data: T
) : PokBaseResponse<T, ErrorResponse>(statusCode, serverStatusCode, data) {

  /**
   * Throws IllegalStateException when data is null.
   */
  fun dataResponse(): T = data ?: throw IllegalStateException("Unexpected empty response, please contact system administrator")

}
