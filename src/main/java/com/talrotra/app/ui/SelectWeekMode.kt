/*
 * Action that sets the shared mode state to WEEK each time it is invoked, with no other effect.
 */
package com.talrotra.app.ui

import androidx.compose.runtime.MutableState

private class SelectWeekMode(private val modeState: MutableState<PeriodMode>) : () -> Unit {
  override fun invoke() {
    modeState.value = PeriodMode.WEEK
  }
}
