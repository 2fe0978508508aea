package io.dorderia.checkoutsdk.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.MutableLiveData
import io.dorderia.checkoutsdk.common.livedata.Event
import io.dorderia.checkoutsdk.common.toIntent
import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.ui.navigation.Navigation
import io.dorderia.checkoutsdk.ui.theme.CheckoutSdkTheme
import io.dorderia.checkoutsdk.ui.theme.component.PokSnackBar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.KoinContext

/**
 * Hosts the checkout screens and hands the result back to the host's CheckoutContract. Leaving
 * without a success result gives Cancel.
 */
class CheckoutActivity : ComponentActivity() {

    private val viewModel: CheckoutViewModel by viewModel()

    /**
     * Posts OnSuccessfulAuth once the POK app's deep link has handed over a merchant token.
     */
    val onSuccessfulAuthLiveEvent = MutableLiveData<Event<CheckoutState>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.checkoutLiveEvent.observe(this) { state ->
            if (state is CheckoutState.Result) {
                setResult(RESULT_OK, state.resultSuccess.toIntent(true))
                finish()
            }
        }
        onDeepLink(intent)
        setContent {
            // KoinContext hands Compose the Koin that is running now, also after a restart.
            KoinContext {
                CheckoutSdkTheme {
                    val scaffoldState = rememberScaffoldState()
                    val coroutineScope = rememberCoroutineScope()
                    Scaffold(
                        scaffoldState = scaffoldState,
                        snackbarHost = { PokSnackBar(it) }
                    ) {
                        Navigation(
                            showSnackBar = { message ->
                                coroutineScope.launch {
                                    scaffoldState.snackbarHostState.showSnackbar(message)
                                }
                            },
                            setSuccessResult = viewModel::setSuccessResult
                        )
                    }
                }
            }
        }
    }

    /**
     * singleTop: the POK app's answer reaches the running activity here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onDeepLink(intent)
    }

    private fun onDeepLink(intent: Intent?) {
        val token = intent?.data?.getQueryParameter(Constants.DEEPLINK_TOKEN_KEY) ?: return
        viewModel.onSuccessfulAuth(token)
        onSuccessfulAuthLiveEvent.postValue(Event(CheckoutState.OnSuccessfulAuth))
    }
}
