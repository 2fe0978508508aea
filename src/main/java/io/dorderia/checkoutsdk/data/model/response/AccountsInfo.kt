package io.dorderia.checkoutsdk.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson builds this class through its no-argument constructor and
 * a response without "accounts" keeps the empty list.
 */
data class AccountsInfo(@SerializedName("accounts") val accounts: List<Account> = listOf())
