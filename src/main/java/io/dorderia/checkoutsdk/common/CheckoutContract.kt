/*
 * Activity result contract that opens CheckoutActivity with no input and turns its returned intent
 * into a CheckoutResult.
 */
package io.dorderia.checkoutsdk.common

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import io.dorderia.checkoutsdk.data.model.Constants
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity

class CheckoutContract : ActivityResultContract<Unit, CheckoutResult>()  {

    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, CheckoutActivity::class.java)
    }

    /**
     * resultCode is ignored. A null intent, missing extras or an absent key all give null or
     * false, so every case except an explicit true becomes Cancel.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): CheckoutResult {
        val resultSuccess = intent?.extras?.getBoolean(Constants.RESULT_SUCCESS_KEY)
        return if (resultSuccess == true) CheckoutResult.Success else CheckoutResult.Cancel
    }
}
