package io.dorderia.checkoutsdk

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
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

/** The WebViews in a view tree, where the screens' WebView composables put them. */
internal fun View.webViews(): List<WebView> = when (this) {
    is WebView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
    else -> emptyList()
}
