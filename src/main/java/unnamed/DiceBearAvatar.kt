package unnamed

/** An avatar drawn by the DiceBear service from the editor's [params]. */
class DiceBearAvatar(@JvmField val params: DiceBearParams) : ColorPalette()
