/*
 * Action that sets the shared mode state to MONTH each time it is invoked.
 */
package com.talrotra.app.ui

import androidx.compose.runtime.MutableState

private class SelectMonthMode(private val modeState: MutableState<PeriodMode>) : () -> Unit {
  override fun invoke() {
    modeState.value = PeriodMode.MONTH
  }
}
