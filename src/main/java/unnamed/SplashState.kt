package unnamed

/** What the splash hands to the router once its intro has faded out. */
class SplashState(@JvmField val onboarded: Boolean, @JvmField val skipUpdate: Boolean)
