/*
 * Checks through the UI that the stall name and the chosen currency reach the Today tab. It also
 * checks that erasing every entry asks first and then empties both the stored count and today's
 * list.
 */
package com.talrotra.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun recordSale(amount: String) {
        rule.onNodeWithText("+ SALE").performClick()
        rule.onNodeWithText("Amount").performTextInput(amount)
        rule.onNodeWithText("Save").performClick()
    }

    @Test fun theStallNameShowsOnToday() {
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Stall name").performTextInput("Rosa's Fruit")
        rule.onNodeWithText("Today").performClick()
        rule.onNodeWithText("Rosa's Fruit").assertExists()
    }

    /**
     * The sale stays at 1250 cents. Choosing the rupiah row changes only the symbol, so the row
     * reads "+Rp12.50".
     */
    @Test fun theChosenCurrencyShowsOnTodaysAmounts() {
        recordSale("12.5")
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Rp  Indonesian Rupiah").performClick()
        rule.onNodeWithText("Today").performClick()
        rule.onNodeWithText("+Rp12.50").assertExists()
    }

    /**
     * Keep leaves the count at 1, and Erase must bring the shown count to 0 without leaving the
     * screen.
     */
    @Test fun eraseAllAsksFirst() {
        recordSale("3")
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Erase all").performClick()
        rule.onNodeWithText("Keep").performClick()
        rule.onNodeWithText("Entries stored: 1").assertExists()
        rule.onNodeWithText("Erase all").performClick()
        rule.onNodeWithText("Erase").performClick()
        rule.onNodeWithText("Entries stored: 0").assertExists()
        rule.onNodeWithText("Today").performClick()
        rule.onNodeWithText("Nothing recorded yet today.", substring = true).assertExists()
    }
}
