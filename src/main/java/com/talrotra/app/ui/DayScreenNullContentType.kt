/*
 * Ignores its argument and always returns null, for any input.
 */
package com.talrotra.app.ui

private object DayScreenNullContentType : (Any?) -> Nothing? {
  override fun invoke(it: Any?): Nothing? = null
}
