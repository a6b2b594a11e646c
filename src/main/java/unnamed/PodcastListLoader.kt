package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Загружает каналы из БД и трендовые подкасты/влоги и собирает из них список.
 *
 * Подкасты (isVlog == false): каналы из БД + трендовые.
 * Влоги (isVlog == true): под заголовком — каналы из БД + трендовые влоги.
 * Трендовые каналы, уже имеющиеся в БД, пропускаются.
 */
internal suspend fun MainActivity.loadErPodcasts() {
    setLoading(true)
    try {
        // Из БД
        val dbChannels = cacheStore.loadChannels()

        // The two fetches run one after the other; an exception in either skips rendering and
        // shows the load-failed state.
        val trending = withContext(Dispatchers.IO) { trendingPodcastsFetcher() }
        val trendingVlogs = withContext(Dispatchers.IO) { VlogTrendingFetcher.fetchVlogTrending() }

        // Разделяем по isVlog
        val dbPodcasts = dbChannels.filter { !it.isVlog }
        val dbVlogs = dbChannels.filter { it.isVlog }

        // Built from all database channels, so a trending vlog matching a stored podcast is also
        // skipped.
        val dbIds = dbChannels.map { it.channelId }.toSet()

        val result = mutableListOf<PodcastChannel>()

        // Подкасты: сначала из БД, потом трендовые (исключаем уже имеющиеся в БД)
        if (dbPodcasts.isNotEmpty()) {
            result.addAll(dbPodcasts)
        }
        result.addAll(trending.filter { it.channelId !in dbIds })

        // Влоги: сначала заголовок (если есть хоть что-то), потом объединённый список
        if (dbVlogs.isNotEmpty() || trendingVlogs.any { it.channelId !in dbIds }) {
            // A synthetic header item with a fixed id, added only when at least one vlog follows
            // it.
            result.add(
                PodcastChannel(
                    channelId = "__vlog_header__",
                    title = "Vlogai",
                    thumbnailUrl = "",
                    isVlog = true
                )
            )
            result.addAll(dbVlogs)
            result.addAll(trendingVlogs.filter { it.channelId !in dbIds })
        }

        clickHandler.items = result
        clickHandler.notifyDataSetChanged()
        // The header counts as an item, so the list is never empty when any vlog exists.
        setEmptyState(getString(R.string.main_empty_no_content), result.isEmpty())

    } catch (e: Exception) {
        Log.e("MainActivity", "Podcast load error", e)
        setEmptyState(getString(R.string.main_empty_content_load_failed), true)
    }
    // Runs after both the success path and the caught-exception path.
    setLoading(false)
}
