/*
 * Carries an optional existing Entry, an entry type defaulting to SALE, and a day defaulting to
 * now.
 */
package com.talrotra.app

import com.talrotra.app.data.Entry
import com.talrotra.app.data.EntryType

data class EditorRequest(
    val existing: Entry? = null,
    val type: EntryType = EntryType.SALE,
    val dayMillis: Long = System.currentTimeMillis()
)
