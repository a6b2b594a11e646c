/*
 * Keeps a fixed catalogue of music genres, each with a stable id, a display label and six search
 * phrases, and turns the user's chosen genres into search text. The chosen ids live as a string
 * set in private SharedPreferences: saveSelectedTags writes them and getSelectedTags reads them
 * back with a two-genre default. buildSearchQueries and buildQuickQuery both read that set, match
 * it against the catalogue, and fall back to fixed phrases when nothing is selected. Ids that are
 * not in the catalogue are skipped by the matching, so they never produce a query.
 */
package com.fenbenor.app.data.model

import android.content.Context

object MusicTags {

    /**
     * One genre entry: id is the value kept in preferences, label is the text shown, and
     * searchTerms are the phrases used for search.
     */
    data class MusicTag(
        val id: String,
        val label: String,
        val searchTerms: List<String>
    )

    /**
     * Catalogue order matters: both query builders and both accessors at the bottom walk this list
     * in this order.
     */
    val ALL_TAGS = listOf(
        MusicTag("vocal_bass",       "Vocal + Bass",        listOf("vocal bass boosted songs 2026", "deep vocal house songs", "bass boosted vocal hits", "vocal bass music mix", "best vocal bass songs", "vocal deep bass 2026")),
        MusicTag("edm_electronic",   "EDM / Electronic",    listOf("best edm songs 2026", "electronic dance hits", "top edm tracks", "edm mix 2026", "electronic music new", "festival edm bangers 2026")),
        MusicTag("hiphop_rap",       "Hip-Hop / Rap",       listOf("best hip hop songs 2026", "top rap hits", "rap songs driving", "new rap songs 2026", "hip hop mix 2026", "rap bangers playlist")),
        MusicTag("trap_bass",        "Trap / Bass Heavy",   listOf("trap bass boosted songs", "bass boosted car songs", "trap nation songs", "hard trap mix 2026", "bass boosted 2026", "trap music car bass")),
        MusicTag("rnb_soul",         "R&B / Soul",          listOf("best rnb songs 2026", "smooth rnb hits", "top r&b songs", "rnb playlist 2026", "soul music best", "chill rnb vibes")),
        MusicTag("pop_hits",         "Pop Hits",            listOf("pop hits 2026", "top 40 pop songs", "best pop songs", "new pop music 2026", "pop songs playlist", "biggest pop hits 2026")),
        MusicTag("car_music",        "Car Music / Driving", listOf("car music bass boosted songs", "best driving songs", "night driving songs", "car music mix 2026", "driving playlist bass", "road trip music 2026")),
        MusicTag("phonk",            "Phonk / Drift",       listOf("phonk songs 2026", "drift phonk songs", "best phonk tracks", "phonk mix 2026", "aggressive phonk", "phonk playlist new")),
        MusicTag("deep_house",       "Deep House / Chill",  listOf("deep house songs 2026", "chill house tracks", "deep house hits", "deep house mix 2026", "melodic house music", "chill house vibes")),
        MusicTag("rock_metal",       "Rock / Metal",        listOf("best rock songs 2026", "rock hits driving", "top rock tracks", "rock playlist 2026", "metal songs best", "alternative rock new 2026")),
        MusicTag("latin_reggaeton",  "Latin / Reggaeton",   listOf("reggaeton hits 2026", "latin hits songs", "top latin songs", "reggaeton new 2026", "latin pop 2026", "bachata hits")),
        MusicTag("lithuanian",       "Lietuviška Muzika",   listOf("lietuviška muzika 2026", "lietuviškos dainos", "lietuvių muzika naujausia", "lietuviška muzika populiariausia", "lietuviškas repas 2026", "lietuviškos dainos naujos")),
        MusicTag("lofi_chill",       "Lo-Fi / Chill",       listOf("lofi hip hop beats", "chill lofi music", "lofi study beats 2026", "relaxing lofi mix", "lofi chill vibes", "lofi beats to relax")),
        MusicTag("techno",           "Techno / Rave",       listOf("techno music 2026", "best techno tracks", "dark techno mix", "techno rave songs", "underground techno 2026", "peak time techno")),
        MusicTag("drum_bass",        "Drum & Bass / Jungle",listOf("drum and bass mix 2026", "dnb songs best", "liquid drum and bass", "jungle music mix", "drum bass new 2026", "neurofunk dnb")),
        MusicTag("reggae_dub",       "Reggae / Dub",        listOf("reggae music best", "reggae hits 2026", "dub music mix", "reggae playlist chill", "best reggae songs", "modern reggae 2026")),
        MusicTag("jazz_blues",       "Jazz / Blues",        listOf("jazz music best", "smooth jazz playlist", "blues songs 2026", "jazz chill vibes", "blues guitar best", "modern jazz 2026")),
        MusicTag("classical",        "Classical / Instrumental", listOf("classical music best", "instrumental music playlist", "piano music relaxing", "orchestral music epic", "classical music study", "violin beautiful music")),
        MusicTag("kpop",             "K-Pop / J-Pop",       listOf("kpop hits 2026", "best kpop songs", "kpop new songs 2026", "jpop hits", "kpop playlist popular", "kpop dance songs")),
        MusicTag("afrobeats",        "Afrobeats / Amapiano",listOf("afrobeats hits 2026", "amapiano songs best", "afrobeats new 2026", "amapiano mix 2026", "african music hits", "afrobeats playlist")),
        MusicTag("indie_alt",        "Indie / Alternative", listOf("indie music 2026", "alternative songs best", "indie rock playlist", "indie pop 2026", "alternative hits new", "indie vibes playlist")),
        MusicTag("country",          "Country",             listOf("country music 2026", "best country songs", "country hits new", "country playlist driving", "modern country 2026", "country music top")),
        MusicTag("workout",          "Workout / Gym",       listOf("workout music 2026", "gym motivation songs", "best workout playlist", "gym music bass boosted", "running music mix", "workout hits 2026")),
        MusicTag("90s_00s",          "90s / 2000s Throwback",listOf("90s hits best songs", "2000s hits playlist", "90s music nostalgia", "best songs 2000s", "throwback hits 90s 2000s", "old school hits")),
    )

    private const val PREFS_NAME = "fenbenor_prefs"
    private const val KEY_SELECTED_TAGS = "selected_music_tags"

    /**
     * Before anything is saved, this returns {"vocal_bass", "car_music"}; the Elvis fallback
     * applies only if the platform itself returns null.
     */
    fun getSelectedTags(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getStringSet(KEY_SELECTED_TAGS, setOf("vocal_bass", "car_music")) ?: setOf("car_music")
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; an
     * empty set is stored as is and makes both builders use their fallbacks.
     */
    fun saveSelectedTags(context: Context, tagIds: Set<String>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(KEY_SELECTED_TAGS, tagIds).apply()
    }

    /**
     * Results follow catalogue order, not selection order, and are not de-duplicated: selecting
     * {"car_music", "vocal_bass"} gives 12 phrases, the six vocal_bass phrases first, then the six
     * car_music ones.
     */
    fun buildSearchQueries(context: Context): List<String> {
        val selectedIds = getSelectedTags(context)
        if (selectedIds.isEmpty()) return listOf("best music mix 2026", "top hits 2026")
        val queries = ALL_TAGS
            .filter { it.id in selectedIds }
            .flatMap { it.searchTerms }
        return queries.toList()
    }

    /**
     * Each matched tag contributes one random phrase, so every selected genre has an equal chance
     * whatever its size. random() would throw on an empty searchTerms list, but every catalogue
     * entry has six phrases.
     */
    fun buildQuickQuery(context: Context): String {
        val ids = getSelectedTags(context)
        if (ids.isEmpty()) return "best music 2026"
        // One random term per selected tag, then one of those at random
        val terms = ALL_TAGS.filter { it.id in ids }.map { it.searchTerms.random() }
        // Null here means the saved set held only unknown ids, so no tag matched and the fixed
        // phrase is returned.
        val term = terms.randomOrNull()
        return term ?: "best music 2026"
    }

    /**
     * Both accessors rebuild their result on each read; index i of tagLabels and index i of tagIds
     * refer to the same catalogue entry.
     */
    val tagLabels: Array<String> get() = ALL_TAGS.map { it.label }.toTypedArray()
    val tagIds: List<String>     get() = ALL_TAGS.map { it.id }
}
