/*
 * A ledger record holding a typed amount in cents, an optional note and a timestamp.
 */
package com.talrotra.app.data

data class Entry(
    val id: Long = 0,
    val type: EntryType,
    val amountCents: Long,      // minor units (cents)
    val note: String = "",
    val ts: Long
)
