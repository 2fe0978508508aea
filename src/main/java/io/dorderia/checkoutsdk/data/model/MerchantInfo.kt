/*
 * Pairs an app name with a merchant id, both non-null.
 */
package io.dorderia.checkoutsdk.data.model

data class MerchantInfo(val appName: String, val merchantId: String)
