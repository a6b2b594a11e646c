package unnamed

import com.fenbenor.app.ui.MainActivity

/** Where the arena's kill feed goes: the screen whose arena view shows it. */
class ArenaStateHandler(@JvmField val activity: MainActivity)
