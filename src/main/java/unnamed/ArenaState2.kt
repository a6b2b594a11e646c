/*
 * Each handler slot is untyped and filled from outside; this class only stores them. Outgoing
 * traffic goes the other way: emit wraps a payload in a {type, data} envelope and passes it to
 * dispatcher. The static parsers turn server JSON into PlayerState, WeaponMarker and
 * ProjectileState values.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * One arena session: the handlers the socket listener hands each `arena:*` event to, and [emit],
 * which sends an event through [dispatcher]. The parse helpers read the server's player, weapon and
 * projectile objects (arena units; a missing number takes the arena's default).
 */
class ArenaState2 {
    /**
     * While this is null, emit still builds the envelope and then drops it. When set, it receives
     * the whole envelope, not only the data part.
     */
    @JvmField var dispatcher: Function1<Any?, *>? = null
    @JvmField var joined: Any? = null
    @JvmField var state: Any? = null
    @JvmField var playerJoined: Any? = null
    @JvmField var playerLeft: Any? = null
    @JvmField var botDeath: Any? = null
    @JvmField var explosion: Any? = null
    @JvmField var batSwing: Any? = null
    @JvmField var kill: Any? = null
    @JvmField var deathInfo: Any? = null
    @JvmField var winner: Any? = null
    @JvmField var mapFusionStart: Any? = null
    @JvmField var mapFusion: Any? = null
    @JvmField var mapFusionEnd: Any? = null
    @JvmField var error: Any? = null

    /** Sends `{type, data}` on the socket. */
    fun emit(type: String, data: JSONObject) {
        // A fresh envelope is built on each call, and the caller's data object is nested under
        // "data".
        val msg = JSONObject()
        msg.put("type", type)
        msg.put("data", data)
        dispatcher?.invoke(msg)
    }

    companion object {
        /**
         * Returns null rather than a default when the key is absent or JSON null, so those
         * optional PlayerState fields stay unset.
         */
        private fun optFloat(o: JSONObject, key: String): Float? =
            if (o.has(key) && !o.isNull(key)) o.optDouble(key).toFloat() else null

        /**
         * An empty string counts as absent too, the same as a missing key or JSON null.
         */
        private fun optText(o: JSONObject, key: String): String? =
            if (o.has(key) && !o.isNull(key)) o.optString(key).takeIf { it.isNotEmpty() } else null

        /**
         * Only id is required, and getString throws when it is missing. Other fields fall back:
         * position (500, 800), speed 0, radius 30, team 0, hp and maxHp 100.
         */
        @JvmStatic
        fun parsePlayer(o: JSONObject): PlayerState = PlayerState(
            id = o.getString("id"),
            name = o.optString("name", "?"),
            x = o.optDouble("x", 500.0).toFloat(),
            y = o.optDouble("y", 800.0).toFloat(),
            vx = o.optDouble("vx", 0.0).toFloat(),
            vy = o.optDouble("vy", 0.0).toFloat(),
            radius = o.optDouble("radius", 30.0).toFloat(),
            targetX = optFloat(o, "targetX"),
            targetY = optFloat(o, "targetY"),
            team = o.optInt("team", 0),
            hp = o.optInt("hp", 100),
            maxHp = o.optInt("maxHp", 100),
            dead = o.optBoolean("dead", false),
            spectator = o.optBoolean("spectator", false),
            avatarUrl = optText(o, "avatarUrl"),
            avatarFallback = optText(o, "avatarFallback"),
            imageKey = optText(o, "imageKey"),
            aimX = optFloat(o, "aimX"),
            aimY = optFloat(o, "aimY"),
            scale = optFloat(o, "scale"),
            frozenBy = optText(o, "frozenBy"),
        )

        /**
         * Keeps the server's order. A single entry that is not an object, or that lacks an id,
         * throws and aborts the whole list.
         */
        @JvmStatic
        fun parsePlayers(arr: JSONArray): ArrayList<PlayerState> {
            val list = ArrayList<PlayerState>(arr.length())
            for (i in 0 until arr.length()) list.add(parsePlayer(arr.getJSONObject(i)))
            return list
        }

        /**
         * A null array gives an empty list instead of throwing. A missing id or type becomes an
         * empty string, and a missing position becomes (500, 800).
         */
        @JvmStatic
        fun parseWeapons(arr: JSONArray?): List<WeaponMarker> {
            if (arr == null) return emptyList()
            val list = ArrayList<WeaponMarker>(arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                list.add(WeaponMarker(o.optDouble("x", 500.0).toFloat(), o.optDouble("y", 800.0).toFloat(),
                    o.optString("id", ""), o.optString("type", "")))
            }
            return list
        }

        /**
         * With every field missing, start and target are both (500, 800) and progress is 0, giving
         * a zero-length "bazooka" shot at that point.
         */
        @JvmStatic
        fun parseProjectile(o: JSONObject): ProjectileState = ProjectileState(
            o.optDouble("x", 500.0).toFloat(),
            o.optDouble("y", 800.0).toFloat(),
            o.optDouble("targetX", 500.0).toFloat(),
            o.optDouble("targetY", 800.0).toFloat(),
            o.optDouble("progress", 0.0).toFloat(),
            o.optString("type", "bazooka"),
        )
    }
}
