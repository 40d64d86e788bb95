/*
 * A two-argument function object that either re-calls one of several composables with captured
 * arguments or draws a small piece of UI itself, chosen by classId. Each constructor puts the
 * arguments into five untyped slots plus an int, and invoke casts the slots back in that same
 * order. A constructor and its case must therefore be changed together. The first invoke argument
 * must always be a Composer. Only the two branches that draw UI directly read the second argument,
 * as an Int of changed flags. Every branch returns Unit.
 */
package androidx.camera.compose

import androidx.camera.camera2.adapter.`ZslControlImpl$$ExternalSyntheticLambda1`
import androidx.camera.camera2.pipe.core.Debug
import androidx.camera.core.SurfaceRequest
import androidx.camera.viewfinder.core.ImplementationMode
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.`Transition$TransitionAnimationState`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$Horizontal`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$Vertical`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.TextKt
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.TooltipStateImpl
import androidx.compose.material3.internal.ShapeUtilKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.PopupPositionProvider
import androidx.work.`ExistingWorkPolicy$EnumUnboxingLocalUtility`
import com.uc.caffeine.R
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.ConsumptionTimingControlsKt
import com.uc.caffeine.ui.components.WhatsNewKt
import com.uc.caffeine.ui.onboarding.OnboardingComponentsKt
import com.uc.caffeine.ui.onboarding.OnboardingRootKt
import com.uc.caffeine.ui.onboarding.WeightUnit
import com.uc.caffeine.ui.screens.`AddScreenKt$$ExternalSyntheticLambda70`
import com.uc.caffeine.ui.screens.`HomeScreenKt$$ExternalSyntheticLambda20`
import com.uc.caffeine.ui.screens.settings.`DurationSettingsKt$$ExternalSyntheticLambda13`
import com.uc.caffeine.ui.screens.settings.`DurationSettingsKt$$ExternalSyntheticLambda6`
import com.uc.caffeine.ui.screens.settings.SettingsListKt
import kotlin.UnsignedKt

/**
 * classId is set once per instance, so an instance always runs the same branch with the same
 * captured values.
 */
class `CameraXViewfinderKt$$ExternalSyntheticLambda2` : Function2<Any?, Any?, Any?> {
    @JvmField val classId: Int
    /**
     * The meaning of number depends on the branch. In cases 0 to 5 it is the caller's changed
     * bitmask. In case 6 it is the displayed stepper value, and in case 7 it is
     * WeightStepperCard's first argument. In the else branch it is a minute count.
     */
    @JvmField val number: Int
    /**
     * These five slots are typed only as Any?, so their meaning depends on classId. Some
     * constructors store their parameters out of declaration order to fit the casts in invoke.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?

    constructor(
        number: Int,
        first: Any?,
        haptics: AppHaptics?,
        function: Function<*>?,
        fourth: Any?,
        fifth: Any?,
        classId: Int,
    ) {
        // This layout serves case 6 and the else branch: both cast second to AppHaptics and third
        // to a function. Unlike the general constructor, classId comes last and number comes
        // first.
        this.classId = classId
        this.number = number
        this.first = first
        this.second = haptics
        this.third = function
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Layout for FlowRow (classId 2). The horizontal arrangement goes into first and the modifier
     * into second, the reverse of parameter order, to match the casts in case 2.
     */
    constructor(
        modifier: Modifier?,
        horizontal: `Arrangement$Horizontal`?,
        vertical: `Arrangement$Vertical`?,
        overflow: FlowRowOverflow?,
        content: ComposableLambdaImpl?,
        number: Int,
    ) {
        this.classId = 2
        this.second = modifier
        this.first = horizontal
        this.third = vertical
        this.fourth = overflow
        this.fifth = content
        this.number = number
    }

    /**
     * Layout for BasicTooltipBox (classId 3). The modifier sits in second and the tooltip in
     * third. Swapping them here without changing case 3 would make a cast fail on the first
     * invoke.
     */
    constructor(
        provider: PopupPositionProvider?,
        tooltip: ComposableLambdaImpl?,
        tooltipState: TooltipStateImpl?,
        modifier: Modifier?,
        content: ComposableLambdaImpl?,
        number: Int,
    ) {
        this.classId = 3
        this.first = provider
        this.third = tooltip
        this.fourth = tooltipState
        this.second = modifier
        this.fifth = content
        this.number = number
    }

    /**
     * General layout: the slots are stored in parameter order. The caller must pick a classId
     * whose case casts each slot to the type passed in it.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        number: Int,
        classId: Int,
    ) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.number = number
    }

    /**
     * Layout for GridSingleSelectButtonGroup (classId 5). Options go in first, the modifier in
     * second and the selected value in third; the selected value is passed through without a cast.
     */
    constructor(
        options: List<*>?,
        selected: Any?,
        labelFor: Function1<*, *>?,
        onSelect: Function1<*, *>?,
        modifier: Modifier?,
        number: Int,
    ) {
        this.classId = 5
        this.first = options
        this.third = selected
        this.fourth = labelFor
        this.fifth = onSelect
        this.second = modifier
        this.number = number
    }

    /**
     * Layout for WeightStepperCard (classId 7). Here number is a data value rather than a flag
     * mask, which is why case 7 builds its flags from a constant.
     */
    constructor(
        number: Int,
        weightUnit: WeightUnit?,
        valueHandler: Function1<*, *>?,
        firstAction: Function0<*>?,
        secondAction: Function0<*>?,
        lastHandler: Function1<*, *>?,
        ignored: Int,
    ) {
        this.classId = 7
        this.number = number
        this.first = weightUnit
        this.second = valueHandler
        this.third = firstAction
        this.fourth = secondAction
        this.fifth = lastHandler
    }

    /**
     * composerArg must be a Composer in every branch; null or any other type fails the cast. Most
     * cases share one shape: cast the slots back, then call the target composable.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        // Composer.Empty marks a remember slot that holds no value yet. The remember checks below
        // compare against it by identity.
        val policy = `Composer$Companion`.Empty
        val unit = Unit
        // classId selects which of the merged composable lambda bodies runs.
        when (classId) {
            // number or 1 sets bit 0 of the captured mask, so 48 becomes 49. updateChangedFlags
            // then derives the flag word for calling CameraXViewfinder again with the same
            // captured arguments.
            0 -> {
                val request = first as SurfaceRequest
                val modifier = second as Modifier
                val mode = third as ImplementationMode
                val alignment = fourth as Alignment
                val scale = fifth as ContentScale
                val composer = composerArg as Composer
                CameraXViewfinderKt.CameraXViewfinder(request, modifier, mode, alignment, scale, composer,
                        Updater.updateChangedFlags(number or 1))
                return unit
            }
            // third and fourth are passed on with no cast, so any type is accepted at this point.
            1 -> {
                val transition = first as Transition<*>
                val state = second as `Transition$TransitionAnimationState`<*, *>
                val spec = fifth as FiniteAnimationSpec<*>
                val composer = composerArg as Composer
                val updatedFlags = Updater.updateChangedFlags(number or 1)
                ArcSplineKt.UpdateInitialAndTargetValues(transition, state, third, fourth, spec, composer,
                        updatedFlags)
                return unit
            }
            // The modifier comes from second and the horizontal arrangement from first, mirroring
            // the FlowRow constructor.
            2 -> {
                val modifier = second as Modifier
                val horizontal = first as `Arrangement$Horizontal`
                val vertical = third as `Arrangement$Vertical`
                val overflow = fourth as FlowRowOverflow
                val content = fifth as ComposableLambdaImpl
                val composer = composerArg as Composer
                OffsetKt.FlowRow(modifier, horizontal, vertical, overflow, content, composer,
                        Updater.updateChangedFlags(number or 1))
                return unit
            }
            3 -> {
                val provider = first as PopupPositionProvider
                val tooltip = third as ComposableLambdaImpl
                val tooltipState = fourth as TooltipStateImpl
                val modifier = second as Modifier
                val content = fifth as ComposableLambdaImpl
                val composer = composerArg as Composer
                ShapeUtilKt.BasicTooltipBox(provider, tooltip, tooltipState, modifier, content, composer,
                        Updater.updateChangedFlags(number or 1))
                return unit
            }
            // The slots follow the general layout: a TimePickerState, a String label, then three
            // Function0 callbacks.
            4 -> {
                val timeState = first as TimePickerState
                val label = second as String
                val firstAction = third as Function0<Unit>
                val secondAction = fourth as Function0<Unit>
                val thirdAction = fifth as Function0<Unit>
                val composer = composerArg as Composer
                ConsumptionTimingControlsKt.TimeStepDialog(timeState, label, firstAction, secondAction, thirdAction,
                        composer, Updater.updateChangedFlags(number or 1))
                return unit
            }
            // labelFor and onSelect are unchecked casts. Because of erasure, only the Function1
            // type is verified here, so a wrongly typed function fails only when the group calls
            // it.
            5 -> {
                val options = first as List<Any?>
                val labelFor = fourth as Function1<Any?, String>
                val onSelect = fifth as Function1<Any?, Unit>
                val modifier = second as Modifier
                val composer = composerArg as Composer
                val updatedFlags = Updater.updateChangedFlags(number or 1)
                OnboardingComponentsKt.GridSingleSelectButtonGroup(options, third, labelFor, onSelect, modifier,
                        composer, updatedFlags)
                return unit
            }
            // Draws the stepper row directly instead of delegating: a minus button, a weighted
            // clickable column showing the value and unit, then a plus button.
            6 -> {
                val weightUnit = first as WeightUnit
                val haptics = second as AppHaptics
                val onDecrement = third as Function0<Unit>
                val state = fourth as MutableState<*>
                val onIncrement = fifth as Function0<Unit>
                val composer = composerArg as Composer
                // changed carries the caller's flag word. In this branch number is the value, not
                // a mask.
                val changedFlags = changed as Int
                // When the low two bits equal 2, shouldRun is false. For example, changed 2 gives
                // 2 and 3 = 2, so false, while 0, 1 or 3 give true. Bit 0 is passed separately as
                // forceFlag.
                val shouldRun = (changedFlags and 3) != 2
                val forceFlag = changedFlags and 1
                val gapComposer = composer as Composer
                // When shouldExecute declines, skipToGroupEnd in the else branch skips the whole
                // group and keeps what the previous composition emitted.
                if (gapComposer.shouldExecute(forceFlag, shouldRun)) {
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    // The row fills the full width, with 12 dp horizontal and 10 dp vertical
                    // padding.
                    val rowModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f, 10.0f)
                    val centerVertically = `Alignment$Companion`.CenterVertically
                    // Row children are spaced 10 dp apart and centred vertically.
                    val rowPolicy = RowKt.rowMeasurePolicy(`Arrangement$SpacedAligned`(10.0f,
                            `ZslControlImpl$$ExternalSyntheticLambda1`(16)), centerVertically, gapComposer, 54)
                    val rowKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val rowLocals = gapComposer.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(gapComposer, rowModifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Emission order matters. The node is created on first insertion or reused
                    // afterwards, and only then are its measure policy, locals, key hash and
                    // modifier applied. The matching end(true) closes it after the plus button.
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(constructor)
                    } else {
                        gapComposer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(gapComposer, rowPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(gapComposer, rowLocals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    Updater.set_impl(gapComposer, rowKeyHash, setKeyHash)
                    val deactivatedAssertion = `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(gapComposer, deactivatedAssertion)
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(gapComposer, rowMaterialized, setModifier)
                    // Decrement is enabled only while number is above the unit's minimum. For
                    // example, with a minimum of 30, a value of 31 enables the minus button and 30
                    // disables it.
                    val canDecrement = number > weightUnit.minSelectable()
                    val decrementModifier = SizeKt.size_3ABfNKs(companion, 48.0f)
                    val mediumIconSize = IconButtonDefaults.mediumIconSize
                    // The enabled colours are the theme's primary and onPrimary; the 0.38f copies
                    // are faded versions of the same pair.
                    val decrementColors = IconButtonDefaults.filledIconButtonColors_ro_MJ88(
                            CardKt.getColorScheme(gapComposer).primary,
                            CardKt.getColorScheme(gapComposer).onPrimary,
                            Color.`copy_wmQWz5c$default`(0.38f, CardKt.getColorScheme(gapComposer).primary),
                            Color.`copy_wmQWz5c$default`(0.38f, CardKt.getColorScheme(gapComposer).onPrimary),
                            gapComposer, 0)
                    // The click lambda is rebuilt only when haptics or onDecrement changed, or on
                    // first composition when the slot still holds Empty. Otherwise the stored
                    // instance is reused, so the button receives the same callback object.
                    val decrementChanged = gapComposer.changed(haptics) or gapComposer.changed(onDecrement)
                    // rememberedValue reads slots in call order, so the three remember blocks in
                    // this branch must keep the same order and count on every composition.
                    var onDecrementClick = gapComposer.rememberedValue()
                    if (decrementChanged || onDecrementClick === policy) {
                        onDecrementClick = `AddScreenKt$$ExternalSyntheticLambda70`(haptics, onDecrement, 7)
                        gapComposer.updateRememberedValue(onDecrementClick)
                    }
                    CardKt.FilledIconButton(1572912, 40, decrementColors, gapComposer,
                            OnboardingRootKt.`_lambda$_508418625`, decrementModifier, null,
                            onDecrementClick as Function0<Unit>, canDecrement)
                    // Weight 1 with fill lets the value column take the width left after the two
                    // 48 dp buttons and the 10 dp gaps. The clip comes before clickable in the
                    // chain, so the click area follows the 12 dp rounded shape.
                    val valueModifier = ClipKt.clip(LayoutWeightElement(1.0f, true),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f))
                    // Tapping the value uses haptics and state; the handler is rebuilt when either
                    // changes.
                    val valueChanged = gapComposer.changed(haptics) or gapComposer.changed(state)
                    var onValueClick = gapComposer.rememberedValue()
                    if (valueChanged || onValueClick === policy) {
                        onValueClick = `HomeScreenKt$$ExternalSyntheticLambda20`(haptics, state, 3)
                        gapComposer.updateRememberedValue(onValueClick)
                    }
                    val clickableModifier = ImageKt.`clickable_oSLSa3U$default`(valueModifier, false, null,
                            onValueClick as Function0<Unit>, 15)
                    val centerHorizontally = `Alignment$Companion`.CenterHorizontally
                    // The inner column stacks the value and the unit 2 dp apart, centred
                    // horizontally, as a node nested inside the row.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(`Arrangement$SpacedAligned`(2.0f,
                            `ZslControlImpl$$ExternalSyntheticLambda1`(16)), centerHorizontally, gapComposer, 54)
                    val columnKeyHash = gapComposer.compositeKeyHashCode.hashCode()
                    val columnLocals = gapComposer.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(gapComposer, clickableModifier)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(constructor)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(gapComposer, columnLocals, setLocals)
                    `ExistingWorkPolicy$EnumUnboxingLocalUtility`.m(columnKeyHash, gapComposer, setKeyHash,
                            gapComposer, deactivatedAssertion)
                    Updater.set_impl(gapComposer, columnMaterialized, setModifier)
                    // The value is shown as its plain decimal text, so 72 displays as "72".
                    val valueText = number.toString()
                    val valueStyle = TextStyle.`copy_p1EtxEg$default`(CardKt.getTypography(gapComposer).headlineLarge,
                            CardKt.getColorScheme(gapComposer).onSecondaryContainer, 0L, null, null, 0L, 0L, null,
                            16777214)
                    WhatsNewKt.RollingNumberText(valueText, OffsetKt.padding_VpY3zN4(companion, 16.0f, 4.0f),
                            valueStyle, OffsetKt.Center, centerVertically, "weight_stepper", gapComposer, 224304, 0)
                    // The unit label comes from the unit's string resource and is drawn under the
                    // number at 70% opacity.
                    val unitLabel = Debug.stringResource(gapComposer, weightUnit.labelRes)
                    val bodyMedium = CardKt.getTypography(gapComposer).bodyMedium
                    TextKt.Text_Nvy7gAk(unitLabel, null,
                            Color.`copy_wmQWz5c$default`(0.7f, CardKt.getColorScheme(gapComposer).onSecondaryContainer),
                            0L, null, null, 0L, TextAlign(3), 0L, 0, false, 0, 0, bodyMedium, gapComposer, 0, 0,
                            130042)
                    // Closes only the value column node; the row stays open for the plus button.
                    gapComposer.end(true)
                    // Increment mirrors decrement: it is enabled only while number is below the
                    // unit's maximum.
                    val canIncrement = number < weightUnit.maxSelectable()
                    val incrementModifier = SizeKt.size_3ABfNKs(companion, 48.0f)
                    val incrementColors = IconButtonDefaults.filledIconButtonColors_ro_MJ88(
                            CardKt.getColorScheme(gapComposer).primary,
                            CardKt.getColorScheme(gapComposer).onPrimary,
                            Color.`copy_wmQWz5c$default`(0.38f, CardKt.getColorScheme(gapComposer).primary),
                            Color.`copy_wmQWz5c$default`(0.38f, CardKt.getColorScheme(gapComposer).onPrimary),
                            gapComposer, 0)
                    val incrementChanged = gapComposer.changed(haptics) or gapComposer.changed(onIncrement)
                    var onIncrementClick = gapComposer.rememberedValue()
                    if (incrementChanged || onIncrementClick === policy) {
                        onIncrementClick = `AddScreenKt$$ExternalSyntheticLambda70`(haptics, onIncrement, 8)
                        gapComposer.updateRememberedValue(onIncrementClick)
                    }
                    CardKt.FilledIconButton(1572912, 40, incrementColors, gapComposer,
                            OnboardingRootKt.`_lambda$_1507560266`, incrementModifier, null,
                            onIncrementClick as Function0<Unit>, canIncrement)
                    // Closes the row node opened at the start of this branch.
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            // number is forwarded as WeightStepperCard's first argument, so the flag word comes
            // from the constant 1 rather than from number or 1.
            7 -> {
                val weightUnit = first as WeightUnit
                val valueHandler = second as Function1<Any?, Unit>
                val firstAction = third as Function0<Unit>
                val secondAction = fourth as Function0<Unit>
                val lastHandler = fifth as Function1<Any?, Unit>
                val composer = composerArg as Composer
                val updatedFlags = Updater.updateChangedFlags(1)
                OnboardingComponentsKt.WeightStepperCard(number, weightUnit, valueHandler, firstAction, secondAction,
                        lastHandler, composer, updatedFlags)
                return unit
            }
            else -> {
                // Every classId not matched above, including negative values, lands here. This
                // branch builds the trailing part of an override row through OverrideTrailing.
                val title = first as String
                val haptics = second as AppHaptics
                val onSet = third as Function2<*, *, *>
                val key = fourth as String
                val state = fifth as MutableState<*>
                val composer = composerArg as Composer
                val changedFlags = changed as Int
                val shouldRun = (changedFlags and 3) != 2
                val forceFlag = changedFlags and 1
                val gapComposer = composer as Composer
                if (gapComposer.shouldExecute(forceFlag, shouldRun)) {
                    // number is a minute count here and is turned into display text by
                    // formatDurationMinutes.
                    val durationText = UnsignedKt.formatDurationMinutes(number)
                    val close = CameraXViewfinderKt.getClose()
                    // The remove content description is a string resource that takes title as its
                    // single format argument.
                    val removeDescription = Debug.stringResource(R.string.duration_settings_remove_cd,
                            arrayOf<Any?>(title), gapComposer)
                    // The icon handler captures haptics, onSet and key, so a change to any of them
                    // rebuilds it; otherwise the remembered instance is kept.
                    val iconChanged = gapComposer.changed(haptics) or gapComposer.changed(onSet) or
                            gapComposer.changed(key)
                    var onIconClick = gapComposer.rememberedValue()
                    if (iconChanged || onIconClick === policy) {
                        onIconClick = `DurationSettingsKt$$ExternalSyntheticLambda13`(haptics, onSet, key, 0)
                        gapComposer.updateRememberedValue(onIconClick)
                    }
                    // The value handler takes the second remember slot, after the icon handler,
                    // and captures haptics, key and state whenever it is rebuilt.
                    val valueChanged = gapComposer.changed(haptics) or gapComposer.changed(key)
                    var onValueClick = gapComposer.rememberedValue()
                    if (valueChanged || onValueClick === policy) {
                        onValueClick = `DurationSettingsKt$$ExternalSyntheticLambda6`(haptics, key, state, 2)
                        gapComposer.updateRememberedValue(onValueClick)
                    }
                    // OverrideTrailing receives the formatted duration, the close icon, the
                    // description and both remembered handlers.
                    SettingsListKt.OverrideTrailing(durationText, close, removeDescription,
                            onIconClick as Function0<Unit>, onValueClick as Function0<Unit>, gapComposer, 0)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
