/*
 * Returns its Long argument unchanged, as an identity function object.
 */
package com.talrotra.app.ui

private object DayIdentity : (Long) -> Long {
  override fun invoke(it: Long): Long = it
}
