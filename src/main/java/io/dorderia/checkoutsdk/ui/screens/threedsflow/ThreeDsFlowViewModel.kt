/*
 * Drives a card payment through 3-D Secure. Once the collection form is ready, it asks the cards
 * repository for enrollment. It then confirms the order at once, hands a pending enrollment to the
 * UI for step-up, or reports failure. For step-up, connectSocket listens on two events keyed by
 * the card id: the success event leads to order confirmation and the failure event to an error.
 * Subclasses supply the UI callbacks, order amount, currency and the confirm call. The caller must
 * set cardId and payerAuthSetupReferenceId before the flow starts.
 */
package io.dorderia.checkoutsdk.ui.screens.threedsflow

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson

import io.dorderia.checkoutsdk.PokCheckout
import io.dorderia.checkoutsdk.R
import io.dorderia.checkoutsdk.common.extensions.fromJson
import io.dorderia.checkoutsdk.common.extensions.launchSafely
import io.dorderia.checkoutsdk.common.extensions.toErrorMessage
import io.dorderia.checkoutsdk.data.model.ConsumerAuthenticationInformation
import io.dorderia.checkoutsdk.data.model.request.Check3dsEnrollmentRequestData
import io.dorderia.checkoutsdk.data.model.request.CsAuthentication
import io.dorderia.checkoutsdk.data.model.request.GuestConfirmRequestData
import io.dorderia.checkoutsdk.data.model.response.Check3dsEnrollment
import io.dorderia.checkoutsdk.data.model.response.EventCardSuccessful
import io.dorderia.checkoutsdk.data.model.response.EventCardUnsuccessful
import io.dorderia.checkoutsdk.data.model.response.PayerAuthenticationEnrollmentStatus
import io.dorderia.checkoutsdk.data.remote.base.SocketClient
import io.dorderia.checkoutsdk.data.repository.cards.CardsRepository
import io.dorderia.checkoutsdk.ui.base.BaseViewModel
import io.socket.emitter.Emitter

import org.json.JSONObject

/**
 * The only mutable state is the card and setup ids. Every outcome leaves through the abstract
 * callbacks, so subclasses decide how the UI reacts.
 */
internal abstract class ThreeDsFlowViewModel(
    // Repository(ies)
    private val cardsRepository: CardsRepository,
) : BaseViewModel() {

    // Socket
    private val socketClient: SocketClient by lazy { SocketClient() }

    // Card id
    var cardId: String? = null

    // Payer auth setup reference id
    var payerAuthSetupReferenceId: String? = null

    // Abstract members
    abstract val onLoadingState: (loadingDescriptionResId: Int) -> Unit
    /**
     * Receives the response only when the status is PENDING, so the UI can show the step-up form;
     * the socket events then report the step-up result.
     */
    abstract val onCheck3dsEnrollmentState: (check3dsEnrollment: Check3dsEnrollment) -> Unit
    abstract val onSuccessState: () -> Unit
    abstract val onFailureState: (throwable: Throwable) -> Unit

    // Order amount
    abstract val orderAmount: Float

    // Order currency code
    abstract val orderCurrencyCode: String

    /**
     * A missing cardId or payerAuthSetupReferenceId is sent as an empty string rather than
     * stopping the call. Any exception from the repository or from confirming the order ends in
     * onFailureState.
     */
    fun onCardinalCollectionFormReady() {
        viewModelScope.launchSafely(
            runSuspendCatching = {
                // Loading state
                onLoadingState(R.string.pay_with_card_screen_loading_check_3ds)
                // Check 3ds
                cardsRepository.check3dsEnrollment(
                    id = cardId ?: "",
                    request = Check3dsEnrollmentRequestData(
                        csAuthentication = CsAuthentication(
                            amount = orderAmount,
                            currencyCode = orderCurrencyCode,
                        ),
                        sdkOrderId = PokCheckout.orderId,
                        payerAuthSetupReferenceId = payerAuthSetupReferenceId ?: "",
                    )
                ).apply {
                    // Check 3ds status
                    when (payerAuthenticationEnrollment?.status) {
                        // Step-up is still needed, so the flow continues through the UI and the
                        // socket listeners rather than confirming here.
                        PayerAuthenticationEnrollmentStatus.PENDING -> {
                            // Provide 3ds enrollment to the Ui
                            onCheck3dsEnrollmentState(this)
                        }
                        // The card is already authenticated. The confirm uses the card id from the
                        // response's creditDebitCard, not cardId, together with the returned
                        // authentication data.
                        PayerAuthenticationEnrollmentStatus.SUCCESSFUL -> {
                            // Confirm Sdk order
                            confirmSdkOrder(
                                creditCardId = creditDebitCard?.id,
                                consumerAuthenticationInformation = consumerAuthenticationInformation
                            )
                        }
                        else -> {
                            // A null enrollment, a null status or any status other than the two
                            // above ends the flow with a fixed message.
                            onFailureState(Throwable("Diçka shkoi gabim. Ju nuk mund të vazhdoni me kryerjen e pagesës."))
                        }
                    }
                }
            },
            onCatchException = { onFailureState(it) }
        )
    }

    /**
     * Called when the collection form cannot be decoded from Base64, which fails the flow with a
     * fixed message.
     */
    fun onParseCardinalCollectionFormAsBase64Failure() {
        onFailureState(Throwable("Forma kardinale nuk mund të ngarkohet."))
    }

    /**
     * Same handling as the collection form, for the step-up form.
     */
    fun onParseStepUpFormAsBase64Failure() {
        onFailureState(Throwable("Forma e hapit të radhës nuk mund të ngarkohet."))
    }

    /**
     * Event names are the card id followed by a suffix constant, so cardId must be set first; a
     * null cardId is rendered as the text null by the string template. Each listener is lazy, so
     * it is built once and reused. Any failure during init or registration gives one fixed
     * message.
     */
    fun connectSocket() {
        viewModelScope.launchSafely(
            runSuspendCatching = {
                // Init socket
                socketClient.init()
                //  Step-up has been successful
                socketClient.addSocketEvent("$cardId${SocketClient.SOCKET_EVENT_STEP_UP_SUCCESSFUL}", onStepUpSuccessfulListener)
                //  Step-up has not been successful
                socketClient.addSocketEvent("$cardId${SocketClient.SOCKET_EVENT_STEP_UP_UNSUCCESSFUL}", onStepUpUnsuccessfulListener)
            },
            onCatchException = {
                onFailureState(Throwable("Ndodhi një problem gjatë verifikimit të kredencialeve."))
            }
        )
    }

    /**
     * When step-up has been successful.
     */
    private val onStepUpSuccessfulListener by lazy {
        // Runs in viewModelScope because confirming the order is a suspend call. A first argument
        // that is not a JSONObject gives the default error, and an exception is turned into its
        // error message.
        Emitter.Listener { args ->
            viewModelScope.launchSafely(
                runSuspendCatching = {
                    onLoadingState(R.string.pay_with_card_screen_loading_confirm_order)
                    // Parse args as JSONObject
                    val socketPayload = args.firstOrNull()
                    if (socketPayload is JSONObject) {
                        // Combines cardId held here with the authentication data carried by the
                        // event. The socket is disconnected only after the confirm returns.
                        val eventData = Gson().fromJson<EventCardSuccessful>(socketPayload.toString())
                        // Confirm Sdk order
                        confirmSdkOrder(
                            creditCardId = cardId,
                            consumerAuthenticationInformation = eventData.consumerAuthenticationInformation
                        )
                        // Finally, disconnect socket
                        socketClient.disconnect()
                    } else {
                        on3dsFlowsErrorHandler()
                    }
                },
                onCatchException = { on3dsFlowsErrorHandler(it.toErrorMessage()) }
            )
        }
    }

    /**
     * When step-up has not been successful.
     */
    private val onStepUpUnsuccessfulListener by lazy {
        // Unlike the success listener, this one handles the event without launching a coroutine.
        Emitter.Listener { args ->
            val socketPayload = args.firstOrNull()
            if (socketPayload is JSONObject) {
                val eventData = Gson().fromJson<EventCardUnsuccessful>(socketPayload.toString())
                // Uses the message from the event's errorInformation when present, otherwise the
                // default text.
                on3dsFlowsErrorHandler(eventData.errorInformation?.message)
                socketClient.disconnect()
            } else {
                on3dsFlowsErrorHandler()
            }
        }
    }

    /**
     * When an error has occurred provide the Ui with an error message.
     */
    private fun on3dsFlowsErrorHandler(
        errorMessage: String? = null,
    ) {
        onFailureState(Throwable(errorMessage ?: "Ndodhi një problem gjatë verifikimit të kredencialeve."))
    }

    /**
     * Confirm Sdk order and provide the Ui with a success state.
     */
    private suspend fun confirmSdkOrder(
        creditCardId: String?,
        consumerAuthenticationInformation: ConsumerAuthenticationInformation?
    ) {
        // Call method for confirming the Sdk order
        onConfirmSdkOrder(
            GuestConfirmRequestData(
                creditCardId = creditCardId,
                consumerAuthenticationInformation = consumerAuthenticationInformation,
            )
        )
        // Finally, provide the Ui with a success state
        onSuccessState()
    }

    /**
     * Confirms the Sdk order with the given request data.
     */
    abstract suspend fun onConfirmSdkOrder(guestConfirmRequestData: GuestConfirmRequestData?)

    /**
     * Gives the socket client its teardown call before the base class cleanup runs.
     */
    override fun onCleared() {
        socketClient.onDestroy()
        super.onCleared()
    }
}
