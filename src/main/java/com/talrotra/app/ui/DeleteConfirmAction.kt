/*
 * Handles a confirmed delete: it removes the existing entry by id, hides the prompt, then calls
 * onClose with true.
 */
package com.talrotra.app.ui

import androidx.compose.runtime.MutableState
import com.talrotra.app.data.DbHelper
import com.talrotra.app.data.Entry

internal class DeleteConfirmAction(
    private val existing: Entry?,
    private val onClose: (Boolean) -> Unit,
    private val db: DbHelper,
    private val confirmDeleteState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With no existing entry nothing is deleted, yet onClose(true) still runs.
        existing?.let { db.delete(it.id) }
        confirmDeleteState.value = false
        onClose(true)
    }
}
