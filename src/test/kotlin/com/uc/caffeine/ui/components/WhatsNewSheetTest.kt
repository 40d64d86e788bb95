/*
 * Drives the app, with onboarding skipped, to the What's new card, opens its sheet and checks that
 * it lists the body text of every NewFeature. Pressing "Got it" must hide both the sheet and the
 * card and persist CaffeineViewModel.WHATS_NEW_VERSION as the seen version.
 */
package com.uc.caffeine.ui.components

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.NewFeature
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.launchApp
import com.uc.caffeine.AppScreenTest
import com.uc.caffeine.skipOnboarding
import com.uc.caffeine.waitForModel
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class WhatsNewSheetTest : AppScreenTest() {

    @Test
    fun theCardOpensTheSheetOfNewFeaturesAndClosingItHidesTheCard() {
        skipOnboarding()
        val model = launchApp(compose)
        // Waits until the view model decides the card is visible before tapping it.
        waitForModel(compose) { model.whatsNewVisible.value }
        compose.onNodeWithText("What's new").performClick()
        val bodies = NewFeature.entries.map { context.getString(highlight(it).bodyRes) }
        bodies.forEach { compose.onNodeWithText(it).assertExists() }

        compose.onNodeWithText("Got it").performClick()
        // The card's subtitle disappearing shows that the card itself is gone; waitUntil polls for
        // up to 5 seconds.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("See what's new in this version").fetchSemanticsNodes().isEmpty() }
        bodies.forEach { compose.onNodeWithText(it).assertDoesNotExist() }
        // Reads the stored settings directly, so the seen version must have been written to the
        // repository and not only held in memory.
        assertEquals(CaffeineViewModel.WHATS_NEW_VERSION, runBlocking { SettingsRepository(context).settingsFlow.first() }.whatsNewSeenVersion)
    }
}
