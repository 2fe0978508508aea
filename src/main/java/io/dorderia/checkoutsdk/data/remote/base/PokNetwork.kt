/*
 * Supplies the Retrofit instance that SDK HTTP calls go through. Each read of retrofit builds a
 * new Retrofit with a Gson converter and, through the httpClient getter, a new OkHttpClient
 * carrying the NetworkConnectionInterceptor and a HeadersInterceptor built from the shared
 * PokPrefs.
 */
package io.dorderia.checkoutsdk.data.remote.base

import com.google.gson.GsonBuilder

import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.remote.base.interceptors.HeadersInterceptor
import io.dorderia.checkoutsdk.data.remote.base.interceptors.NetworkConnectionInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit class, which contains pre-configured http client
 */
internal class PokNetwork(private val pokPrefs: PokPrefs) : Network {

  /**
   * Getter, so every access builds a new OkHttpClient; each retrofit read gets its own client.
   */
  private val httpClient: OkHttpClient
    get() {
      // OkHttp runs application interceptors in the order they are added, so the connection
      // interceptor runs before the headers one.
      return OkHttpClient.Builder()
          .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
          .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
          .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
          .addInterceptor(NetworkConnectionInterceptor())
          .addInterceptor(HeadersInterceptor(pokPrefs))
          .build()
    }

  override val retrofit: Retrofit get() {
    // Gson uses this pattern for Date fields in both request and response bodies.
    val gsonBuilder = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
    // The base URL system property is read on every access, so a later change applies to later
    // reads.
    return Retrofit.Builder()
        .baseUrl(System.getProperty("checkoutsdk.api.url", "https://api.checkout.example/"))
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
        .build()
  }

  companion object {
      /**
       * All timeouts are in seconds, with reads allowed 90 rather than 30.
       */
      private const val CONNECT_TIMEOUT: Long = 30
      private const val WRITE_TIMEOUT: Long = 30
      private const val READ_TIMEOUT: Long = 90
  }

}
