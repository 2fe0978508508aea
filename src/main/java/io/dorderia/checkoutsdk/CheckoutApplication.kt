/*
 * Application class that exposes itself through a static instance, supplies the Koin modules for
 * the checkout screens and repositories, and resolves logging, preferences and the database
 * lazily. On creation it stores the instance, removes the saved "sessionID" preference and
 * initializes InternetUtils with this application.
 */
package io.dorderia.checkoutsdk

import android.content.Context

import io.dorderia.checkoutsdk.common.logging.LoggingManager
import io.dorderia.checkoutsdk.common.utils.InternetUtils
import io.dorderia.checkoutsdk.data.local.room.PokDatabase
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.repository.cards.cardsUseCaseModule
import io.dorderia.checkoutsdk.data.repository.commissioncalculator.commissionCalculatorUseCaseModule
import io.dorderia.checkoutsdk.data.repository.sdkorders.sdkOrdersUseCaseModule
import io.dorderia.checkoutsdk.data.repository.token.tokenUseCaseModule
import io.dorderia.checkoutsdk.data.repository.users.usersUseCaseModule
import io.dorderia.checkoutsdk.ui.base.BaseApplication
import io.dorderia.checkoutsdk.ui.main.checkoutModule
import io.dorderia.checkoutsdk.ui.screens.accountpaymentmethods.accountPaymentMethodsModule
import io.dorderia.checkoutsdk.ui.screens.overview.overviewModule
import io.dorderia.checkoutsdk.ui.screens.paymentdetails.paymentDetailsModule
import io.dorderia.checkoutsdk.ui.screens.paymentmethods.paymentMethodsModule

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.module.Module

@OptIn(KoinInternalApi::class)
class CheckoutApplication : BaseApplication() {

    companion object {
        /**
         * Assigned in doOnCreate, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: CheckoutApplication

        /**
         * The cast throws ClassCastException when the host app's Application is not a
         * CheckoutApplication.
         */
        fun get(context: Context): CheckoutApplication {
            return context.applicationContext as CheckoutApplication
        }
    }

    /**
     * The getter builds a new list on every access.
     */
    override val appSpecificKoinModules: List<Module> get() {
        return listOf(
            accountPaymentMethodsModule,
            cardsUseCaseModule,
            checkoutModule,
            commissionCalculatorUseCaseModule,
            overviewModule,
            paymentDetailsModule,
            paymentMethodsModule,
            tokenUseCaseModule,
            sdkOrdersUseCaseModule,
            usersUseCaseModule
        )
    }

    override fun doOnCreate() {
        instance = this
        // Each new process starts without a session ID left over from an earlier run.
        pokPrefs.deleteValue("sessionID")
        InternetUtils.init(this)
    }

    // Logging
    override val logging: LoggingManager by lazy {
        // Resolved from Koin on first access, so the scope must already hold a LoggingManager
        // binding by then.
        getKoinScope().get<LoggingManager>()
    }

    private val pokPrefs: PokPrefs by lazy {
        getKoinScope().get()
    }

    // Database
    override val database: PokDatabase by lazy {
        // Opened through PokDatabase.getInstance rather than Koin, and only when first read.
        PokDatabase.getInstance(this)
    }
}
