/*
 * Singleton that holds the checkout configuration as mutable global state, together with an atomic
 * flag, and starts checkout through a launcher the caller supplies.
 */
package io.dorderia.checkoutsdk

import androidx.activity.result.ActivityResultLauncher

import io.dorderia.checkoutsdk.data.model.Address
import io.dorderia.checkoutsdk.data.model.Language
import io.dorderia.checkoutsdk.data.model.MerchantInfo

import java.util.concurrent.atomic.AtomicBoolean

object PokCheckout {
    lateinit var merchantInfo: MerchantInfo
    lateinit var orderId: String
    lateinit var language: Language
    var billingAddress: Address? = null

    /**
     * Call this before any lateinit field is read, or the read throws
     * UninitializedPropertyAccessException; billingAddress may be null.
     */
    fun setConfiguration(
        merchantInfo: MerchantInfo,
        orderId: String,
        billingAddress: Address?,
        language: Language
    ) {
        this.merchantInfo = merchantInfo
        this.orderId = orderId
        this.billingAddress = billingAddress
        this.language = language
    }

    fun startCheckout(resultLauncher: ActivityResultLauncher<Unit>) {
        resultLauncher.launch(Unit)
    }

    val hasNewMerchantToken: AtomicBoolean = AtomicBoolean(false)
}
