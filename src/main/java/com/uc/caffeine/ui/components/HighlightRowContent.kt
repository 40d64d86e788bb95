/*
 * Adapts either a Highlight row or a wrapped composable into a (Composer, Int) -> Unit. The public
 * constructors fix kind at 0 or 1, and the body casts target back by that kind.
 */
package com.uc.caffeine.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

/**
 * Kind 0 renders a HighlightRow from a Highlight. Kind 1 wraps content in EnterInSequence.
 */
class HighlightRowContent private constructor(
    private val kind: Int,
    private val target: Any,
    private val index: Int,
    private val extra: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Example: (h, 2, 5, x) gives HighlightRow(h, 2, 5), so count arrives as the third argument.
     */
    constructor(highlight: Highlight, index: Int, count: Int, unused: Int) : this(0, highlight, index, count)

    /**
     * The arguments are reordered: content becomes target, and changed is stored as extra, which
     * the kind 1 branch never reads.
     */
    constructor(index: Int, changed: Int, content: ComposableLambda) : this(1, content, index, changed)

    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> HighlightRow(target as Highlight, index, extra)
            else -> {
                @Suppress("UNCHECKED_CAST")
                EnterInSequence(index, target as @Composable () -> Unit)
            }
        }
    }

    override fun invoke(composer: Composer, changed: Int) {
        // Runs the composable body with the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
