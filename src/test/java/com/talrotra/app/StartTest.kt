/*
 * Launches the app and checks the Today tab's title, date, profit card, both record buttons and
 * empty-day message. It then saves a screenshot of that screen and visits the History and Settings
 * tabs.
 */
package com.talrotra.app

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.drawToBitmap
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's start; also the README's start command, which writes target/today.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun opensOnTodayAndReachesTheOtherTabs() {
        rule.onNodeWithText("Stall Ledger").assertExists()
        // Built from the current date, so the expected header changes every day.
        rule.onNodeWithText(SimpleDateFormat("EEEE, MMM d", Locale.US).format(Date())).assertExists()
        rule.onNodeWithText("TODAY'S PROFIT").assertExists()
        rule.onNodeWithText("+ SALE").assertExists()
        rule.onNodeWithText("+ STOCK COST").assertExists()
        rule.onNodeWithText("Nothing recorded yet today.", substring = true).assertExists()
        // mkdirs creates the folder if it is absent. Drawing the decor view relies on the native
        // graphics mode set on the class to produce real pixels.
        File("target").mkdirs()
        File("target/today.png").outputStream().use {
            rule.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Each tab is recognised by one label it shows.
        rule.onNodeWithText("History").performClick()
        rule.onNodeWithText("PROFIT THIS WEEK").assertExists()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Stall name").assertExists()
    }
}
