/*
 * A sealed RuntimeException hierarchy: two singleton cases and two abstract families meant for
 * subclassing.
 */
package io.dorderia.checkoutsdk.common.exceptions

sealed class PokException : RuntimeException() {

    object NoConnection : PokException()

    object ServerError : PokException()

    abstract class PrefsException : PokException()

    abstract class FeatureException : PokException()
}
