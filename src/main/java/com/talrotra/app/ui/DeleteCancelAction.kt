/*
 * Hides the delete confirmation by clearing its flag; nothing is deleted or closed.
 */
package com.talrotra.app.ui

import androidx.compose.runtime.MutableState

internal class DeleteCancelAction(
    private val confirmDeleteState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmDeleteState.value = false
    }
}
