/*
 * Routes a platform back-invoked event to a target chosen by kind. Kind 0 calls
 * MaterialBackHandler.handleBackInvoked, 1 invokes a Kotlin function, 2 calls
 * OnBackPressedDispatcher.onBackPressed, and any other value runs a Runnable. The target must have
 * the type its kind expects, or the cast fails when the event arrives.
 */
package app.window

import android.window.OnBackInvokedCallback
import androidx.activity.OnBackPressedDispatcher
import com.google.android.material.motion.MaterialBackHandler

class BackInvokedCallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any) :
    OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (kind) {
            0 -> {
                (target as MaterialBackHandler).handleBackInvoked()
            }
            1 -> {
                (target as () -> Unit).invoke()
            }
            2 -> {
                (target as OnBackPressedDispatcher).onBackPressed()
            }
            else -> {
                (target as Runnable).run()
            }
        }
    }
}
