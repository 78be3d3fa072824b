/*
 * Handles dismissing the date picker: it only clears the visibility flag and leaves the selected
 * day unchanged.
 */
package com.talrotra.app.ui

import androidx.compose.runtime.MutableState

internal class DatePickerDismissAction(
    private val showDatePickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDatePickerState.value = false
    }
}
