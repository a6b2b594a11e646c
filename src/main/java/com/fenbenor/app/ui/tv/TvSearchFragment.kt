/*
 * Runs a Leanback search screen that sends queries to FenbeNorService as MediaBrowser
 * subscriptions and shows the results as one row of cards. onCreate makes the fragment its own
 * result provider and starts the browser connection. onConnected then builds the
 * MediaControllerCompat that the click listener uses to start playback. Each text change or submit
 * cancels the pending job and drops the previous subscription before it launches a new search on
 * the main-thread scope. The subscription callback shows results only for the id still held in
 * activeSearchId, then unsubscribes.
 */
package com.fenbenor.app.ui.tv

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.session.MediaControllerCompat
import android.text.TextUtils

import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter

import com.fenbenor.app.R
import com.fenbenor.app.service.FenbeNorService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.support.v4.media.MediaBrowserCompat as BannerState
import android.support.v4.media.MediaBrowserCompat.ConnectionCallback as MediaBrowserConnectionCallback
import android.support.v4.media.MediaBrowserCompat.SubscriptionCallback as ChildrenCallback

/**
 * Search screen for Android TV / Leanback.
 *
 * Query text changes are forwarded to FenbeNor via the MediaBrowser
 * using SEARCH_QUERY_PREFIX.
 *
 * Results are displayed as a single [ListRow] of Leanback cards.
 */
class TvSearchFragment : SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {

    companion object {
        /**
         * Prepended to the query to form the subscription parent id, so typing "rain" subscribes
         * to "SEARCH_QUERY:rain".
         */
        private const val SEARCH_QUERY_PREFIX = "SEARCH_QUERY:"
        private const val TAG = "TvSearchFragment"
    }

    /**
     * The Main dispatcher keeps searches on the UI thread, where rowsAdapter and the browser are
     * touched, and onDestroy's cancel also stops any pending delay.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds at most one pending search, because each new query cancels the previous job before
     * replacing it.
     */
    private var searchJob: kotlinx.coroutines.Job? = null
    /**
     * Null when no search is active, and onChildrenLoaded compares against it to ignore late
     * results.
     */
    private var activeSearchId: String? = null

    private lateinit var mediaBrowser: BannerState
    /**
     * Stays null until onConnected runs, so a click before the connection is dropped.
     */
    private var mediaController: MediaControllerCompat? = null

    /**
     * This single adapter is handed to Leanback, and its rows are cleared and replaced on each
     * result rather than appended.
     */
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSearchResultProvider(this)

        setOnItemViewClickedListener { _, item, _, _ ->
            if (item is TvMediaItem && !item.isBrowsable) {
                // Only non-browsable TvMediaItem cards start playback.
                val controller = mediaController ?: return@setOnItemViewClickedListener
                controller.transportControls.playFromMediaId(item.mediaId, null)
                startActivity(Intent(requireContext(), TvPlaybackActivity::class.java))
            }
        }

        connectMediaBrowser()
    }

    override fun onDestroy() {
        scope.cancel()
        // Relies on connectMediaBrowser having assigned the lateinit browser in onCreate.
        mediaBrowser.disconnect()
        super.onDestroy()
    }

    private fun connectMediaBrowser() {
        mediaBrowser = BannerState(
            requireContext(),
            ComponentName(requireContext(), FenbeNorService::class.java),
            object : MediaBrowserConnectionCallback() {
                override fun onConnected() {
                    mediaController = MediaControllerCompat(
                        requireActivity(),
                        mediaBrowser.sessionToken
                    )
                }
            },
            null,
        )
        mediaBrowser.connect()
    }

    // ── SearchResultProvider ──────────────────────────────────────────────────

    override fun getResultsAdapter(): ObjectAdapter = rowsAdapter

    override fun onQueryTextChange(newQuery: String?): Boolean {
        // Cancelling the delay and unsubscribing first stops an earlier query's results from
        // landing after the text has changed.
        searchJob?.cancel()
        dropActiveSearch()
        if (!newQuery.isNullOrBlank()) {
            searchJob = scope.launch {
                delay(800) // debounce
                // A query shorter than three characters waits out the delay and then does nothing,
                // so "ra" starts no subscription and any rows already shown stay.
                if (newQuery.length >= 3) performSearch(newQuery)
            }
        } else {
            // Blank text empties the results at once, without a delay.
            rowsAdapter.clear()
        }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        if (!query.isNullOrBlank()) {
            searchJob?.cancel()
            dropActiveSearch()
            // Submit skips both the delay and the length limit, so a one-character query searches
            // at once.
            searchJob = scope.launch { performSearch(query) }
        }
        return true
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private fun dropActiveSearch() {
        activeSearchId?.let { mediaBrowser.unsubscribe(it) }
        activeSearchId = null
    }

    private fun performSearch(query: String) {
        // Guard: bail out if MediaBrowser isn't connected yet
        if (!mediaBrowser.isConnected) return
        // A query that arrives before the connection is not queued, so only a later change or
        // submit searches again.
        val searchId = SEARCH_QUERY_PREFIX + query
        // The id is set before subscribing so that the callback's check matches this search.
        activeSearchId = searchId
        mediaBrowser.subscribe(searchId, object : ChildrenCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaItem>) {
                if (parentId != activeSearchId) return
                // Clearing first keeps the screen at a single results row.
                rowsAdapter.clear()
                // An empty result unsubscribes at once and leaves the row cleared.
                if (children.isEmpty()) {
                    mediaBrowser.unsubscribe(parentId)
                    return
                }

                // Cards are rebuilt on every load, and each one is marked non-browsable, so a
                // click treats every result as playable. Null titles, subtitles and ids become
                // empty strings, while a null icon URI stays null.
                val cardPresenter = TvGridCardPresenter(requireContext())
                val listRowAdapter = ArrayObjectAdapter(cardPresenter)
                for (item in children) {
                    val desc = item.description
                    listRowAdapter.add(
                        TvMediaItem(
                            desc.mediaId ?: "",
                            desc.title?.toString() ?: "",
                            desc.subtitle?.toString() ?: "",
                            desc.iconUri?.toString(),
                            false,
                        )
                    )
                }
                // The header text is formatted with the query, so "rain" yields a header built
                // from tv_search_results_header and "rain".
                val headerItem = HeaderItem(0, getString(R.string.tv_search_results_header, query))
                rowsAdapter.add(ListRow(headerItem, listRowAdapter))

                // Drop the search subscription once its results are shown
                val browser = mediaBrowser
                if (TextUtils.isEmpty(parentId)) {
                    throw IllegalArgumentException("parentId is empty")
                }
                browser.unsubscribe(parentId)
            }
        })
    }
}
