package unnamed

import android.app.Activity

/**
 * The activity a profile sheet was opened from, handed along to the sheet's click listeners and
 * actions (play, suggest, remove, invite). MainActivity's sheet passes none, because those
 * listeners already hold MainActivity itself.
 */
class ActivityHolder(@JvmField val activity: Activity? = null)
