package io.dorderia.checkoutsdk

import io.dorderia.checkoutsdk.data.model.Address
import io.dorderia.checkoutsdk.data.model.Language
import io.dorderia.checkoutsdk.data.model.MerchantInfo
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.annotation.experimental.LazyApplication
import stubs.keystore.AndroidKeyStoreProvider

/**
 * The host's side for tests: the keystore stand-in is installed before CheckoutApplication starts
 * (the application is created lazily, on first use), and Koin is stopped after each test.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class CheckoutTestBase {

    init {
        AndroidKeyStoreProvider.install()
        PokCheckout.setConfiguration(
            MerchantInfo(appName = "Demo", merchantId = "merchant-tirana-books"),
            "order-both",
            Address("AL", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com"),
            Language.ENGLISH
        )
    }

    @After
    fun stopCheckoutKoin() {
        stopKoin()
    }
}
