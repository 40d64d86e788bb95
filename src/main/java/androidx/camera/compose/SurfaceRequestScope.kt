/*
 * Pairs a ViewfinderSurfaceRequest with a BufferedChannel that is created once, when the scope is
 * constructed, and shared by every holder of that scope.
 */
package androidx.camera.compose

import androidx.camera.camera2.pipe.core.`Debug$$ExternalSyntheticLambda0`
import androidx.camera.viewfinder.core.ViewfinderSurfaceRequest
import kotlin.TuplesKt
import kotlinx.coroutines.channels.BufferedChannel

class SurfaceRequestScope(
    @JvmField val viewfinderSurfaceRequest: ViewfinderSurfaceRequest,
) {
    @JvmField
    val requestChannel: BufferedChannel<*> =
        TuplesKt.`Channel$default`(0, null, `Debug$$ExternalSyntheticLambda0`(5), 2)
}
