/*
 * Stops each request before it reaches the network when InternetUtils reports no connection, by
 * throwing NoInternetConnectionException; otherwise the request goes on unchanged.
 */
package io.dorderia.checkoutsdk.data.remote.base.interceptors

import io.dorderia.checkoutsdk.common.exceptions.NoInternetConnectionException
import io.dorderia.checkoutsdk.common.utils.InternetUtils

import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkConnectionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!InternetUtils.isInternetOn())
            throw NoInternetConnectionException()

        return chain.proceed(chain.request())
    }

}
