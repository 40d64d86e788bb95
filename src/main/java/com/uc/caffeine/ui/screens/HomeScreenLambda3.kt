/*
 * Provides a single Function4 class whose invoke runs one of three composable bodies, chosen by
 * classId. Body 0 shows either an edit sheet or a detail sheet for a consumption entry, depending
 * on the Boolean second argument. Body 1 lays out onboarding sleep controls: a bedtime wheel, a
 * sleep time picker card, a divider and a sleep-sensitivity section. Any other classId lays out a
 * scrolling column of automation settings, made of a segmented list item and three automation
 * sections. Constructor arguments go into six untyped fields that each body casts back to its own
 * types, so the fields must be filled in the layout the chosen body expects.
 */
package com.uc.caffeine.ui.screens

import android.content.Context
import androidx.camera.camera2.adapter.`ZslControlImpl$$ExternalSyntheticLambda1`
import androidx.camera.camera2.pipe.core.Debug
import androidx.compose.foundation.`GestureNodeKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ListItemColors
import androidx.compose.material3.ListItemKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import com.uc.caffeine.MainActivityLambda15
import com.uc.caffeine.R
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.WhatsNewKt
import com.uc.caffeine.ui.onboarding.Bedtime
import com.uc.caffeine.ui.onboarding.BedtimeWheelKt
import com.uc.caffeine.ui.onboarding.OnboardingComponentsKt
import com.uc.caffeine.ui.onboarding.OnboardingScreensLambda32
import com.uc.caffeine.ui.onboarding.OnboardingUiState
import com.uc.caffeine.ui.screens.settings.AutomationSettingsKt
import com.uc.caffeine.ui.screens.settings.DateTimeSettingsLambda25
import com.uc.caffeine.ui.screens.settings.DateTimeSettingsLambda26
import com.uc.caffeine.ui.screens.settings.SettingsListKt
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.ConsumptionContributionDetail

// One class backs three composable lambdas; classId selects which body runs.
class HomeScreenLambda3 : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Set once at construction: the entry-sheet constructor always stores 0, while the other
     * constructor stores whatever the caller passes.
     */
    @JvmField val classId: Int
    /**
     * The six slots hold different types for each body; a slot of the wrong type throws
     * ClassCastException when invoke casts it.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?
    @JvmField val sixth: Any?

    constructor(
        first: Any?,
        second: Function1<*, *>,
        third: UserSettings,
        fourth: Any?,
        sixth: Any?,
        fifth: Any?,
        classId: Int,
    ) {
        // The parameter list puts sixth before fifth, so the fifth argument goes to sixth and the
        // sixth argument goes to fifth. Body 1 reads its second string from sixth and its
        // sensitivity callback from fifth. The settings body reads the Context from sixth and the
        // setup text from fifth.
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.sixth = sixth
        this.fifth = fifth
    }

    /**
     * Builds the entry-sheet variant, placing each argument in the slot that body 0 casts it from.
     */
    constructor(
        entry: ConsumptionEntry,
        viewModel: CaffeineViewModel,
        selectedHistoryEntry: MutableState<*>,
        settings: MutableState<*>,
        contributionDetail: State<*>,
        contributionLoading: MutableState<*>,
    ) {
        this.classId = 0
        this.first = entry
        this.second = viewModel
        this.third = selectedHistoryEntry
        this.fourth = settings
        this.fifth = contributionDetail
        this.sixth = contributionLoading
    }

    /**
     * Body 0 reads only p2 and p3, body 1 reads p3 and p4, and the settings body reads all four;
     * every path returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val unit = Unit
        // Composer.Empty is the marker that rememberedValue returns when nothing is stored yet, so
        // each remember block below builds its callback on first composition and rebuilds it only
        // when an input changes.
        val policy = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val entry = first as ConsumptionEntry
                val viewModel = second as CaffeineViewModel
                val selectedHistoryEntry = third as MutableState<*>
                val settings = fourth as MutableState<*>
                val contributionDetail = fifth as State<*>
                val contributionLoading = sixth as MutableState<*>
                // isEditing picks which sheet to show; p2 must be a Boolean.
                val isEditing = p2 as Boolean
                val composer = p3 as Composer
                if (isEditing) {
                    // Each branch opens its own replace group, so switching between editing and
                    // viewing drops the other branch's remembered callbacks instead of reading
                    // them in the wrong slots.
                    composer.startReplaceGroup(-81050273)
                    val userSettings = settings.value as UserSettings
                    // The dismiss callback is rebuilt only when selectedHistoryEntry changes, so
                    // recomposition otherwise keeps the same instance.
                    val dismissChanged = composer.changed(selectedHistoryEntry)
                    var onDismiss = composer.rememberedValue()
                    if (dismissChanged || onDismiss === policy) {
                        onDismiss = ClearSelectedEntry(selectedHistoryEntry, 8)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The non-short-circuit or runs both change checks every time, which keeps the
                    // composer's slot reads in the same order on each recomposition.
                    val saveChanged = composer.changedInstance(viewModel) or composer.changed(entry)
                    var onSave = composer.rememberedValue()
                    if (saveChanged || onSave === policy) {
                        onSave = EntrySheetParts(viewModel, entry)
                        composer.updateRememberedValue(onSave)
                    }
                    HomeScreenKt.EditConsumptionEntrySheet(
                        entry,
                        viewModel,
                        userSettings,
                        onDismiss as Function0<*>,
                        onSave as Function4<*, *, *, *, *>,
                        composer,
                        0,
                    )
                    // Closes the replace group opened at the start of this branch, keeping the
                    // group structure balanced.
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-80296415)
                    // contribution may be null; it is passed to the sheet as is, together with the
                    // loading flag.
                    val contribution = contributionDetail.value as ConsumptionContributionDetail?
                    val isLoadingContribution = contributionLoading.value as Boolean
                    val userSettings = settings.value as UserSettings
                    val dismissChanged = composer.changed(selectedHistoryEntry)
                    var onDismiss = composer.rememberedValue()
                    if (dismissChanged || onDismiss === policy) {
                        onDismiss = ClearSelectedEntry(selectedHistoryEntry, 9)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The two entry actions sit in separate remembered slots, are built with
                    // selectors 0 and 1, and use the same change test on viewModel and entry.
                    val primaryChanged = composer.changedInstance(viewModel) or composer.changed(entry)
                    var onPrimaryAction = composer.rememberedValue()
                    if (primaryChanged || onPrimaryAction === policy) {
                        onPrimaryAction = EntryActions(viewModel, entry, 0)
                        composer.updateRememberedValue(onPrimaryAction)
                    }
                    val secondaryChanged = composer.changedInstance(viewModel) or composer.changed(entry)
                    var onSecondaryAction = composer.rememberedValue()
                    if (secondaryChanged || onSecondaryAction === policy) {
                        onSecondaryAction = EntryActions(viewModel, entry, 1)
                        composer.updateRememberedValue(onSecondaryAction)
                    }
                    HomeScreenKt.ConsumptionLogDetailSheet(
                        entry,
                        contribution,
                        isLoadingContribution,
                        userSettings,
                        onDismiss as Function0<*>,
                        onPrimaryAction as Function0<*>,
                        onSecondaryAction as Function0<*>,
                        composer,
                        0,
                    )
                    composer.end(false)
                }
            }
            1 -> {
                val state = first as OnboardingUiState
                val onSleepTimeChange = second as Function1<*, *>
                val settings = third as UserSettings
                val firstText = fourth as String
                val secondText = sixth as String
                val onSensitivityChange = fifth as Function1<*, *>
                val composer = p3 as Composer
                val changedFlags = p4 as Int
                // When shouldExecute returns false, the else branch skips the whole group and the
                // previously emitted content stays in place.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x81) != 128)) {
                    val sleepTime = state.answers.sleepTime
                    // Falls back to 11 PM when no preset matches the chosen hour.
                    val selectedBedtime = Bedtime.entries.firstOrNull { it.time.hour == sleepTime.hour }
                        ?: Bedtime.ElevenPM
                    // The wheel callback wraps onSleepTimeChange and is rebuilt only when that
                    // function instance changes.
                    val wheelChanged = composer.changed(onSleepTimeChange)
                    var onBedtimeSelected = composer.rememberedValue()
                    if (wheelChanged || onBedtimeSelected === policy) {
                        onBedtimeSelected = `GestureNodeKt$$ExternalSyntheticLambda0`(8, onSleepTimeChange)
                        composer.updateRememberedValue(onBedtimeSelected)
                    }
                    // The wheel and the picker card both report through onSleepTimeChange, so
                    // either control updates the same sleep time answer.
                    BedtimeWheelKt.BedtimeWheel(selectedBedtime, onBedtimeSelected as Function1<*, *>, null, composer, 0)
                    OnboardingComponentsKt.SleepTimePickerCard(
                        settings,
                        state.answers.sleepTime,
                        onSleepTimeChange,
                        false,
                        null,
                        composer,
                        196608,
                        24,
                    )
                    // The divider colour is the current MaterialTheme's outlineVariant at 0.45
                    // alpha.
                    CardKt.HorizontalDivider_9IZ8Weo(
                        null,
                        0.0f,
                        Color.`copy_wmQWz5c$default`(
                            0.45f,
                            (composer.consume(MaterialThemeKt._localMaterialTheme) as MaterialTheme.Values)
                                .colorScheme.outlineVariant,
                        ),
                        composer,
                        0,
                        3,
                    )
                    // The section body goes through rememberComposableLambda, which keeps one
                    // lambda instance across recompositions while updating the block it runs.
                    OnboardingComponentsKt.OnboardingSection(
                        Debug.stringResource(composer, R.string.profile_sleep_sensitivity),
                        Debug.stringResource(composer, R.string.onboarding_sleep_sensitivity_supporting),
                        Expect_jvmKt.rememberComposableLambda(
                            2083914579,
                            OnboardingScreensLambda32(state, firstText, secondText, onSensitivityChange, 0),
                            composer,
                        ),
                        composer,
                        384,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val appHaptics = first as AppHaptics
                val onSettingsChange = second as Function1<*, *>
                val settings = third as UserSettings
                val colors = fourth as ListItemColors
                val context = sixth as Context
                val setupText = fifth as String
                val columnScope = p1 as ColumnScopeInstance
                val bottomNavHeight = p2 as Dp
                val composer = p3 as Composer
                val changedFlags = p4 as Int
                // When the caller's flags give no answer for columnScope, the composer is asked
                // whether it changed and the result is merged into dirty. bottomNavHeight gets the
                // same treatment next.
                var dirty = if ((changedFlags and 6) == 0) {
                    (if (composer.changed(columnScope)) 4 else 2) or changedFlags
                } else {
                    changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    // bottomNavHeight is compared by its float value.
                    dirty = dirty or if (composer.changed(bottomNavHeight.value)) 32 else 16
                }
                if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                    // The column takes the leftover weight of its parent, fills the width, scrolls
                    // vertically, and pads its bottom by the nav height plus 24. For example, an
                    // 80 dp bar gives 104 dp of padding, so the last section can scroll clear of
                    // the bar.
                    val scrollableModifier = OffsetKt.`padding_qDBjuR0$default`(
                        ImageKt.`scroll$default`(
                            columnScope.weight(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), true),
                            ImageKt.rememberScrollState(composer),
                            true,
                        ),
                        0.0f,
                        0.0f,
                        0.0f,
                        bottomNavHeight.value + 24.0f,
                        7,
                    )
                    // Children are placed 20 dp apart and aligned to the start edge.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(20.0f, `ZslControlImpl$$ExternalSyntheticLambda1`(16)),
                        Alignment.Companion.Start,
                        composer,
                        6,
                    )
                    // These steps lay out the Column directly: they take the key hash and
                    // composition locals, then write them into the node along with the measure
                    // policy and modifier.
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = AbsoluteAlignment.materializeModifier(composer, scrollableModifier)
                    val factory = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    // A new node is created only while inserting content; on recomposition the
                    // existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    val centerVertically = Alignment.Companion.CenterVertically
                    val itemShapes = WhatsNewKt.segmentedListItemShapes(0, 1, composer, 54)
                    // The click callback is rebuilt if haptics, onSettingsChange or settings
                    // changes; settings is compared by instance.
                    val clickChanged = composer.changed(appHaptics) or composer.changed(onSettingsChange) or
                        composer.changedInstance(settings)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === policy) {
                        onClick = DateTimeSettingsLambda25(1, settings, appHaptics, onSettingsChange)
                        composer.updateRememberedValue(onClick)
                    }
                    // The item gets the remembered click handler and a content lambda built from
                    // the same settings, haptics and callback.
                    ListItemKt.SegmentedListItem(
                        onClick as Function0<*>,
                        itemShapes,
                        null,
                        false,
                        SettingsListKt.`lambda$493467038`,
                        Expect_jvmKt.rememberComposableLambda(
                            -555904963,
                            DateTimeSettingsLambda26(1, settings, appHaptics, onSettingsChange),
                            composer,
                        ),
                        SettingsListKt.`lambda$1640318331`,
                        centerVertically,
                        colors,
                        null,
                        null,
                        SettingsListKt.`lambda$1723063366`,
                        composer,
                        113467392,
                        196608,
                        30284,
                    )
                    // Three sections follow in fixed order: setup, extras and example. Only the
                    // setup section receives the Context and the setup text.
                    AutomationSettingsKt.AutomationSection(
                        Debug.stringResource(composer, R.string.automation_setup_section),
                        Expect_jvmKt.rememberComposableLambda(
                            -2098616244,
                            AddScreenLambda59(appHaptics, context, setupText, colors),
                            composer,
                        ),
                        composer,
                        48,
                    )
                    AutomationSettingsKt.AutomationSection(
                        Debug.stringResource(composer, R.string.automation_extras_section),
                        Expect_jvmKt.rememberComposableLambda(-782778109, MainActivityLambda15(colors, 7), composer),
                        composer,
                        48,
                    )
                    AutomationSettingsKt.AutomationSection(
                        Debug.stringResource(composer, R.string.automation_example_section),
                        SettingsListKt.`lambda$1277144388`,
                        composer,
                        48,
                    )
                    // end(true) closes the node group opened by startReusableNode, which completes
                    // the column.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // All three bodies return Unit.
        return unit
    }
}
