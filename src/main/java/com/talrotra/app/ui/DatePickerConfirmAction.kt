/*
 * Handles the date picker's confirm button: it stores the chosen day as a local day start and
 * always hides the dialog.
 */
package com.talrotra.app.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState

// DatePicker 返回的是 UTC 0:00 的毫秒，需按其日历日期转回本地 0:00。
internal class DatePickerConfirmAction(
    private val state: DatePickerState,
    private val dayState: MutableState<Long>,
    private val showDatePickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With no date selected the stored day keeps its old value.
        state.selectedDateMillis?.let { dayState.value = utcMillisToLocalDayStart(it) }
        showDatePickerState.value = false
    }
}
