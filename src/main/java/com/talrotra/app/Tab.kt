/*
 * Three fixed choices, declared in the order TODAY, HISTORY, SETTINGS.
 */
package com.talrotra.app

enum class Tab { TODAY, HISTORY, SETTINGS }
