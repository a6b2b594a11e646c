package com.fenbenor.app.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import kotlinx.coroutines.launch
import unnamed.ChangelogItem
import unnamed.LocaleContextWrapper
import unnamed.ScreenAwakeActivity

/**
 * "What's new" for the installed version, shown once per version: it lists the changelog entry of
 * this version (`GET /api/changelog/all?lang=`) and, when closed, stores the version as
 * `last_seen_changelog_version`, which the start-up route compares against.
 */
class WhatsNewActivity : ScreenAwakeActivity() {

    private lateinit var versionName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_new)
        versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (_: Exception) {
            ""
        }

        findViewById<TextView>(R.id.whatsNewVersion).text = getString(R.string.whats_new_version_fmt, versionName)
        val list = findViewById<LinearLayout>(R.id.whatsNewList)
        val progress = findViewById<ProgressBar>(R.id.progressBar)
        val empty = findViewById<TextView>(R.id.whatsNewEmpty)
        findViewById<View>(R.id.whatsNewContinueBtn).setOnClickListener { close() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close()
        })

        lifecycleScope.launch {
            val items = loadItems()
            progress.visibility = View.GONE
            if (items.isEmpty()) {
                empty.visibility = View.VISIBLE
            }
            for (item in items) {
                val row = layoutInflater.inflate(R.layout.item_whats_new, list, false)
                row.findViewById<TextView>(R.id.whatsNewItemIcon).text = item.icon
                row.findViewById<TextView>(R.id.whatsNewItemTitle).text = item.title
                row.findViewById<TextView>(R.id.whatsNewItemDescription).text = item.description
                list.addView(row)
            }
        }
    }

    /** The items listed for this version; an unknown version shows the newest entry. */
    private suspend fun loadItems(): List<ChangelogItem> {
        return try {
            val lang = LocaleContextWrapper.getLanguageCode(this)
            val json = ApiClient.get("/api/changelog/all?lang=$lang") ?: return emptyList()
            val versions = json.getAsJsonArray("versions") ?: return emptyList()
            if (versions.size() == 0) return emptyList()
            val entry = versions.map { it.asJsonObject }
                .firstOrNull { it.get("version")?.asString == versionName } ?: versions[0].asJsonObject
            entry.getAsJsonArray("items")?.mapNotNull { el ->
                val o = el.asJsonObject
                val title = o.get("title")?.asString ?: return@mapNotNull null
                val description = o.get("description")?.asString ?: return@mapNotNull null
                ChangelogItem(o.get("icon")?.asString ?: "", title, description)
            } ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun close() {
        getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit()
            .putString("last_seen_changelog_version", versionName)
            .apply()
        finish()
    }
}
