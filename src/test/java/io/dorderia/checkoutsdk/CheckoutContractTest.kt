/*
 * Checks both sides of CheckoutContract. Its intent targets CheckoutActivity, and parseResult
 * gives Success only for RESULT_OK with a true flag in the intent made by toIntent.
 */
package io.dorderia.checkoutsdk

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.dorderia.checkoutsdk.common.CheckoutContract
import io.dorderia.checkoutsdk.common.CheckoutResult
import io.dorderia.checkoutsdk.common.toIntent
import io.dorderia.checkoutsdk.ui.main.CheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CheckoutContractTest : CheckoutTestBase() {

    @Test
    fun onlyATrueResultSuccessExtraIsSuccess() {
        val contract = CheckoutContract()
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), Unit)
        assertEquals(CheckoutActivity::class.java.name, intent.component?.className)
        assertEquals(CheckoutResult.Success, contract.parseResult(Activity.RESULT_OK, CheckoutResult.Success.toIntent(true)))
        // RESULT_OK alone is not enough: a false flag, like a cancelled activity with no intent,
        // parses as Cancel.
        assertEquals(CheckoutResult.Cancel, contract.parseResult(Activity.RESULT_OK, CheckoutResult.Success.toIntent(false)))
        assertEquals(CheckoutResult.Cancel, contract.parseResult(Activity.RESULT_CANCELED, null))
    }
}
