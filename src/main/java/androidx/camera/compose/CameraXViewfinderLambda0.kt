/*
 * A one-argument function object that holds a SurfaceRequestScope. With classId 0 it returns a new
 * object built from that scope; with any other value it treats the receiver as a
 * ViewfinderInitScopeImpl and sets its onSurfaceSession.
 */
package androidx.camera.compose

import androidx.camera.viewfinder.compose.ViewfinderInitScopeImpl
import androidx.glance.appwidget.`AppWidgetUtilsKt$runGlance$1`
import com.uc.caffeine.ui.screens.`AddScreenKt$AddScreen$lambda$38$0$$inlined$onDispose$1`

class `CameraXViewfinderKt$$ExternalSyntheticLambda0`(
    @JvmField val scope: SurfaceRequestScope,
    @JvmField val classId: Int,
) : Function1<Any?, Any?> {

    override fun invoke(receiver: Any?): Any? {
        // classId selects which of the merged lambda bodies runs.
        when (classId) {
            0 -> {
                // This path ignores the receiver and uses only the captured scope.
                return `AddScreenKt$AddScreen$lambda$38$0$$inlined$onDispose$1`(scope, 2)
            }
            else -> {
                (receiver as ViewfinderInitScopeImpl).onSurfaceSession = `AppWidgetUtilsKt$runGlance$1`(scope, null, 5)
                return Unit
            }
        }
    }
}
