/*
 * Registers the users API helper and repository as Koin singletons; the repository's two get()
 * calls resolve its helper and DAO.
 */
package io.dorderia.checkoutsdk.data.repository.users

import io.dorderia.checkoutsdk.data.remote.users.UsersApiHelper
import io.dorderia.checkoutsdk.data.remote.users.UsersApiHelperImpl
import org.koin.dsl.module

internal val usersUseCaseModule = module {
    single<UsersApiHelper> {
        UsersApiHelperImpl(get())
    }

    single<UsersRepository> {
        UsersRepositoryImpl(get(), get())
    }
}
