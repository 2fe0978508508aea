/*
 * Declares an integer message property for types implementing this interface.
 */
package io.dorderia.checkoutsdk.common.exceptions

interface ExceptionsProperty {
    val message: Int
}
