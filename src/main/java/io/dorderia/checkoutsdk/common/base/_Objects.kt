/*
 * Reads the logging manager from the application instance on every access.
 */
package io.dorderia.checkoutsdk.common.base

import io.dorderia.checkoutsdk.CheckoutApplication
import io.dorderia.checkoutsdk.common.logging.LoggingManager

val pokLogger: LoggingManager get() = CheckoutApplication.instance.logging
