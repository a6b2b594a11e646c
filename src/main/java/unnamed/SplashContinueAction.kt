package unnamed

import com.fenbenor.app.ui.SplashActivity

/** The splash's "retry" after the server was unreachable: runs the start-up route again. */
class SplashContinueAction(
    private val activity: SplashActivity,
    private val onboarded: Boolean,
    private val skipUpdate: Boolean,
) {
    fun invoke() {
        activity.startRouting(onboarded, skipUpdate)
    }
}
