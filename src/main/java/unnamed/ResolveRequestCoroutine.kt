package unnamed

/**
 * Calls [nm.a] with the values the shared references hold when this runs.
 */
suspend fun resolveRequest(
    owner: nm,
    plan: FT<*>,
    placement: FT<*>,
    target: qu,
    size: Any,
    scale: FT<*>,
    opts: ym
): Any? {
    // Each cast throws if its reference holds null or another type, and nm.a is then never called.
    val planValue = plan.g as BZ
    val placementValue = placement.g as Nd
    val scaleValue = scale.g as SM
    return nm.a(owner, planValue, placementValue, target, size, scaleValue, opts)
}
