/*
 * Walks through the onboarding of a fresh app and checks the UserSettings it stores and the
 * half-life the model derives from them. A second test renders the weight stepper alone at the
 * pound unit's lower bound. A third checks the effective half-life arithmetic with no UI.
 */
package com.uc.caffeine.ui.onboarding

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.MainActivity
import com.uc.caffeine.data.AhrGenotype
import com.uc.caffeine.data.Cyp1a2Genotype
import com.uc.caffeine.data.HormonalStatus
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.launchApp
import com.uc.caffeine.AppScreenTest
import com.uc.caffeine.waitForModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import java.time.LocalTime

class OnboardingTest : AppScreenTest() {

    @Test
    fun finishingStoresTheAnswersAndTheModelUsesTheirHalfLife() {
        val model = launchApp(compose)
        // Requiring a toggleable node narrows the click to the 22:00 choice rather than to any
        // other text that shows this time.
        compose.onNode(hasText(formatClockTime(LocalTime.of(22, 0))) and isToggleable()).performClick()
        // Ten increments end at 80 kg, which the next line checks through the stepper's content
        // description.
        repeat(10) { compose.onNodeWithContentDescription("Increase weight").performClick() }
        compose.onNodeWithContentDescription("80 kg").assertExists()
        // Scrolling first brings the option into view so the click lands on it.
        compose.onNodeWithText("Inhibits caffeine breakdown").performScrollTo().performClick()
        compose.onNodeWithText("Finish").performScrollTo().performClick()

        // The empty history appears once onboarding has handed over to the main screen.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("No drinks logged yet").fetchSemanticsNodes().isNotEmpty() }
        waitForModel(compose) { model.userSettings.value.onboardingDone }
        val saved = runBlocking { SettingsRepository(context).settingsFlow.first() }
        // Every field not named here must keep its default value.
        assertEquals(UserSettings(onboardingDone = true, weightKg = 80, medicationEffect = MedicationEffect.Inhibitor), saved)
        // The defaults give an effective half-life of 300 minutes; only weight and the inhibitor
        // answer differ from them here.
        assertEquals(600.0, model.userSettings.value.effectiveHalfLifeMinutes, 1e-9)
    }

    @Test
    fun theStepperStopsAtTheUnitsBounds() {
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            // Starting at minSelectable puts the stepper on its lower bound, so decrease must be
            // disabled while increase stays enabled.
            it.setContent { WeightStepperCard(WeightUnit.LB.minSelectable(), WeightUnit.LB, {}, {}) }
        }
        compose.onNodeWithContentDescription("Decrease weight").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Increase weight").assertIsEnabled()
    }

    @Test
    fun eachAnswerMultipliesTheHalfLifeByItsFactor() {
        assertEquals(300.0, UserSettings().effectiveHalfLifeMinutes, 1e-9)
        val answered = UserSettings(
            halfLifeMinutes = 240, medicationEffect = MedicationEffect.Inducer, cyp1a2Genotype = Cyp1a2Genotype.SLOW,
            ahrGenotype = AhrGenotype.HIGH, hormonalStatus = HormonalStatus.ORAL_CONTRACEPTIVES,
        )
        // The expected value multiplies the 240-minute base by one factor per answer: 240 × 0.7 ×
        // 1.3 × 0.9 × 1.8 ≈ 353.8 minutes.
        assertEquals(240 * 0.7 * 1.3 * 0.9 * 1.8, answered.effectiveHalfLifeMinutes, 1e-9)
    }
}
