/*
 * Koin module that registers one shared API helper and one repository. The repository's get()
 * calls take the helper registered here, while OrdersDao and the helper's network dependency must
 * come from other loaded modules.
 */
package io.dorderia.checkoutsdk.data.repository.sdkorders

import io.dorderia.checkoutsdk.data.remote.sdkorders.SdkOrdersApiHelper
import io.dorderia.checkoutsdk.data.remote.sdkorders.SdkOrdersApiHelperImpl
import org.koin.dsl.module

val sdkOrdersUseCaseModule =
    module {
        single<SdkOrdersApiHelper> {
            SdkOrdersApiHelperImpl(
                network = get(),
            )
        }
        single<SdkOrdersRepository> {
            SdkOrdersRepositoryImpl(
                apiHelper = get(),
                ordersDao = get(),
            )
        }
    }
