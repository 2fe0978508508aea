package io.dorderia.checkoutsdk.data.remote.base

import retrofit2.Retrofit

/**
 * Base network requirements
 */
interface Network {

  /**
   * Basic retrofit instance
   */
  val retrofit: Retrofit

}
