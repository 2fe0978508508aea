package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without calling its constructor, so the listOf() default is not applied
 * and a response without "accounts" leaves the list null despite its non-null type.
 */
data class AccountsInfo(@SerializedName("accounts") val accounts: List<Account> = listOf())
