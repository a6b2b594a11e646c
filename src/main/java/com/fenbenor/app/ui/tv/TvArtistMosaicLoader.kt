/*
 * Supplies the bitmaps for the TV mosaic wall, using a JPEG cache in app storage with bundled
 * assets as the fallback. loadInitial reads synchronously: it uses the cache only when at least
 * MIN_CACHE_SIZE images decode, otherwise it uses the assets. refreshCacheAsync gathers thumbnail
 * URLs from searches and then from the fallback id list, downloads them in parallel, and rewrites
 * the cache only when enough images survive. The two entry points share state only through the
 * cache directory, so a refresh shows up on the next loadInitial call.
 */
package com.fenbenor.app.ui.tv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenbenor.app.data.model.MusicTags
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import unnamed.ImageLoaderProvider
import unnamed.ImageRequestBuilder
import unnamed.MediaExtractor2
import unnamed.VideoSearcher

/**
 * 下载真实封面作动态墙来源。磁盘缓存不够时退回本地 asset。
 */
object TvArtistMosaicLoader {

    /**
     * Lives under filesDir, and the files are named by zero-padded index so that sorting by name
     * keeps the order they were written in.
     */
    private const val CACHE_DIR = "tv_mosaic_cache"
    private const val ASSET_DIR = "tv_mosaic"
    /**
     * The same threshold gates reading and writing. A cache with fewer decodable files is ignored,
     * and a refresh with fewer URLs or downloads writes nothing.
     */
    private const val MIN_CACHE_SIZE = 36

    /**
     * 网络路径目标缩略图数量。
     */
    private const val NETWORK_TARGET_COUNT = 48

    /** 搜索拿不到足够缩略图时的兜底候选视频 id */
    internal val FALLBACK_VIDEO_IDS = listOf(
        "kJQP7kiw5Fk", "9bZkp7q19f0", "fJ9rUzIMcZQ", "JGwWNGJdvx8", "OPf0YbXqDm0",
        "RgKAFK5djSk", "hT_nvWreIhg", "CevxZvSJLk8", "YQHsXMglC9A", "dQw4w9WgXcQ",
        "pRpeEdMmmQ0", "60ItHLz5WEA", "y6120QOlsfU", "papuvlVeZg8", "L_jWHffIx5E",
        "iLBBRuVDOo4", "lp-EO5I60KA", "DyDfgMOUjCI", "8UVNT4wvIGY", "vjW8wmF5VWc",
        "k4V3Mo61fJM", "PT2_F-1esPk", "QFs3PIZb3js", "QcIy9NiNbmo", "uelHwf8o7_U",
        "RubBzkZzpUA", "lWA2pjMjpBs", "kffacxfA7G4", "fregObNcHC8", "1w7OgIMMRc4",
        "TLV4_xaYynY", "rYEDA3JcQqw", "ApXoWvfEYVU", "JRfuAukYTKg", "fHI8X4OXluQ",
        "PIh2xe4jnpk", "9aDMxKxpyEQ", "qrO4YZeyl0I", "8j741wM3a0M", "UVxa-tg7yiU",
    )

    private fun cacheDir(context: Context): File =
        File(context.filesDir, CACHE_DIR).also { dir ->
            if (!dir.exists()) {
                // The .nomedia file is created only when the directory itself is created.
                dir.mkdirs()
                // 放一份 .nomedia, 避免媒体扫描收录缓存图
                try { File(dir, ".nomedia").createNewFile() } catch (_: Exception) {}
            }
        }

    /**
     * 并行下载一组图 URL 并解码成 Bitmap, 失败的丢弃。
     */
    private suspend fun downloadBitmaps(
        context: Context,
        urls: List<String>,
    ): List<Bitmap> = coroutineScope {
        val loader = ImageLoaderProvider.getLoader(context)
        // Each URL gets its own coroutine. Failures become null and are filtered out, so the
        // result keeps input order minus failures and holds between 0 and urls.size bitmaps.
        urls.map { url ->
            async(Dispatchers.Default) {
                try {
                    val req = ImageRequestBuilder(context).apply {
                        data(url)
                        allowHardware(false)
                    }.build()
                    val drawable = loader.execute(req).drawable ?: return@async null
                    ImageLoaderProvider.toBitmap(drawable)
                } catch (_: Exception) {
                    null
                }
            }
        }.awaitAll().filterNotNull()
    }

    private fun loadFromAssets(context: Context): List<Bitmap> {
        val assets = context.assets
        // A missing or unreadable asset folder yields an empty list, so loadInitial can return
        // nothing.
        val names = try { assets.list(ASSET_DIR)?.toList() ?: emptyList() } catch (_: Exception) { emptyList() }
        // Names are sorted for a stable order. Entries that fail to open or decode are dropped.
        return names.sorted().mapNotNull { name ->
            try {
                assets.open("$ASSET_DIR/$name").use { input -> BitmapFactory.decodeStream(input) }
            } catch (_: Exception) {
                null
            }
        }
    }

    private fun loadFromDisk(dir: File): List<Bitmap> {
        if (!dir.exists()) return emptyList()
        // Only .jpg files are read, so names "00.jpg" to "47.jpg" load in written order.
        return dir.listFiles { f -> f.isFile && f.name.endsWith(".jpg") }
            ?.sortedBy { it.name }
            ?.mapNotNull { f ->
                try { BitmapFactory.decodeFile(f.absolutePath) } catch (_: Exception) { null }
            }
            ?: emptyList()
    }

    private fun persistToDisk(dir: File, bitmaps: List<Bitmap>) {
        // 先清空旧缓存 (避免累积)
        dir.listFiles()?.forEach { it.delete() }
        bitmaps.forEachIndexed { i, bmp ->
            val f = File(dir, "%02d.jpg".format(i))
            try {
                // A failed write skips that index, which can leave the cache below MIN_CACHE_SIZE;
                // loadInitial then uses the assets.
                f.outputStream().use { os ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, os)
                }
            } catch (_: Exception) {
                // 写失败就跳过, 不硬要 throw
            }
        }
    }

    /**
     * 按不同关键词搜索取缩略图 URL, 放后台线程不阻塞 Main。
     * 数量不够时用 FALLBACK_VIDEO_IDS 拼 YouTube 缩略图 URL 兜底。
     */
    private suspend fun pickThumbnailUrls(targetCount: Int): List<String> = withContext(Dispatchers.Default) {
        // The set is shared by the search and fallback stages, so an id already taken from search
        // is not added again.
        val seenIds = mutableSetOf<String>()
        val urls = mutableListOf<String>()

        try {
            val extractor = MediaExtractor2()
            // 从 tag 库抽搜索词
            val queries = MusicTags.ALL_TAGS.toList().take(4).flatMap { it.searchTerms.toList().take(2) }
            for (query in queries) {
                val songs = try {
                    withContext(Dispatchers.IO) { VideoSearcher(query, 20).search() }
                } catch (_: Exception) {
                    emptyList()
                }
                for (song in songs) {
                    // add() runs before the blank check, so an id with a blank thumbnail is still
                    // marked as seen.
                    if (seenIds.add(song.videoId) && !song.thumbnailUrl.isBlank()) {
                        urls.add(song.thumbnailUrl)
                        if (urls.size >= targetCount) return@withContext urls
                    }
                }
            }
        } catch (_: Exception) {}

        // With 40 fallback ids and no search results, at most 40 URLs come back: below 48 but
        // still at least 36.
        if (urls.size < targetCount) {
            FALLBACK_VIDEO_IDS.toList()
                .filter { seenIds.add(it) }
                .forEach { id ->
                    urls.add("https://i.ytimg.com/vi/$id/hqdefault.jpg")
                    if (urls.size >= targetCount) return@withContext urls
                }
        }
        urls
    }

    /**
     * 先读磁盘缓存, 数量不够就用 assets 里的图。
     */
    fun loadInitial(context: Context): List<Bitmap> {
        // 1. 磁盘缓存命中且数量达标
        val disk = loadFromDisk(cacheDir(context))
        // Returns a copy of the decoded list.
        if (disk.size >= MIN_CACHE_SIZE) return disk.toList()
        // 2. assets 兜底
        return loadFromAssets(context).toList()
    }

    /**
     * 异步刷新磁盘缓存。拿不够数量就什么都不写 ——
     * 保留上次写过的旧缓存或 assets 兜底, 不把半成品写进去。
     */
    suspend fun refreshCacheAsync(context: Context) {
        val urls = pickThumbnailUrls(NETWORK_TARGET_COUNT)
        // Example: 40 URLs pass this gate, but if only 35 downloads decode, the next gate returns
        // and the old cache stays.
        if (urls.size < MIN_CACHE_SIZE) return
        val downloaded = downloadBitmaps(context, urls)
        if (downloaded.size < MIN_CACHE_SIZE) return
        persistToDisk(cacheDir(context), downloaded)
    }
}
