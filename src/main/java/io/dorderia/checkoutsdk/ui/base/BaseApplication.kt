/*
 * Starts Koin dependency injection when the Android application is created and hands the rest of
 * startup to a subclass. The shared module registers singletons for logging, preferences,
 * networking and two DAOs, and subclasses add their own modules. The subclass must supply the
 * database and module list before onCreate needs them.
 */
package io.dorderia.checkoutsdk.ui.base

import android.app.Application
import io.dorderia.checkoutsdk.common.logging.LoggingManager
import io.dorderia.checkoutsdk.common.logging.LoggingManagerImpl
import io.dorderia.checkoutsdk.data.local.room.PokDatabase
import io.dorderia.checkoutsdk.data.local.room.accounts.AccountsDao
import io.dorderia.checkoutsdk.data.local.room.orders.OrdersDao
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefsImpl
import io.dorderia.checkoutsdk.data.remote.base.Network
import io.dorderia.checkoutsdk.data.remote.base.PokNetwork
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Base application handling koin setup
 * and application specific koin modules
 */
abstract class BaseApplication : Application(){

    private fun applicationKoinModules() = module {
        single<LoggingManager> { LoggingManagerImpl(false)}
        single<PokPrefs> { PokPrefsImpl(get())}
        single<Network> { PokNetwork(get()) }
        // The DAO singletons read the abstract database only when a DAO is first resolved, not
        // when the module is built.
        single<AccountsDao> { database.accountsDao }
        single<OrdersDao> { database.ordersDao }
    }

    /**
     * This property is not registered in Koin, so injecting LoggingManager gives the separate
     * non-verbose instance instead.
     */
    abstract val logging: LoggingManager
    internal abstract val database: PokDatabase
    abstract val appSpecificKoinModules: List<Module>
    abstract fun doOnCreate()
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidLogger()
            androidContext(this@BaseApplication)
            val allModules = mutableListOf(applicationKoinModules())
            allModules.addAll(appSpecificKoinModules)
            modules(allModules)
        }
        // Runs only after startKoin, so subclasses can resolve any registered dependency here.
        doOnCreate()
    }
}
