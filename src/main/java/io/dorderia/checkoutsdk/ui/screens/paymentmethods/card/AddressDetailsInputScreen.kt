/*
 * Builds the address step of card payment: a modal bottom sheet holding a searchable country list,
 * over a scrolling form for country, city, postal code, address, phone and email. The sheet and
 * the form share one sheet state and coroutine scope, so tapping the country field opens the
 * sheet, and picking a country or tapping cancel closes it. A picked country reaches the form
 * through the view model's selectedCountryLiveEvent. The other fields keep their own remembered
 * text, seeded once from the view model's billingInfo, then PokCheckout.billingAddress. The
 * continue button passes all six texts to onContinueClicked, and per-field errors come from
 * validations.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.dorderia.checkoutsdk.PokCheckout
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty
import io.dorderia.checkoutsdk.ui.theme.BrandSkyBlue
import io.dorderia.checkoutsdk.ui.theme.Gray2
import io.dorderia.checkoutsdk.ui.theme.Gray7
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.White
import io.dorderia.checkoutsdk.ui.theme.component.PokGradientButton
import io.dorderia.checkoutsdk.ui.theme.component.PokTextField
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.extensions.removeFocusOnTap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The same coroutineScope, modalBottomSheetState, viewModel and focusManager go to both the sheet
 * content and the form, which is what lets one open the sheet and the other close it; validations
 * go only to the form.
 */
@Composable
internal fun AddressDetailsInputScreen(
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    viewModel: PayWithCardViewModel,
    focusManager: FocusManager,
    validations: List<ExceptionsProperty>,
) {
    // The form is the layout's body and the country list is its sheet content; only the sheet's
    // top corners are rounded.
    ModalBottomSheetLayout(
        sheetContent = {
            CountriesModal(
                focusManager = focusManager,
                coroutineScope = coroutineScope,
                modalBottomSheetState = modalBottomSheetState,
                viewModel = viewModel,
            )
        },
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetElevation = 8.dp,
        sheetBackgroundColor = White,
    ) {
        MainAddressDetailsInputScreen(
            focusManager = focusManager,
            validations = validations,
            coroutineScope = coroutineScope,
            modalBottomSheetState = modalBottomSheetState,
            viewModel = viewModel,
        )
    }
}

/**
 * Country picker shown inside the bottom sheet; the rows come from the view model's
 * countryLiveEvent, and each search keystroke asks the view model to refresh them.
 */
@Composable
private fun CountriesModal(
    focusManager: FocusManager,
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    viewModel: PayWithCardViewModel,
) {
    // observeAsState yields null until the LiveData emits, and that null lands in the else branch
    // below.
    val countryLiveEvent = viewModel.countryLiveEvent.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(16.dp)
    ) {
        // The search text is remembered across recompositions of the sheet and is cleared only
        // when a country is picked, not on cancel.
        val searchValue = remember { mutableStateOf(TextFieldValue("")) }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each change stores the new value first and then sends its text to searchCountries,
            // so the query always matches what the field shows.
            PokTextField(
                value = searchValue.value,
                onValueChange = {
                    searchValue.value = it
                    viewModel.searchCountries(searchValue.value.text)
                },
                placeholder = R.string.search_placeholder,
            )
            // Cancel launches hideCountriesSheet on the shared scope and clears focus, but it
            // leaves the typed search text in place.
            PokText(
                text = R.string.cancel_label,
                modifier = Modifier
                    .padding(horizontal = 3.dp),
                style = PokTypography.body1.copy(color = BrandSkyBlue, fontSize = 14.sp),
                onClick = {
                    coroutineScope.launch {
                        hideCountriesSheet(modalBottomSheetState)
                    }
                    focusManager.clearFocus()

                }
            )
        }

        // Only a ResultsState draws rows; any other value, including null before the first
        // emission, issues an empty search instead.
        when (val countryState = countryLiveEvent.value) {
            is CountryState.ResultsState -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .removeFocusOnTap(focusManager = focusManager)
                        .verticalScroll(rememberScrollState())
                        .padding(top = 16.dp)
                ) {
                    // Rows follow the order of countryState.countries; an empty list draws nothing
                    // below the search row.
                    countryState.countries.forEachIndexed { index, country ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(White)
                                .clickable {
                                    // The selection is stored in the view model before the sheet
                                    // is hidden, so CountryTextField picks up the name through
                                    // selectedCountryLiveEvent; the search field is then emptied.
                                    viewModel.setSelectedCountry(country)
                                    coroutineScope.launch {
                                        hideCountriesSheet(modalBottomSheetState)
                                    }
                                    focusManager.clearFocus()
                                    searchValue.value = TextFieldValue("")
                                },
                        ) {
                            PokText(
                                text = country.name,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 16.dp),
                                style = PokTypography.body1.copy(color = Gray7),
                            )
                            // Dividers go only between rows: with three countries, lastIndex is 2,
                            // so rows 0 and 1 get a divider and row 2 does not.
                            if (index < countryState.countries.lastIndex) {
                                Divider(color = Gray2, thickness = 2.dp)
                            }
                        }
                    }
                }
            }

            else -> {
                // With no results yet, an empty query is sent so the view model can publish a
                // list; the call runs as part of composition, not from a user event.
                viewModel.searchCountries("")
            }
        }
    }
}

/**
 * Scrollable form in which each field composable draws itself and returns its current
 * TextFieldValue, and the continue button reads those returned values when tapped.
 */
@Composable
private fun MainAddressDetailsInputScreen(
    focusManager: FocusManager,
    validations: List<ExceptionsProperty>,
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    viewModel: PayWithCardViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .removeFocusOnTap(focusManager)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        PokText(
            text = R.string.pay_with_card_screen_address_details_title,
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            style = PokTypography.subtitle1,
        )

        // find returns the first CountryValidation in the list, or null if there is none, and the
        // safe cast keeps that type; the same pattern picks one validation per field below.
        val countryValidation =
            validations.find { validation -> validation is CountryValidation } as? CountryValidation
        val countryValue = CountryTextField(
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            modalBottomSheetState = modalBottomSheetState,
            countryValidation = countryValidation
        )

        // Declared outside Row because they are assigned inside its content lambda; Row runs that
        // lambda inline before the button is composed, so both are set before onClick can read
        // them.
        lateinit var cityTextFieldValue: TextFieldValue
        lateinit var postalCodeTextFieldValue: TextFieldValue
        Row(
            modifier = Modifier
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both fields take weight 1f, so they split equally the row width left after the 16 dp
            // spacer.
            cityTextFieldValue = CityTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                prefilledCity = viewModel.billingInfo?.locality,
                cityValidation =
                validations.find { validation -> validation is CityValidation } as? CityValidation
            )
            Spacer(modifier = Modifier.size(16.dp))
            postalCodeTextFieldValue = PostalCodeTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                prefilledPostalCode = viewModel.billingInfo?.postalCode,
                postalCodeValidation =
                validations.find { validation -> validation is PostalCodeValidation } as? PostalCodeValidation
            )
        }

        val addressValue = AddressTextField(
            prefilledAddress = viewModel.billingInfo?.address1,
            addressValidation =
            validations.find { validation -> validation is AddressValidation } as? AddressValidation
        )

        val phoneValue = PhoneTextField(
            prefilledPhone = viewModel.billingInfo?.phoneNumber,
            phoneValidation =
            validations.find { validation -> validation is PhoneValidation } as? PhoneValidation
        )

        val emailValue = EmailTextField(
            prefilledEmail = viewModel.billingInfo?.email,
            emailValidation =
            validations.find { validation -> validation is EmailValidation } as? EmailValidation
        )

        Spacer(modifier = Modifier.height(16.dp))
        // Focus is cleared first, then the six strings are passed as they stand, with no trimming;
        // a field left empty sends an empty string.
        PokGradientButton(
            onClick = {
                focusManager.clearFocus()
                viewModel.onContinueClicked(
                    country = countryValue.text,
                    city = cityTextFieldValue.text,
                    postalCode = postalCodeTextFieldValue.text,
                    address = addressValue.text,
                    phone = phoneValue.text,
                    email = emailValue.text,
                )
            },
            text = R.string.pay_with_card_screen_continue_action,
        )
    }
}

/**
 * Country field that opens the sheet when tapped and mirrors the country chosen there, returning
 * the shown value to the form.
 */
@Composable
private fun CountryTextField(
    viewModel: PayWithCardViewModel,
    coroutineScope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    countryValidation: CountryValidation?
): TextFieldValue {
    // Country
    PokText(
        text = R.string.pay_with_card_screen_country_label,
        modifier = Modifier.padding(bottom = 8.dp),
        style = PokTypography.caption,
    )
    // Null until a country has been chosen, which leaves the remembered empty value in the field.
    val selectedCountryLiveEvent = viewModel.selectedCountryLiveEvent.observeAsState()
    val countryValue =
        remember { mutableStateOf(TextFieldValue("")) }
    // Runs on every composition: whenever the selected country has a name, that name overwrites
    // the field, so text typed here is replaced on the next recomposition; a selection with a null
    // name keeps the previous text.
    selectedCountryLiveEvent.value?.let {
        it.name?.let { name ->
            countryValue.value = TextFieldValue(name)
        }
    }

    PokTextField(
        value = countryValue.value,
        onValueChange = { countryValue.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // showCountrySheet is launched on the shared scope and receives the view model as
                // well as the sheet state.
                coroutineScope.launch {
                    showCountrySheet(modalBottomSheetState, viewModel)
                }
            },
        false,
        placeholder = R.string.pay_with_card_screen_country_placeholder,
        errorMessage = countryValidation?.message,
    )

    Spacer(modifier = Modifier.height(16.dp))
    return countryValue.value
}

/**
 * City field in a column that takes the caller's weighted modifier; it returns its current text
 * for the continue button.
 */
@Composable
private fun CityTextField(
    modifier: Modifier,
    prefilledCity: String?,
    cityValidation: CityValidation?
): TextFieldValue {
    // remember has no keys, so the prefill is computed once: billingInfo's locality, else
    // PokCheckout.billingAddress's city, else empty. If locality is null and billingAddress has a
    // city, that city is shown; later changes to either source do not update the field.
    val cityValue = remember {
        mutableStateOf(
            TextFieldValue(
                prefilledCity ?: PokCheckout.billingAddress?.city
                ?: ""
            )
        )
    }
    // City
    Column(
        modifier = modifier,
    ) {
        PokText(
            text = R.string.pay_with_card_screen_city_label,
            modifier = Modifier.padding(bottom = 8.dp),
            style = PokTypography.caption,
        )
        PokTextField(
            value = cityValue.value,
            onValueChange = { cityValue.value = it },
            placeholder = R.string.pay_with_card_screen_city_placeholder,
            errorMessage = cityValidation?.message,
        )
    }

    return cityValue.value
}

/**
 * Postal code field laid out like the city field, sharing the row with it.
 */
@Composable
private fun PostalCodeTextField(
    modifier: Modifier,
    prefilledPostalCode: String?,
    postalCodeValidation: PostalCodeValidation?
): TextFieldValue {
    // Same one-time prefill as the city field: billingInfo's postalCode, then billingAddress's
    // postalCode, then empty.
    val postalCodeValue = remember {
        mutableStateOf(
            TextFieldValue(
                prefilledPostalCode ?: PokCheckout.billingAddress?.postalCode
                ?: ""
            )
        )
    }

    // Postal Code
    Column(
        modifier = modifier,
    ) {
        PokText(
            text = R.string.pay_with_card_screen_postal_code_label,
            modifier = Modifier.padding(bottom = 8.dp),
            style = PokTypography.caption,
        )
        // NumberPassword only selects a numeric on-screen keyboard; onValueChange stores any text
        // unchanged, so nothing here filters the characters.
        PokTextField(
            value = postalCodeValue.value,
            onValueChange = { postalCodeValue.value = it },
            placeholder = R.string.pay_with_card_screen_postal_code_placeholder,
            errorMessage = postalCodeValidation?.message,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword
            )
        )
    }
    return postalCodeValue.value
}

/**
 * Full-width address field with its caption above it; it returns the current text.
 */
@Composable
private fun AddressTextField(
    prefilledAddress: String?,
    addressValidation: AddressValidation?
): TextFieldValue {
    // Address
    PokText(
        text = R.string.pay_with_card_screen_address_label,
        modifier = Modifier.padding(bottom = 8.dp),
        style = PokTypography.caption,
    )
    // Prefilled once from billingInfo's address1, then billingAddress's address, then empty; the
    // two sources use different field names.
    val addressValue = remember {
        mutableStateOf(
            TextFieldValue(
                prefilledAddress ?: PokCheckout.billingAddress?.address
                ?: ""
            )
        )
    }
    PokTextField(
        value = addressValue.value,
        onValueChange = { addressValue.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = R.string.pay_with_card_screen_address_placeholder,
        errorMessage = addressValidation?.message,
    )
    Spacer(modifier = Modifier.height(16.dp))
    return addressValue.value
}

/**
 * Full-width phone field with its caption; it returns the current text.
 */
@Composable
private fun PhoneTextField(
    prefilledPhone: String?,
    phoneValidation: PhoneValidation?
): TextFieldValue {
    // Phone
    PokText(
        text = R.string.pay_with_card_screen_phone_label,
        modifier = Modifier.padding(bottom = 8.dp),
        style = PokTypography.caption,
    )
    // Prefilled once from billingInfo's phoneNumber, then billingAddress's phone, then empty.
    val phoneValue = remember {
        mutableStateOf(
            TextFieldValue(
                prefilledPhone ?: PokCheckout.billingAddress?.phone
                ?: ""
            )
        )
    }
    // The Phone keyboard type only changes the on-screen keyboard; the text is stored as typed.
    PokTextField(
        value = phoneValue.value,
        onValueChange = { phoneValue.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = R.string.pay_with_card_screen_phone_label,
        errorMessage = phoneValidation?.message,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
    )

    Spacer(modifier = Modifier.height(16.dp))
    return phoneValue.value
}


/**
 * Full-width email field with its caption; it returns the current text.
 */
@Composable
private fun EmailTextField(
    prefilledEmail: String?,
    emailValidation: EmailValidation?
): TextFieldValue {
    // Email
    PokText(
        text = R.string.pay_with_card_screen_email_label,
        modifier = Modifier.padding(bottom = 8.dp),
        style = PokTypography.caption,
    )
    // Prefilled once from billingInfo's email, then billingAddress's email, then empty.
    val emailValue = remember {
        mutableStateOf(
            TextFieldValue(
                prefilledEmail ?: PokCheckout.billingAddress?.email
                ?: ""
            )
        )
    }
    PokTextField(
        value = emailValue.value,
        onValueChange = { emailValue.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = R.string.pay_with_card_screen_email_placeholder,
        errorMessage = emailValidation?.message,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
    )

    Spacer(modifier = Modifier.height(16.dp))
    // The continue button reads this returned value as emailValue.text.
    return emailValue.value
}
