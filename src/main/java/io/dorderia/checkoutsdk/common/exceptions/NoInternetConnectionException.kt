/*
 * An IOException subtype whose type alone signals no internet connection.
 */
package io.dorderia.checkoutsdk.common.exceptions

import java.io.IOException

class NoInternetConnectionException : IOException()
