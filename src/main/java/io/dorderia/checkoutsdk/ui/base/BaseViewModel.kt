package io.dorderia.checkoutsdk.ui.base

import androidx.lifecycle.ViewModel

/**
 * Base ViewModel used when inheriting a selected Android lifecycle viewmodel.
 */
abstract class BaseViewModel : ViewModel()
