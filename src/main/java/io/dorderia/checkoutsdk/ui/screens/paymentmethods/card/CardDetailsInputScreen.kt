/*
 * Builds the card-payment form: a title, four input fields and a pay button whose label shows the
 * order amount and currency. Each field composable keeps its own TextFieldValue in remembered
 * state, seeds it once from the matching view-model value, and returns the current value to
 * CardDetailsInputScreen. The screen pairs each field with the first validation of its type in the
 * list it is given and shows that validation's message under the field. When the button is
 * pressed, focus is cleared and the texts held by the four fields are passed to
 * viewModel.onPayClicked.
 */
package io.dorderia.checkoutsdk.ui.screens.paymentmethods.card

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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.exceptions.ExceptionsProperty
import io.dorderia.checkoutsdk.common.extensions.toStringWithComma
import io.dorderia.checkoutsdk.common.utils.mTrustDefenderIntegration
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.model.SdkOrder
import io.dorderia.checkoutsdk.ui.theme.PokTypography
import io.dorderia.checkoutsdk.ui.theme.component.PokGradientButton
import io.dorderia.checkoutsdk.ui.theme.component.PokText
import io.dorderia.checkoutsdk.ui.theme.component.PokTextField
import io.dorderia.checkoutsdk.ui.theme.extensions.removeFocusOnTap
import io.dorderia.checkoutsdk.ui.theme.extensions.limitLength
import io.dorderia.checkoutsdk.ui.theme.helper.CardNumberVisualTransformation
import io.dorderia.checkoutsdk.ui.theme.helper.MonthYearVisualTransformation
import java.util.UUID

/**
 * Lays out the form in a vertically scrolling column. The validations list is searched once per
 * field type, so any later validation of a type that has already matched is ignored.
 */
@Composable
internal fun CardDetailsInputScreen(
    viewModel: PayWithCardViewModel,
    focusManager: FocusManager,
    validations: List<ExceptionsProperty>,
    sdkOrder: SdkOrder?,
    pokPrefs: PokPrefs,
) {
    val context = LocalContext.current
    // The focus-removing modifier covers the whole column, so a tap anywhere in it can clear
    // focus. Padding comes after verticalScroll, so the 16dp inset scrolls with the content
    // instead of staying fixed.
    Column(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .removeFocusOnTap(focusManager)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        Arrangement.Top,
        Alignment.Start,
    ) {
        PokText(
            R.string.pay_with_card_screen_card_details_title,
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            style = PokTypography.subtitle1
        )
        // Holds the value returned during this composition. If the list has no
        // CardHolderValidation, null is passed and the field shows no error message.
        val cardHolderTextFieldValue = CardHolderTextField(
            viewModel.cardHolder,
            validations.firstOrNull { validation ->
                validation is CardHolderValidation
            }?.let { it as CardHolderValidation }
        )
        val cardNumberTextFieldValue = CardNumberTextField(
            viewModel.cardNumber,
            validations.firstOrNull { validation ->
                validation is CardNumberValidation
            }?.let { it as CardNumberValidation }
        )
        // These are lateinit because they are assigned inside the Row content lambda but read
        // later in onPayClick. Row runs its content inline during this composition, so both are
        // set before the button can be pressed.
        lateinit var expiryDateTextFieldValue: TextFieldValue
        lateinit var cvvTextFieldValue: TextFieldValue

        Row(
            modifier = Modifier.padding(
                bottom = 16.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weight(1f) on this field and on the CVV field splits the row's remaining width
            // equally between them, on either side of the 16dp spacer.
            expiryDateTextFieldValue = ExpiryDateTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                viewModel.expiryDate,
                validations.firstOrNull { validation ->
                    validation is ExpiryDateValidation
                }?.let { it as ExpiryDateValidation }
            )

            Spacer(modifier = Modifier.size(16.dp))
            cvvTextFieldValue = CvvTextField(
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
                viewModel.cvv,
                validations.firstOrNull { validation ->
                    validation is CvvValidation
                }?.let { it as CvvValidation }
            )
        }

        // Steps run in this order: first the mTrustDefenderIntegration call, with a session string
        // made from a fixed prefix and a new random UUID on each click; then focus is cleared;
        // then the raw field texts go to the view model. The lambda sends the values captured by
        // the composition that built it.
        val onPayClick = {
            mTrustDefenderIntegration(context, "YOUR_ORG_ID", "ACME_CO" + UUID.randomUUID(),
                pokPrefs)
            focusManager.clearFocus()
            viewModel.onPayClicked(
                cardHolderTextFieldValue.text,
                cardNumberTextFieldValue.text,
                expiryDateTextFieldValue.text,
                cvvTextFieldValue.text
            )
        }
        // A missing order, amount or currency gives an empty string, not an exception.
        // stringResource can be called inside run because this line runs in composable scope.
        val amount = sdkOrder?.originalAmount?.run { toStringWithComma() } ?: ""
        val currencyName = sdkOrder?.currency?.stringResId?.run { stringResource(this) } ?: ""
        // Both strings are placed into the format resource, so when sdkOrder is null the label is
        // formatted with two empty arguments.
        val payText = stringResource(R.string.pay_with_card_screen_pay_action, amount, currencyName)
        PokGradientButton(
            onClick = onPayClick,
            text = payText
        )
    }
}

/**
 * remember has no key, so prefilledCardHolder is read only on first composition. Later changes to
 * viewModel.cardHolder do not replace what the user typed. Input is stored without any length
 * limit.
 */
@Composable
private fun CardHolderTextField(
    prefilledCardHolder: String?,
    cardHolderValidation: CardHolderValidation?,
): TextFieldValue {
    PokText(
        R.string.pay_with_card_screen_card_holder_label,
        Modifier.padding(bottom = 8.dp),
        PokTypography.caption
    )
    var cardHolderValue by remember {
        mutableStateOf(TextFieldValue(prefilledCardHolder ?: ""))
    }
    PokTextField(
        value = cardHolderValue,
        onValueChange = { cardHolderValue = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = R.string.pay_with_card_screen_card_holder_placeholder,
        errorMessage = cardHolderValidation?.message
    )
    Spacer(Modifier.height(16.dp))

    return cardHolderValue
}

/**
 * Unlike the card-holder field, each edit passes through limitLength with CARD_NUMBER_LENGTH
 * before it is stored. CardNumberVisualTransformation changes only what is drawn, so the returned
 * text holds the characters exactly as typed.
 */
@Composable
private fun CardNumberTextField(
    prefilledCardNumber: String?,
    cardNumberValidation: CardNumberValidation?,
): TextFieldValue {
    PokText(
        R.string.pay_with_card_screen_card_number_label,
        Modifier.padding(bottom = 8.dp),
        PokTypography.caption
    )
    var cardNumberValue by remember {
        mutableStateOf(TextFieldValue(prefilledCardNumber ?: ""))
    }
    PokTextField(
        value = cardNumberValue,
        onValueChange = { tfv ->
            cardNumberValue = tfv.limitLength(PayWithCardViewModel.CARD_NUMBER_LENGTH)
        },
        Modifier.fillMaxWidth(),
        placeholder = R.string.pay_with_card_screen_card_number_placeholder,
        errorMessage = cardNumberValidation?.message,
        visualTransformation = CardNumberVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
    Spacer(Modifier.height(16.dp))

    return cardNumberValue
}

/**
 * Width comes from the caller's modifier on the wrapping Column. The state is kept as a
 * MutableState object rather than a delegate so that it can serve as the key for the remembered
 * change handler.
 */
@Composable
private fun ExpiryDateTextField(
    modifier: Modifier,
    prefilledExpiryDate: String?,
    expiryDateValidation: ExpiryDateValidation?,
): TextFieldValue {
    val expiryDateState = remember {
        mutableStateOf(TextFieldValue(prefilledExpiryDate ?: ""))
    }
    Column(
        modifier,
        Arrangement.Top,
        Alignment.Start,
    ) {
        PokText(
            R.string.pay_with_card_screen_expiry_date_label,
            Modifier.padding(bottom = 8.dp),
            PokTypography.caption
        )
        PokTextField(
            value = expiryDateState.value,
            onValueChange = remember(expiryDateState) {
                {
                    // The handler is remembered against the state object, so every recomposition
                    // passes the same instance. Edits are cut by limitLength with
                    // EXPIRY_DATE_LENGTH. Anything MonthYearVisualTransformation adds on screen is
                    // not part of the returned text.
                    expiryDateState.value = it.limitLength(PayWithCardViewModel.EXPIRY_DATE_LENGTH)
                }
            },
            placeholder = R.string.pay_with_card_screen_expiry_date_placeholder,
            errorMessage = expiryDateValidation?.message,
            visualTransformation = MonthYearVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        )
    }

    return expiryDateState.value
}

/**
 * Same structure as the expiry field, but capped at CVV_LENGTH and with no visual transformation,
 * so the characters appear as typed even though the keyboard type is NumberPassword.
 */
@Composable
private fun CvvTextField(
    modifier: Modifier,
    prefilledCvv: String?,
    cvvValidation: CvvValidation?,
): TextFieldValue {
    val cvvState = remember {
        mutableStateOf(TextFieldValue(prefilledCvv ?: ""))
    }
    Column(
        modifier,
        Arrangement.Top,
        Alignment.Start,
    ) {
        PokText(
            R.string.pay_with_card_screen_cvv_label,
            Modifier.padding(bottom = 8.dp),
            PokTypography.caption
        )
        PokTextField(
            value = cvvState.value,
            onValueChange = remember(cvvState) {
                {
                    cvvState.value = it.limitLength(PayWithCardViewModel.CVV_LENGTH)
                }
            },
            placeholder = R.string.pay_with_card_screen_cvv_placeholder,
            errorMessage = cvvValidation?.message,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        )
    }

    // Returns the state's value as of this composition; the caller stores it in cvvTextFieldValue
    // for onPayClick.
    return cvvState.value
}
