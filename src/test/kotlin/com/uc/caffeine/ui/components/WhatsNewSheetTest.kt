package com.uc.caffeine.ui.components

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.NewFeature
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.launchApp
import com.uc.caffeine.resetDatabase
import com.uc.caffeine.skipOnboarding
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class WhatsNewSheetTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theCardOpensTheSheetOfNewFeaturesAndClosingItHidesTheCard() {
        skipOnboarding()
        launchApp(compose)
        compose.onNodeWithText("What's new").performClick()
        val bodies = NewFeature.entries.map { context.getString(highlight(it).bodyRes) }
        bodies.forEach { compose.onNodeWithText(it).assertExists() }

        compose.onNodeWithText("Got it").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("See what's new in this version").fetchSemanticsNodes().isEmpty() }
        bodies.forEach { compose.onNodeWithText(it).assertDoesNotExist() }
        assertEquals(CaffeineViewModel.WHATS_NEW_VERSION, runBlocking { SettingsRepository(context).settingsFlow.first() }.whatsNewSeenVersion)
    }
}
