package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import io.dorderia.checkoutsdk.PokCheckout
import io.dorderia.checkoutsdk.common.CheckoutContract
import io.dorderia.checkoutsdk.data.model.Address
import io.dorderia.checkoutsdk.data.model.Language
import io.dorderia.checkoutsdk.data.model.MerchantInfo

/**
 * The host app's part of a checkout: configure, register CheckoutContract, start, and print the
 * result. Its Application is CheckoutApplication, as the library's manifest declares.
 */
class ExampleHostActivity : ComponentActivity() {

    private val checkoutLauncher = registerForActivityResult(CheckoutContract()) { result ->
        println("Checkout result: ${result.javaClass.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PokCheckout.setConfiguration(
            MerchantInfo(appName = "Example shop", merchantId = "merchant-tirana-books"),
            System.getProperty("example.orderId", "order-both"),
            Address("AL", "Tirana", "1001", "Rruga e Durresit 12", "0691234567", "payer@example.com"),
            Language.ENGLISH
        )
        PokCheckout.startCheckout(checkoutLauncher)
    }
}
