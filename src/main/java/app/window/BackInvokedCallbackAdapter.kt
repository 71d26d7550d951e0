package app.window

import callback.Callback2
import android.window.OnBackInvokedCallback
import ui.ActionRunner

class BackInvokedCallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any) :
    OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (kind) {
            0 -> {
                (target as FileWriterTask).execute()
            }
            1 -> {
                (target as Callback2).invoke()
            }
            2 -> {
                (target as ActionRunner).handleBack()
            }
            else -> {
                (target as Runnable).run()
            }
        }
    }
}
