/*
 * Koin module that binds TokenApiHelper and TokenRepository as singletons, building the helper
 * over Network and the repository from PokPrefs.
 */
package io.dorderia.checkoutsdk.data.repository.token

import io.dorderia.checkoutsdk.data.local.sharedprefs.PokPrefs
import io.dorderia.checkoutsdk.data.remote.base.Network
import io.dorderia.checkoutsdk.data.remote.token.TokenApiHelper
import io.dorderia.checkoutsdk.data.remote.token.TokenApiHelperImpl
import org.koin.dsl.module

val tokenUseCaseModule = module {
    // token api helper
    single<TokenApiHelper> { TokenApiHelperImpl(get<Network>()) }
    // token repository
    single<TokenRepository> {
        // The untyped get() resolves to the TokenApiHelper single declared above.
        TokenRepositoryImpl(
            get<PokPrefs>(), get()
        )
    }
}
