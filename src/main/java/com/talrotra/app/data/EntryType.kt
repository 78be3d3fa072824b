/*
 * Classifies each Entry as either a sale amount or a cost amount.
 */
package com.talrotra.app.data

enum class EntryType { SALE, COST }
