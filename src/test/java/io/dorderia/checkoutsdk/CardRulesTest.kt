/*
 * Checks the card flow's field rules, brand detection and card number encryption. Form checks go
 * through the PayWithCardViewModel that Koin builds. A forever observer collects what it posts,
 * and each action waits on the main looper for the first non-loading state and reads its field
 * errors. The encryption check decrypts the output with a freshly generated private key.
 */
package io.dorderia.checkoutsdk

import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty
import io.dorderia.checkoutsdk.common.utils.CardsUtils
import io.dorderia.checkoutsdk.common.utils.RsaEncryptionUtil
import io.dorderia.checkoutsdk.data.model.CardBrand
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.AddressValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.CardHolderValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.CardNumberValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.CityValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.CountryValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.CvvValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.EmailValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.ExpiryDateValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardState
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PayWithCardViewModel
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PhoneValidation
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.card.PostalCodeValidation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import java.security.KeyPairGenerator
import java.security.spec.MGF1ParameterSpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

@RunWith(AndroidJUnit4::class)
class CardRulesTest : CheckoutTestBase() {

    /**
     * Every state posted by the view model, in order; cleared before each action.
     */
    private val states = mutableListOf<PayWithCardState>()
    /**
     * Created on first use: touching the context creates the lazily loaded CheckoutApplication and
     * its Koin graph before the view model is resolved.
     */
    private val viewModel by lazy {
        ApplicationProvider.getApplicationContext<CheckoutApplication>()
        GlobalContext.get().get<PayWithCardViewModel>().also { it.payWithCardLiveEvent.observeForever(states::add) }
    }

    /** Runs [action] and returns the first state other than loading that it posts. */
    private fun stateAfter(action: () -> Unit): PayWithCardState {
        states.clear()
        action()
        // Skips loading states, which may come first, and fails after 10 s, listing every state
        // seen.
        awaitMain({ "only loading states: $states" }) { states.any { it !is PayWithCardState.LoadingState } }
        return states.first { it !is PayWithCardState.LoadingState }
    }

    /**
     * Null when Continue leads to a state other than AddressDetailsState, as it does once every
     * field passes.
     */
    private fun addressErrors(country: String, city: String, postalCode: String, address: String, phone: String, email: String) =
        (stateAfter { viewModel.onContinueClicked(country, city, postalCode, address, phone, email) } as? PayWithCardState.AddressDetailsState)?.validations

    /**
     * Gives the field errors of CardDetailsState, an empty list when the form goes on to
     * CdcGuestState, or null for any other state.
     */
    private fun cardErrors(cardHolder: String, cardNumber: String, expiryDate: String, cvv: String): List<ExceptionsProperty>? =
        when (val state = stateAfter { viewModel.onPayClicked(cardHolder, cardNumber, expiryDate, cvv) }) {
            is PayWithCardState.CardDetailsState -> state.validations
            is PayWithCardState.CdcGuestState -> emptyList()
            else -> null
        }

    @Test
    fun theAddressAndCardFormsReportEachFieldError() {
        // A city of one space counts as empty, like the empty fields; the errors come in form
        // order.
        assertEquals(
            listOf(CountryValidation.COUNTRY_EMPTY, CityValidation.CITY_EMPTY, PostalCodeValidation.POSTAL_CODE_EMPTY,
                AddressValidation.ADDRESS_EMPTY, PhoneValidation.PHONE_EMPTY, EmailValidation.EMAIL_EMPTY),
            addressErrors("", " ", "", "", "", "")
        )
        // Only the email fails, since "payer@" has no domain; a short phone such as "069" passes.
        assertEquals(listOf(EmailValidation.EMAIL_INVALID), addressErrors("Albania", "Tirana", "1001", "Rruga 1", "069", "payer@"))
        assertTrue(stateAfter { viewModel.onContinueClicked("Albania", "Tirana", "1001", "Rruga 1", "069", "payer@example.com") }
            is PayWithCardState.CardDetailsState)

        val now = Calendar.getInstance()
        // Calendar months count from 0, hence the plus one; the year keeps only its last two
        // digits.
        val thisMonth = "%02d%02d".format(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100)
        // apply changes now itself, so thisMonth must be formatted first; going back one month
        // from January also rolls back the year.
        val lastMonth = now.apply { add(Calendar.MONTH, -1) }.let { "%02d%02d".format(it.get(Calendar.MONTH) + 1, it.get(Calendar.YEAR) % 100) }
        assertEquals(
            listOf(CardHolderValidation.CARD_HOLDER_EMPTY, CardNumberValidation.CARD_NUMBER_EMPTY,
                ExpiryDateValidation.EXPIRY_DATE_EMPTY, CvvValidation.CVV_EMPTY),
            cardErrors(" ", "", "", "")
        )
        // A 12-digit number, month 13 and a two-digit CVV each fail their format check, while the
        // holder passes.
        assertEquals(
            listOf(CardNumberValidation.CARD_NUMBER_INVALID, ExpiryDateValidation.EXPIRY_DATE_INVALID, CvvValidation.CVV_INVALID),
            cardErrors("Ann Lee", "424242424242", "1330", "12")
        )
        // A well-formed Maestro International number, a brand the form rejects, and last month's
        // expiry, which has passed.
        assertEquals(
            listOf(CardNumberValidation.CARD_NUMBER_NOT_SUPPORTED, ExpiryDateValidation.EXPIRY_DATE_IS_IN_THE_PAST),
            cardErrors("Ann Lee", "6759649826438453", lastMonth, "123")
        )
        // A card that expires this month is still valid: the form goes on to register it.
        assertEquals(emptyList<ExceptionsProperty>(), cardErrors("Ann Lee", "5555555555554444", thisMonth, "123"))
    }

    @Test
    fun eachCardNumberFindsItsBrand() {
        assertEquals(CardBrand.VISA, CardsUtils.findCardBrand("4242424242424242"))
        assertEquals(CardBrand.VISA_ELECTRON, CardsUtils.findCardBrand("402600000000000"))
        assertEquals(CardBrand.MASTERCARD, CardsUtils.findCardBrand("5555555555554444"))
        assertEquals(CardBrand.MAESTRO_INTERNATIONAL, CardsUtils.findCardBrand("6759649826438453"))
        // A number of no known brand gives null.
        assertEquals(null, CardsUtils.findCardBrand("378282246310005"))
    }

    @Test
    fun theEncryptedCardNumberDecryptsWithThePrivateKey() {
        // encrypt takes the public key as unwrapped Base64 of its X.509 encoding.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val encrypted = RsaEncryptionUtil.encrypt(Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP), "4242424242424242")
        // RSA-OAEP with SHA-256 for both the digest and MGF1, as a backend decrypts it.
        val oaep = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)
        // The explicit spec is needed, because OAEPPadding alone defaults to SHA-1 and would not
        // match the SHA-256 encryption.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding").apply { init(Cipher.DECRYPT_MODE, keys.private, oaep) }
        assertEquals("4242424242424242", String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP))))
    }
}
