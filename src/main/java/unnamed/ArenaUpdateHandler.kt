package unnamed

import com.fenbenor.app.ui.MainActivity

/** Where the arena's bat swings go: the screen whose arena view shows them. */
class ArenaUpdateHandler(@JvmField val activity: MainActivity)
