/*
 * Hosts four composable bodies that share one four-argument shape. classId chooses the body, and
 * the three captured values mean different things in each body. Bodies 0 and 2 draw a full-width
 * Material surface whose content is another lambda built from the captured values; body 2 also
 * uses the theme's extra-large shape and highest surface-container colour. Body 1 derives a
 * lifecycle state from the scene transition and provides four composition locals around the
 * scene's content. The last body lays out analytics content in a LazyColumn padded above the
 * bottom inset.
 */
package com.uc.caffeine.ui.screens

import androidx.camera.camera2.adapter.`ZslControlImpl$$ExternalSyntheticLambda1`
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.glance.layout.`SpacerKt$$ExternalSyntheticLambda1`
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.ComposeLifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwnerKt
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneSetupNavEntryDecoratorKt
import androidx.navigation3.scene.SharedEntryInSceneNavEntryDecoratorKt
import androidx.navigation3.ui.AnimatedSceneKey
import androidx.navigation3.ui.LocalNavAnimatedContentScopeKt
import coil3.size.DimensionKt
import com.uc.caffeine.`MainActivityKt$$ExternalSyntheticLambda38`
import com.uc.caffeine.data.DerivedOnboardingProfile
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.util.AnalyticsUiState
import java.time.LocalDate
import kotlin.collections.MapsKt

class HomeScreenLambda11(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    // Selects which of the merged lambda bodies runs.
    val classId: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (classId) {
            0 -> {
                // Here the captured values are a date and two states, passed unread into the
                // surface content.
                val date = first as LocalDate
                val state = second as State<*>
                val otherState = third as State<*>
                val composer = p3 as Composer
                val changed = p4 as Int
                // Bit 0 and the 0x81 mask of changed decide whether this call may be skipped; when
                // it is skipped, skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute(changed and 1, (changed and 0x81) != 128)) {
                    // The surface colour is read from the current MaterialTheme through its
                    // composition local, so it follows theme changes.
                    SurfaceKt.Surface_T9BRK9s(
                        SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), null,
                        (composer.consume(MaterialThemeKt._localMaterialTheme) as MaterialTheme.Values).colorScheme.surface,
                        0L, 0.0f, 0.0f, null,
                        Expect_jvmKt.rememberComposableLambda(
                            -997785248,
                            `MainActivityKt$$ExternalSyntheticLambda38`(date, state, otherState, 22), composer
                        ),
                        composer, 12582918, 122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val transition = first as Transition<*>
                val pendingEntries = second as SnapshotStateList<*>
                val entriesToExcludeFromCurrentScene = third as Map<*, *>
                val contentScope = p1 as AnimatedContentScopeImpl
                val currentScene = p2 as Scene<*>
                val composer = p3 as Composer
                // The overlay is RESUMED only when the transition has settled, meaning its current
                // state equals its target, and no entries are pending. While the transition
                // animates or entries wait, it stays STARTED.
                val overlayState = if (
                    transition.transitionState.currentState == transition.`targetState$delegate`.value &&
                        pendingEntries.isEmpty()
                ) Lifecycle.State.RESUMED else Lifecycle.State.STARTED
                // There is one slot for each of the four composition locals below, and all four
                // are filled before the array is handed over.
                val values = arrayOfNulls<ProvidedValue<*>>(4)
                // The lifecycle owner is built from overlayState and provided below as
                // LocalLifecycleOwner, so the scene's content sees that state.
                val lifecycleOwner: ComposeLifecycleOwner = DimensionKt.rememberLifecycleOwner(overlayState, composer)
                values[0] = LocalLifecycleOwnerKt.LocalLifecycleOwner.`defaultProvidedValue$runtime`(lifecycleOwner)
                values[1] = LocalNavAnimatedContentScopeKt.LocalNavAnimatedContentScope.`defaultProvidedValue$runtime`(contentScope)
                values[2] = SharedEntryInSceneNavEntryDecoratorKt.LocalCurrentScene.`defaultProvidedValue$runtime`(currentScene)
                // getValue throws NoSuchElementException when the map has no entry for this
                // scene's key. The map must therefore hold one for every scene shown here.
                values[3] = SceneSetupNavEntryDecoratorKt.LocalEntriesToExcludeFromCurrentScene.`defaultProvidedValue$runtime`(
                    MapsKt.getValue(entriesToExcludeFromCurrentScene, AnimatedSceneKey(currentScene))
                )
                // The content lambda sees all four provided values, including the current scene
                // and its excluded entries.
                Updater.CompositionLocalProvider(
                    values,
                    Expect_jvmKt.rememberComposableLambda(
                        -1734941436,
                        `SpacerKt$$ExternalSyntheticLambda1`(currentScene, 29), composer
                    ),
                    composer, 56
                )
                return Unit
            }
            2 -> {
                // Here the captured values are the derived profile, a state and the settings, all
                // passed into the surface content.
                val profile = first as DerivedOnboardingProfile
                val state = second as MutableState<*>
                val settings = third as UserSettings
                val composer = p3 as Composer
                val changed = p4 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x81) != 128)) {
                    val local: StaticProvidableCompositionLocal<*> = MaterialThemeKt._localMaterialTheme
                    // The theme local is read twice, once for the shape and once for the colour,
                    // and both reads come from the same MaterialTheme values.
                    val extraLarge: CornerBasedShape = (composer.consume(local) as MaterialTheme.Values).shapes.extraLarge
                    val surfaceContainerHighest: Long =
                        (composer.consume(local) as MaterialTheme.Values).colorScheme.surfaceContainerHighest
                    SurfaceKt.Surface_T9BRK9s(
                        SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), extraLarge,
                        surfaceContainerHighest, 0L, 0.0f, 0.0f, null,
                        Expect_jvmKt.rememberComposableLambda(
                            1900854791,
                            `MainActivityKt$$ExternalSyntheticLambda38`(profile, state, settings, 18), composer
                        ),
                        composer, 12582918, 120
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Here the captured values are the analytics state, haptics and a state; p2
                // carries the bottom inset.
                val uiState = first as AnalyticsUiState
                val haptics = second as AppHaptics
                val state = third as MutableState<*>
                val bottomInset = p2 as Dp
                val composer = p3 as Composer
                var changed = p4 as Int
                // When the caller has not set the inset's change bits, changed gets 32 if the
                // inset differs from the last composition or 16 if it matches, so the skip check
                // below sees its real status.
                if ((changed and 0x30) == 0) {
                    changed = changed or (if (composer.changed(bottomInset.value)) 32 else 16)
                }
                // The 0x91 mask adds the inset's bits to the check, so a changed inset always
                // forces the list to be drawn again.
                if (composer.shouldExecute(changed and 1, (changed and 0x91) != 144)) {
                    // For example, a bottom inset of 24 dp gives 8 dp left and right, 0 at the top
                    // and 40 dp at the bottom, so the last item scrolls clear of the inset.
                    val insetsPadding: PaddingValuesImpl = OffsetKt.`PaddingValues_a9UjIt4$default`(
                        8.0f, 0.0f, 8.0f,
                        bottomInset.value + 16.0f, 2
                    )
                    // Items are spaced 12 dp apart.
                    val arrangement = Arrangement.SpacedAligned(
                        12.0f,
                        `ZslControlImpl$$ExternalSyntheticLambda1`(16)
                    )
                    // changedInstance compares the analytics state by instance, so a new state
                    // object rebuilds the list content even when it holds equal data.
                    val inputsChanged = composer.changedInstance(uiState) or composer.changed(haptics)
                    var content = composer.rememberedValue()
                    // An empty slot means this is the first composition, so the content builder is
                    // always created once.
                    if (inputsChanged || content == Composer.Empty) {
                        content = `AddScreenKt$$ExternalSyntheticLambda19`(uiState, haptics, state, 7)
                        composer.updateRememberedValue(content)
                    }
                    @Suppress("UNCHECKED_CAST")
                    androidx.compose.ui.geometry.SizeKt.LazyColumn(
                        null, null, insetsPadding, arrangement, null, null, false,
                        null, content as Function1<Any?, Unit>, composer, 24576, 491
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
