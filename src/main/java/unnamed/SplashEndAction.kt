package unnamed

import com.fenbenor.app.ui.SplashActivity

/**
 * Runs when the splash fade has ended: a splash that should only close does so, otherwise the
 * start-up route runs with the saved [SplashState].
 */
class SplashEndAction(
    private val activity: SplashActivity,
    private val shouldExit: Boolean,
    private val state: SplashState,
) : Runnable {
    override fun run() {
        if (shouldExit) {
            activity.finish()
        } else {
            activity.startRouting(state.onboarded, state.skipUpdate)
        }
    }
}
