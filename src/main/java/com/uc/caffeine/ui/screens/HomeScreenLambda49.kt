/*
 * Holds two composable bodies in one class, and each constructor fixes classId together with the
 * meaning of the two untyped fields. The ImageVector constructor draws an icon at the button icon
 * size, a spacer of the button icon spacing, and the text in labelMedium, with the icon tinted by
 * color. The TextStyle constructor emits a box layout node around the given modifier. Inside that
 * node, Decoration draws the content function with the given color and style.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme.Values
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.internal.ShapeUtilKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle

// classId 0 draws an icon with a label, classId 1 draws a decorated box.
class HomeScreenLambda49 private constructor(
    private val classId: Int,
    private val iconOrStyle: Any?,
    private val color: Long,
    private val textOrContent: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * This constructor sets classId 0, storing the vector in iconOrStyle and the text in
     * textOrContent.
     */
    constructor(vector: ImageVector, color: Long, text: String) : this(0, vector, color, text)

    /**
     * This constructor sets classId 1, storing the style in iconOrStyle and the content function
     * in textOrContent.
     */
    constructor(color: Long, style: TextStyle, function: Function2<*, *, *>) : this(1, style, color, function)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val unit = Unit
        when (this.classId) {
            0 -> {
                val vector = this.iconOrStyle as ImageVector
                val text = this.textOrContent as String
                val composer = o1 as Composer
                val intValue = o2 as Int
                // Mask 17 covers bits 0 and 4. Flags 16 marks the call as unchanged, and any set
                // bit 0 forces it to run.
                val z1 = (intValue and 17) != 16
                val i1 = intValue and 1
                val composer1 = composer as Composer
                if (composer1.shouldExecute(i1, z1)) {
                    val iconSize = ButtonDefaults.IconSize
                    val companion = Modifier.Companion
                    // The icon gets an explicit size from ButtonDefaults.IconSize and no content
                    // description.
                    IconKt.Icon_ww6aTOc(vector, null, SizeKt.size_3ABfNKs(companion, iconSize), this.color, composer1, 48, 0)
                    OffsetKt.Spacer(composer1, SizeKt.width_3ABfNKs(companion, ButtonDefaults.IconSpacing))
                    TextKt.Text_Nvy7gAk(
                        text, null, 0L, 0L, null, null, 0L, null, 0L,
                        2, false, 1, 0,
                        (composer1.consume(MaterialThemeKt._localMaterialTheme) as Values).typography.labelMedium,
                        composer1, 0, 28032, 102398
                    )
                } else {
                    composer1.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // The casts rely on the classId 1 constructor having stored a TextStyle and a
                // function of composer and flags.
                val style = this.iconOrStyle as TextStyle
                val function = this.textOrContent as Function2<Composer, Int, Unit>
                val modifier = o as Modifier
                val composer = o1 as Composer
                var intValue = o2 as Int
                // If the caller left bits 1 and 2 zero, the modifier is compared here: 4 means
                // changed, 2 means same.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if ((composer as Composer).changed(modifier)) 4 else 2
                }
                // Mask 19 covers bits 0, 1 and 4, and 18 is the unchanged pattern. For example,
                // modifier same (2) plus bit 4 (16) from the caller gives 18.
                val z1 = (intValue and 19) != 18
                val i1 = intValue and 1
                val composer1 = composer as Composer
                if (composer1.shouldExecute(i1, z1)) {
                    // The box aligns its children at the top start, and the false argument is its
                    // second setting.
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val hashCode = composer1.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer1.currentCompositionLocalScope()
                    val modifier2 = AbsoluteAlignment.materializeModifier(composer1, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // The node group opened here is closed by end(true) after the content is
                    // drawn; without that call, the composer's groups would be left unbalanced.
                    composer1.startReusableNode()
                    // During first insertion a new layout node is created from the ComposeUiNode
                    // constructor. On later compositions, the existing node is reused.
                    if (composer1.inserting) {
                        composer1.createNode(constructor)
                    } else {
                        composer1.useNode()
                    }
                    // These setters push the measure policy, composition locals, key hash and
                    // modifier into the node, and each applies only when its value differs from
                    // the one already stored.
                    Updater.set_impl(composer1, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer1, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer1, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer1, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer1, modifier2, ComposeUiNode.Companion.SetModifier)
                    // Decoration draws the content function inside the node with the stored color
                    // and text style.
                    ShapeUtilKt.Decoration_3J_VO9M(this.color, style, function, composer1, 0)
                    composer1.end(true)
                } else {
                    // Skipping keeps the existing node and its content as they were.
                    composer1.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
