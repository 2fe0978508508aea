/*
 * Runs a two-step guest card checkout. The address step checks the billing fields, builds
 * BillingInfo and loads the order once. The card step checks the card data, encrypts the card
 * number and sends a guest card request, whose payer-authentication result continues in the
 * inherited 3-D Secure flow. The screen gets every step as a payWithCardLiveEvent state, while
 * errors go to snackBarEvent and usually send the user back to the card or address step.
 * onContinueClicked must succeed before onPayClicked, because the card request needs the stored
 * billing info and the card step needs the cached sdkOrder.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.dorderia.checkoutsdk.PokCheckout
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty
import io.dorderia.checkoutsdk.common.extensions.isEmailValid
import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.livedata.SingleLiveEvent
import io.dorderia.checkoutsdk.common.utils.CardsUtils
import io.dorderia.checkoutsdk.common.utils.RsaEncryptionUtil
import io.dorderia.checkoutsdk.data.model.BillingInfo
import io.dorderia.checkoutsdk.data.model.CardBrand
import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.data.model.Country
import io.dorderia.checkoutsdk.data.model.SdkOrder
import io.dorderia.checkoutsdk.data.model.request.CdcGuestRequestData
import io.dorderia.checkoutsdk.data.model.request.CsAuthentication
import io.dorderia.checkoutsdk.data.model.request.CsFlexCard
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.repository.cards.CardsRepository
import io.dorderia.checkoutsdk.data.repository.sdkorders.SdkOrdersRepository
import io.dorderia.checkoutsdk.ui.screens.threedsflow.ThreeDsFlowViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class PayWithCardViewModel(
    private val cardsRepository: CardsRepository,
    private val sdkOrdersRepository: SdkOrdersRepository
) : ThreeDsFlowViewModel(cardsRepository) {

    /**
     * Snackbar messages from validation shortcuts and caught failures; every write uses postValue,
     * so it can come from any coroutine thread.
     */
    private val _snackBarEvent = MutableLiveData<Event<String>>()
    val snackBarEvent: LiveData<Event<String>> get() = _snackBarEvent

    /**
     * The one stream of screen states (loading, address, card details, 3DS enrollment, guest
     * response, success) that the screen renders from.
     */
    val payWithCardLiveEvent: SingleLiveEvent<PayWithCardState> by lazy {
        SingleLiveEvent()
    }

    /**
     * These overrides turn each inherited 3-D Secure callback into a PayWithCardState; a null
     * message id falls back to the validation loading text.
     */
    override val onLoadingState: (loadingMessageResId: Int?) -> Unit = {
        payWithCardLiveEvent.postValue(
            PayWithCardState.LoadingState(
                it ?: R.string.pay_with_card_screen_loading_validation
            )
        )
    }

    override val onCheck3dsEnrollmentState: (check3dsEnrollment: Check3dsEnrollment) -> Unit = {
        payWithCardLiveEvent.postValue(PayWithCardState.Check3dsEnrollmentState(check3dsEnrollment = it))
    }

    override val onSuccessState: () -> Unit = {
        payWithCardLiveEvent.postValue(PayWithCardState.SuccessState)
    }

    /**
     * A failure in the inherited flow shows the error text and returns to the card step with no
     * field errors, which itself falls back to the address step if no order is cached.
     */
    override val onFailureState: (exception: Throwable) -> Unit = {
        _snackBarEvent.postValue(Event(it.toErrorMessage()))
        redirectToCardDetailsState(validations = emptyList())
    }

    /**
     * The last card values that passed validation, exposed read-only; they are set before the
     * network calls, so they stay set even if those calls fail.
     */
    private var _cardHolder: String? = null
    val cardHolder get() = _cardHolder
    private var _cardNumber: String? = null
    val cardNumber get() = _cardNumber
    private var _expiryDate: String? = null
    val expiryDate get() = _expiryDate
    private var _cvv: String? = null
    val cvv get() = _cvv
    /**
     * Built by onContinueClicked; onPayClicked copies it with the holder's names and goes back to
     * the address step while it is null.
     */
    private var _billingInfo: BillingInfo? = null
    val billingInfo get() = _billingInfo
    /**
     * Fetched once in onContinueClicked and then reused; it supplies orderAmount and the currency,
     * and the card step cannot be shown without it.
     */
    private var sdkOrder: SdkOrder? = null

    companion object {
        const val POSTAL_CODE_LENGTH = 16
        const val PHONE_LENGTH = 16
        const val CARD_NUMBER_LENGTH = 16
        /**
         * Used as the required length of the built four-digit expiration year, not of the raw MMYY
         * input.
         */
        const val EXPIRY_DATE_LENGTH = 4
        /**
         * Card numbers must be exactly 16 characters and CVVs exactly 3; only the length is
         * compared for these.
         */
        const val CVV_LENGTH = 3
    }

    /**
     * Country List
     */
    // Country List
    val countryLiveEvent by lazy { SingleLiveEvent<CountryState>() }
    /**
     * These codes go first in the list, in the order Locale.getISOCountries yields them, ahead of
     * the name-sorted rest.
     */
    private val priorityCountries = listOf("AL", "XK")
    /**
     * Stays null until the country-list coroutine finishes, and for good if it fails, so searches
     * made meanwhile post an empty result.
     */
    private var allCountries: MutableList<Country>? = null

    /**
     * Selected Country
     */

    // Selected Country
    val selectedCountryLiveEvent by lazy { SingleLiveEvent<Country>() }
    private var selectedCountry: Country? = null

    /**
     * Runs after the properties above are initialized, because Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    init {
        initializeCountryList()
    }

    /**
     * Before the order is loaded, these report 0 and an empty currency code.
     */
    override val orderAmount get() = sdkOrder?.originalAmount ?: 0F
    override val orderCurrencyCode get() = sdkOrder?.originalCurrencyCode ?: ""

    /**
     * Builds one Country per ISO code, named in the default locale's display language, and
     * preselects the one matching PokCheckout.billingAddress, ignoring case; a failure is
     * swallowed and leaves allCountries null.
     */
    private fun initializeCountryList() {
        viewModelScope.launchSafely(
            runSuspendCatching = {
                val billingAddress = PokCheckout.billingAddress
                val selectedCountryCode = billingAddress?.countryCode
                val tempPriorityCountries = ArrayList<Country>()
                val tempAllCountries = ArrayList<Country>()
                Locale.getISOCountries().forEach { countryCode ->
                    val countryString = Locale("", countryCode).displayCountry
                    val isoCountryCode = countryCode.uppercase(Locale.ROOT)
                    val country = Country(countryString, isoCountryCode)
                    // Takes only the first match, and only while no country is selected, so an
                    // earlier choice is not overwritten.
                    if (selectedCountry == null && selectedCountryCode != null && selectedCountryCode.equals(
                            countryCode,
                            true
                        )
                    ) {
                        setSelectedCountry(country)
                    }
                    if (priorityCountries.contains(countryCode)) tempPriorityCountries.add(country)
                    else tempAllCountries.add(country)
                }
                tempAllCountries.sortBy { it.name }
                tempAllCountries.addAll(0, tempPriorityCountries)
                allCountries = ArrayList<Country>().also { it.addAll(tempAllCountries) }
            },
            onCatchException = {
                // Do nothing
            }
        )
    }

    /**
     * A blank term returns a copy of the full list; otherwise names are matched as
     * case-insensitive substrings, so "land" matches any name containing "Land".
     */
    fun searchCountries(searchTerm: String) {
        viewModelScope.launchSafely(
            runSuspendCatching = {
                val countryResults = if (searchTerm.isBlank()) allCountries?.toList()
                else allCountries?.filter { it.name.contains(other = searchTerm, ignoreCase = true) }
                countryLiveEvent.postValue(CountryState.ResultsState(countryResults ?: emptyList()))
            },
            onCatchException = {
                // Do nothing
            }
        )
    }

    /**
     * Also called while the list is built to preselect a country; posting keeps the picker in sync
     * with the stored choice.
     */
    fun setSelectedCountry(country: Country) {
        selectedCountry = country
        selectedCountryLiveEvent.postValue(country)
    }

    fun redirectToAddressState() {
        payWithCardLiveEvent.postValue(PayWithCardState.AddressDetailsState(validations = emptyList()))
    }

    /**
     * The country argument is only checked for blank; the billing country code comes from
     * selectedCountry instead.
     */
    fun onContinueClicked(
        country: String,
        city: String,
        postalCode: String,
        address: String,
        phone: String,
        email: String
    ) {
        viewModelScope.launchSafely(
            runSuspendCatching = {
                val validations = runAddressDetailsValidations(
                    country = country,
                    city = city,
                    postalCode = postalCode,
                    address = address,
                    phone = phone,
                    email = email
                )
                if (validations.isNotEmpty()) {
                    payWithCardLiveEvent.postValue(PayWithCardState.AddressDetailsState(validations))
                } else {
                    // Loading is shown before the order fetch, so the screen stays busy during
                    // that network call.
                    payWithCardLiveEvent.postValue(PayWithCardState.LoadingState(stringResId = R.string.pay_with_card_screen_loading_order))
                    _billingInfo = BillingInfo(
                        address1 = address,
                        locality = city,
                        postalCode = postalCode,
                        countryCode = selectedCountry?.code,
                        email = email,
                        phoneNumber = phone
                    )
                    // The order is fetched only on the first successful continue; later continues
                    // reuse the cached one.
                    if (sdkOrder == null) sdkOrder =
                        sdkOrdersRepository.retrieveOrder(sdkOrderId = PokCheckout.orderId).sdkOrder
                    redirectToCardDetailsState(validations = emptyList())
                }
            },
            onCatchException = {
                _snackBarEvent.postValue(Event(it.toErrorMessage()))
                redirectToAddressState()
            }
        )
    }

    /**
     * The card step needs a cached order; without one, this posts a fixed message and returns to
     * the address step instead.
     */
    private fun redirectToCardDetailsState(validations: List<ExceptionsProperty>) {
        sdkOrder?.let {
            payWithCardLiveEvent.postValue(PayWithCardState.CardDetailsState(validations, it))
        } ?: run {
            _snackBarEvent.postValue(Event("Porosia nuk është më e vlefshme."))
            redirectToAddressState()
        }
    }

    /**
     * Collects every failing field instead of stopping at the first, so all errors show at once,
     * and an empty list means valid. Email gets EMAIL_EMPTY or EMAIL_INVALID, never both.
     */
    private fun runAddressDetailsValidations(
        country: String,
        city: String,
        postalCode: String,
        address: String,
        phone: String,
        email: String
    ): List<ExceptionsProperty> {
        val validations = mutableListOf<ExceptionsProperty>()

        if (country.isBlank()) validations.add(CountryValidation.COUNTRY_EMPTY)

        if (city.isBlank()) validations.add(CityValidation.CITY_EMPTY)

        if (postalCode.isBlank()) validations.add(PostalCodeValidation.POSTAL_CODE_EMPTY)

        if (address.isBlank()) validations.add(AddressValidation.ADDRESS_EMPTY)

        if (phone.isBlank())
            validations.add(PhoneValidation.PHONE_EMPTY)

        if (email.isBlank())
            validations.add(EmailValidation.EMAIL_EMPTY)
        else if (!email.isEmailValid())
            validations.add(EmailValidation.EMAIL_INVALID)

        return validations.toList()
    }

    /**
     * Expects expiryDate as MMYY digits: "0927" gives month "09" and year "20" + "27" = "2027",
     * with the century prefix taken from the current year. An input of two characters or fewer
     * gives a null year. Valid input is stored, the card number encrypted and the guest request
     * sent.
     */
    fun onPayClicked(cardHolder: String, cardNumber: String, expiryDate: String, cvv: String) {
        viewModelScope.launchSafely(
            runSuspendCatching = {
                val expirationMonth = expiryDate.take(2).run { ifBlank { null } }
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val centuryPrefix = currentYear.toString().take(2)
                val expirationYear = TextUtils.concat(centuryPrefix, expiryDate.takeLast(2)).toString()
                    .run { if (expiryDate.length > 2 && this.length == EXPIRY_DATE_LENGTH) this else null }

                val validations = runCardDetailsValidations(
                    cardHolder = cardHolder,
                    cardNumber = cardNumber,
                    expiryMonth = expirationMonth,
                    expiryYear = expirationYear,
                    cvv = cvv
                )

                if (validations.isNotEmpty()) redirectToCardDetailsState(validations)
                else {
                    // Loading is posted before the card fields are stored and the key is fetched.
                    payWithCardLiveEvent.postValue(PayWithCardState.LoadingState(stringResId = R.string.pay_with_card_screen_loading_validation))
                    _cardHolder = cardHolder
                    _cardNumber = cardNumber
                    _expiryDate = expiryDate
                    _cvv = cvv

                    // Splits on single spaces: "Jane Q Doe" gives first name "Jane" and last name
                    // "Doe", a one-word holder uses that word for both, and an empty first or last
                    // piece becomes null.
                    val cardFirstNameLastName = cardHolder.split(" ")
                    val cardFirstName = cardFirstNameLastName.first().run { ifBlank { null } }
                    val cardLastName = cardFirstNameLastName.last().run { ifBlank { null } }

                    // The card number is encrypted with the fetched public key before it goes into
                    // the request.
                    val cardEncryptionKey = cardsRepository.flexCardEncryptionKey()
                    val keyId = cardEncryptionKey.keyId ?: "keyId"
                    val publicKey = cardEncryptionKey.der?.publicKey ?: "publicKey"
                    val encryptedCardNumber = RsaEncryptionUtil.encrypt(publicKey, cardNumber)

                    // When billing info is missing, return@launchSafely ends the coroutine block
                    // without sending the request.
                    val billingInfo = billingInfo?.copy(
                        name = cardHolder,
                        firstName = cardFirstName,
                        lastName = cardLastName
                    ) ?: run {
                        _snackBarEvent.postValue(Event("Të dhënat e adresës nuk janë të sakta."))
                        redirectToAddressState()
                        return@launchSafely
                    }

                    // An unknown brand sends an empty numericCardType; the amount and currency
                    // come from the cached order.
                    val cdcGuestRequestData = CdcGuestRequestData(
                        csFlexCard = CsFlexCard(
                            numericCardType = CardsUtils.findCardBrand(cardNumber)?.numericCardType
                                ?: "",
                            keyId = keyId,
                            encryptedCardNumber = encryptedCardNumber,
                            expirationYear = expirationYear,
                            expirationMonth = expirationMonth
                        ),
                        billingInfo = billingInfo,
                        securityCode = cvv,
                        csAuthentication = CsAuthentication(
                            amount = orderAmount,
                            currencyCode = orderCurrencyCode
                        ),
                        sdkOrder = SdkOrder(id = PokCheckout.orderId)
                    )

                    // The card id and setup reference from the response are stored on the
                    // inherited state before CdcGuestState is posted, so the 3-D Secure step that
                    // follows can use them.
                    val cdcGuest = cardsRepository.guest(request = cdcGuestRequestData)
                    cardId = cdcGuest.payerAuthentication?.creditDebitCard?.id
                    payerAuthSetupReferenceId = cdcGuest.payerAuthentication?.payerAuthSetupReferenceId
                    payWithCardLiveEvent.postValue(PayWithCardState.CdcGuestState(payerAuthenticationResponse = cdcGuest))
                }
            },
            onCatchException = {
                _snackBarEvent.postValue(Event(it.toErrorMessage()))
                redirectToCardDetailsState(validations = emptyList())
            }
        )
    }

    private fun runCardDetailsValidations(
        cardHolder: String,
        cardNumber: String,
        expiryMonth: String?,
        expiryYear: String?,
        cvv: String
    ): List<ExceptionsProperty> {
        val validations = mutableListOf<ExceptionsProperty>()
        // A null month becomes -1 and fails the 1..12 test. For example, month "13" with year
        // "2027" joins to six characters but is out of range, so it gives EXPIRY_DATE_INVALID; a
        // missing month and year gives EXPIRY_DATE_EMPTY instead.
        val expiryMonthInt = expiryMonth?.toInt() ?: -1

        if (cardHolder.isBlank()) validations.add(CardHolderValidation.CARD_HOLDER_EMPTY)

        // The number checks stop at the first failing rule: empty, then not 16 characters, then a
        // brand other than Visa or Mastercard.
        if (cardNumber.isBlank()) validations.add(CardNumberValidation.CARD_NUMBER_EMPTY)
        else if (cardNumber.length != CARD_NUMBER_LENGTH) validations.add(CardNumberValidation.CARD_NUMBER_INVALID)
        else if (!listOf(CardBrand.VISA, CardBrand.MASTERCARD).contains(CardsUtils.findCardBrand(cardNumber))) validations.add(
            CardNumberValidation.CARD_NUMBER_NOT_SUPPORTED
        )

        // Month (2 digits) followed by the full year (4 digits)
        if (expiryMonth.isNullOrBlank() && expiryYear.isNullOrBlank()) validations.add(ExpiryDateValidation.EXPIRY_DATE_EMPTY)
        else if (TextUtils.concat(expiryMonth, expiryYear).length != 6 || expiryMonthInt !in 1..12) validations.add(
            ExpiryDateValidation.EXPIRY_DATE_INVALID
        )
        else {
            // The month and year are joined as, for example, "09/2027" and parsed with the shared
            // pattern.
            val sdf = SimpleDateFormat(Constants.MONTH_YEAR_FORMAT_PATTERN, Locale.US)
            sdf.parse(TextUtils.concat(expiryMonth, "/", expiryYear).toString())?.let {
                // The cutoff is midnight on the first day of the current month; the expiry counts
                // as past only if its parsed date falls before that instant.
                val calendar = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                if (it.before(calendar.time)) {
                    validations.add(ExpiryDateValidation.EXPIRY_DATE_IS_IN_THE_PAST)
                }
            }
        }

        // The CVV is checked only for blank and length.
        if (cvv.isBlank()) validations.add(CvvValidation.CVV_EMPTY)
        else if (cvv.length != CVV_LENGTH) validations.add(CvvValidation.CVV_INVALID)

        return validations.toList()
    }

    /**
     * Confirms the order only when the inherited flow supplies request data; a null request does
     * nothing.
     */
    override suspend fun onConfirmSdkOrder(guestConfirmRequestData: GuestConfirmRequestData?) {
        guestConfirmRequestData?.let {
            sdkOrdersRepository.guestConfirm(sdkOrderId = PokCheckout.orderId, request = it)
        }
    }
}
