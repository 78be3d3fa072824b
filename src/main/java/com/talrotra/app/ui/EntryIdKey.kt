/*
 * Key function that returns each entry's id as a Long.
 */
package com.talrotra.app.ui

import com.talrotra.app.data.Entry

private object EntryIdKey : (Entry) -> Long {
  override fun invoke(it: Entry): Long = it.id
}
