/*
 * Builds the settings screen. onCreate reads the "fenbenor_prefs" and "sigis_prefs" shared
 * preferences, writes each row's summary text and attaches a click or switch listener to each row.
 * Background work goes to helper objects launched as blocks on one main-dispatcher coroutine
 * scope. The update and refresh methods each re-read preferences and rewrite one part of the
 * screen, so they can be called again after a preference changes. The companion holds stateless
 * helpers for loading the changelog, comparing versions and formatting values. onCreate starts or
 * registers the scope, the network monitor and the ambient listener, and onDestroy releases them.
 */
package com.fenbenor.app.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.fenbenor.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.fenbenor.app.data.model.MusicTags
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.network.NetworkMonitor
import com.fenbenor.app.service.FCMService
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.avatar.AvatarView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import unnamed.AmbientColorManager
import unnamed.AvatarRenderer
import unnamed.BackgroundOverlayUpdater
import unnamed.CancelListener
import unnamed.ChangelogItem
import unnamed.ClickActionListener
import unnamed.ClickHandler
import unnamed.loadDevicePairStatus
import unnamed.DialogUtils
import unnamed.updateDownloadsSummary
import unnamed.FlowMerge
import unnamed.FunctionDispatcher
import unnamed.InviteCodeCopier
import unnamed.GradientBackgroundJob
import unnamed.updateInviteStatus
import unnamed.LocaleContextWrapper
import unnamed.MultiActionClickListener
import unnamed.MusicRepository
import unnamed.PairDeviceDialogAction
import unnamed.PairInfoFetcher
import unnamed.observeState
import unnamed.NicknameCooldownUpdater
import unnamed.PrefSwitchListener
import unnamed.PrefToggleListener
import unnamed.saveSettingsCoroutine
import unnamed.ScreenAwakeActivity
import unnamed.SettingsClickListener
import unnamed.SettingsSwitchListener
import unnamed.checkSettingsVersion
import unnamed.storageUsageUpdater
import unnamed.UiActionCallback
import unnamed.VersionOrderComparator

class SettingsActivity : ScreenAwakeActivity() {

    companion object {

        /** The emoji for a device type: 📺 TV, 🚗 car, 📱 anything else. */
        fun mapDeviceToEmoji(deviceType: String): String = FunctionDispatcher(4).invoke(deviceType) as String

        /** The paired TVs (`GET /api/tv/pair/info`): count, max_devices and devices[]; null on failure. */
        suspend fun executePairInfoRequest(): JsonObject? = PairInfoFetcher().fetch()

        /** Detaches one TV (`DELETE /api/tv/pair?tv_id=`), then closes the devices sheet and reloads the row. */
        fun executeDeviceDetach(sheet: BottomSheetDialog, activity: SettingsActivity, tvId: Int) {
            activity.scope.launch {
                val resp = ApiClient.delete("/api/tv/pair?tv_id=$tvId")
                if (resp?.get("success")?.asBoolean == true) {
                    Toast.makeText(activity, activity.getString(R.string.settings_devices_detached), Toast.LENGTH_SHORT).show()
                    sheet.dismiss()
                    activity.refreshTvPairing()
                } else {
                    Toast.makeText(activity, resp?.get("error")?.asString ?: activity.getString(R.string.toast_pair_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }

        /** Opens the sheet where the code shown on a new TV is entered. */
        fun executeDevicePairInit(activity: SettingsActivity) {
            PairDeviceDialogAction(0, BottomSheetDialog(activity), activity).invoke()
        }

        /** Renames a paired TV (`POST /api/tv/pair/rename {tv_id, name}`) and shows the new name in its row. */
        fun showRenameDeviceDialog(activity: SettingsActivity, tvId: Int, currentName: String, nameView: TextView?) {
            val (sheet, root) = DialogUtils.createDialog(activity, activity.getString(R.string.settings_devices_rename_title))
            val input = EditText(activity).apply {
                setText(currentName)
                setTextColor(0xFFFFFFFF.toInt())
                setSingleLine()
            }
            root.addView(input)
            root.addView(DialogUtils.createButton(activity, activity.getString(R.string.dialog_change), true) {
                val name = input.text.toString().trim()
                if (name.isNotEmpty()) {
                    activity.scope.launch {
                        val body = JsonObject().apply {
                            addProperty("tv_id", tvId)
                            addProperty("name", name)
                        }
                        val resp = ApiClient.post("/api/tv/pair/rename", body)
                        if (resp?.get("success")?.asBoolean == true) {
                            nameView?.text = "📺 $name"
                            Toast.makeText(activity, activity.getString(R.string.settings_devices_renamed), Toast.LENGTH_SHORT).show()
                            sheet.dismiss()
                        } else {
                            Toast.makeText(activity, resp?.get("error")?.asString ?: activity.getString(R.string.common_network_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
            root.addView(DialogUtils.createButton(activity, activity.getString(R.string.common_cancel), false) { sheet.dismiss() })
            sheet.show()
        }

        /**
         * Fetches the changelog for the current UI language and returns (version, items) pairs in
         * the order the response lists them. The whole call is wrapped in try, so a failed
         * request, a null response, a missing "versions" array or any parse exception gives an
         * empty list instead of throwing. A version entry without a "version" string is dropped.
         * An item lacking "title" or "description" is dropped, and a missing "icon" becomes an
         * empty string. A version with no "items" array is kept with an empty item list.
         */
        suspend fun loadChangelog(
            activity: SettingsActivity,
        ): List<Pair<String, List<ChangelogItem>>> {
            return try {
                // The language code goes into the query string, so the server returns item text in
                // the same language as the UI.
                val lang = LocaleContextWrapper.getLanguageCode(activity)
                val json = ApiClient.get("/api/changelog/all?lang=$lang") ?: return emptyList()
                val versions = json.getAsJsonArray("versions") ?: return emptyList()
                versions.mapNotNull { el ->
                    val vObj = el.asJsonObject
                    val ver = vObj.get("version")?.asString ?: return@mapNotNull null
                    val items = vObj.getAsJsonArray("items")?.mapNotNull { item ->
                        val o = item.asJsonObject
                        val t = o.get("title")?.asString ?: return@mapNotNull null
                        val d = o.get("description")?.asString ?: return@mapNotNull null
                        ChangelogItem(
                            icon = o.get("icon")?.asString ?: "",
                            title = t,
                            description = d
                        )
                    } ?: emptyList()
                    ver to items
                }
            } catch (e: Exception) { emptyList() }
        }

        /**
         * Compares dotted versions part by part as integers and pads the shorter one with zeros,
         * so "1.2" and "1.2.0" are equal and the result is false. "1.10" against "1.9" compares 10
         * with 9 and returns true, which a plain string comparison would get wrong. Non-numeric
         * parts are dropped by mapNotNull before the comparison, so later parts shift left.
         */
        fun isNewerVersion(activity: SettingsActivity, latest: String, current: String): Boolean {
            val l = latest.split(".").mapNotNull { it.toIntOrNull() }
            val c = current.split(".").mapNotNull { it.toIntOrNull() }
            val maxLen = maxOf(l.size, c.size)
            for (i in 0 until maxLen) {
                val lv = l.getOrElse(i) { 0 }
                val cv = c.getOrElse(i) { 0 }
                if (lv > cv) return true
                if (lv < cv) return false
            }
            // Reached only when every position is equal, so equal versions never count as newer.
            return false
        }

        // Packs the first three numeric parts of a version into one comparable number
        fun versionToLong(activity: SettingsActivity, v: String): Long {
            val parts = v.split(".").mapNotNull { it.toIntOrNull() }
            var result = 0L
            for (i in 0 until 3) { result = result * 1000 + parts.getOrElse(i) { 0 } }
            return result
        }

        /**
         * Any parse failure, or a null from parse hitting the !!, is caught, and the input string
         * is returned unchanged. Both formats use the default locale.
         */
        fun formatDateShort(iso: String): String {
            // "yyyy-MM-dd HH:mm:ss" → "MM-dd HH:mm"
            return try {
                val inFmt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                val outFmt = java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.getDefault())
                outFmt.format(inFmt.parse(iso)!!)
            } catch (e: Exception) { iso }
        }

        /**
         * Free space is available blocks times block size, converted to GiB. At 1 GiB or more it
         * shows one decimal, so 2.5 GiB gives "2.5 GB". Below that it is shown as whole megabytes,
         * so 0.5 GiB gives 0.5*1024 = "512 MB". String.format uses the default locale, so the
         * decimal separator can vary. If StatFs throws, for example on a path that does not exist,
         * the result is "?".
         */
        @JvmStatic
        fun formatFreeSpace(dir: File): String {
            return try {
                val stat = StatFs(dir.absolutePath)
                val freeBlocks = stat.availableBlocksLong
                val blockSize = stat.blockSizeLong
                val freeGb = (freeBlocks * blockSize) / (1024.0 * 1024 * 1024)
                if (freeGb >= 1.0) "%.1f GB".format(freeGb)
                else "%.0f MB".format(freeGb * 1024)
            } catch (e: Exception) { "?" }
        }

        /**
         * Walks the whole view tree depth-first, so every nested row and switch is disabled, not
         * only the top container. Alpha is not touched here; callers dim the view separately.
         */
        fun disableView(v: View) {
            v.isEnabled = false
            v.isClickable = false
            if (v is ViewGroup) for (i in 0 until v.childCount) disableView(v.getChildAt(i))
        }
    }

    /**
     * Main dispatcher, so launched blocks can touch views directly. SupervisorJob keeps one
     * failing job from cancelling its siblings. The scope is cancelled in onDestroy.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    lateinit var helper: MusicRepository
    lateinit var networkMonitor: NetworkMonitor
    @JvmField
    var updateAvailable = false
    var versionList: List<Pair<String, List<ChangelogItem>>>? = null
    var pendingFlag = false
    /**
     * Added to AmbientColorManager.listeners only when dynamic ambient is enabled during onCreate,
     * and removed in onDestroy.
     */
    val prefsListener = BackgroundOverlayUpdater(this, 3)

    /**
     * Also refreshes the download format row, because that row's visibility depends on the
     * playback mode. Any value other than "stream" gets the download-and-play label.
     */
    fun updatePlaybackModeSummary() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val mode = prefs.getString("playback_mode", "stream") ?: "stream"
        val tv = findViewById<TextView>(R.id.playbackModeSummary)
        tv.text = if (mode == "stream") "Groti tiesiogiai"
                  else getString(R.string.settings_playback_download_play)
        updateDownloadFormatRow()
    }

    /**
     * Only "liked" and "styles" have their own labels. The default "liked_styles" and any unknown
     * value both show the combined label.
     */
    fun updateRecoSourceSummary() {
        val source = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE).getString("reco_source", "liked_styles") ?: "liked_styles"
        findViewById<TextView>(R.id.recoSourceSummary).text = when (source) {
            "liked" -> getString(R.string.settings_reco_liked_only)
            "styles" -> "Tik stiliai"
            else -> getString(R.string.settings_reco_both)
        }
    }

    /**
     * The history is stored as a JSON array string. A missing key, or a value that fails to parse
     * as an array, counts as 0 and shows the "none" text.
     */
    fun updateSearchHistorySummary() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val historyStr = prefs.getString("search_history", null)
        val count = try { if (historyStr != null) JSONArray(historyStr).length() else 0 } catch (e: Exception) { 0 }
        findViewById<TextView>(R.id.searchHistorySummary).text = if (count > 0) getString(R.string.settings_search_history_saved, count) else getString(R.string.settings_search_history_none)
    }

    /**
     * StorageUsageUpdater runs as the coroutine body on the activity scope. Calling this again
     * starts a new job; earlier jobs are not cancelled.
     */
    fun refreshStorageSummary() {
        val updater: suspend CoroutineScope.() -> Unit = { storageUsageUpdater(this@SettingsActivity) }
        scope.launch(block = updater)
    }

    /**
     * An empty "storage_path" means the app's external Music files directory and the internal
     * label. Any non-empty path gets the SD label. getExternalFilesDir can return null, and then
     * the free-space part shows "?".
     */
    fun updateStorageLocationSummary() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val path = prefs.getString("storage_path", "") ?: ""
        val currentDir = if (path.isEmpty()) getExternalFilesDir(Environment.DIRECTORY_MUSIC) else File(path)
        val location = if (path.isEmpty()) getString(R.string.settings_storage_internal) else getString(R.string.settings_storage_sd)
        val freeSpace = currentDir?.let { formatFreeSpace(it) } ?: "?"
        findViewById<TextView>(R.id.storageLocationSummary).text = getString(R.string.settings_storage_free_fmt, location, freeSpace)
    }

    /**
     * Launches the pairing status loader on the activity scope. onCreate calls it once.
     */
    fun refreshTvPairing() {
        val loader: suspend CoroutineScope.() -> Unit = { loadDevicePairStatus(this@SettingsActivity) }
        scope.launch(block = loader)
    }

    /**
     * Known qualities map to fixed labels. Any other stored value is shown as it is.
     */
    fun updateVideoQualitySummary() {
        val quality = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE).getString("video_quality", "720p") ?: "720p"
        findViewById<TextView>(R.id.videoQualitySummary).text = when (quality) {
            "360p" -> "360p — zema kokybe"
            "720p" -> "720p — HD (rekomenduojama)"
            "1080p" -> "1080p — Full HD"
            "audio" -> "Tik garsas (taupo duomenis)"
            else -> quality
        }
    }

    /**
     * Unknown voice names are shown unchanged. onCreate passes the stored "sigis_voice" value,
     * which defaults to "Auto".
     */
    /** A single-choice list over this screen (see DialogUtils.showChoiceDialog). */
    fun showChoiceDialog(title: String, labels: Array<String>, selected: Int, onSelected: (Int) -> Unit) {
        DialogUtils.showChoiceDialog(this, title, labels, selected, onSelected)
    }

    /** Shows one of my pending invite codes (row [index] of the invites list) with a copy button. */
    fun showInviteCode(code: String, index: Int) {
        val dp = resources.displayMetrics.density
        val (sheet, container) = DialogUtils.createDialog(this, getString(R.string.dialog_my_invites_title))
        container.addView(TextView(this).apply {
            text = code
            textSize = 28f
            typeface = Typeface.MONOSPACE
            setTextColor(0xFF1DB954.toInt())
            gravity = Gravity.CENTER
            setPadding(0, (8 * dp).toInt(), 0, (8 * dp).toInt())
        })
        container.addView(TextView(this).apply {
            text = getString(R.string.settings_invite_share_hint)
            setTextColor(0xFFB3B3B3.toInt())
            textSize = 13f
            gravity = Gravity.CENTER
        })
        container.addView(DialogUtils.createButton(this, getString(R.string.common_copy), true, InviteCodeCopier(this, code)))
        container.addView(DialogUtils.createButton(this, getString(R.string.common_close), false, CancelListener(sheet, index)))
        sheet.show()
    }

    fun updateSigisVoiceSummary(voice: String) {
        findViewById<TextView>(R.id.sigisVoiceSummary).text = when (voice) {
            "Sigis" -> "Sigis (vyras)"
            "Jadvyga" -> "Jadvyga (moteris)"
            "Auto" -> "Auto (pagal žadinimo balsą)"
            else -> voice
        }
    }

    fun updateWakeWordSummary(enabled: Boolean) {
        findViewById<TextView>(R.id.sigisWakeWordSummary).text =
            if (enabled) getString(R.string.settings_wake_active_hint)
            else getString(R.string.settings_wake_activate_hint)
    }

    /**
     * The version label and a "checking" summary are set right away. SettingsVersionCheck then
     * runs on the scope and can replace them when it finishes. A null versionName shows as "?".
     */
    fun showAppVersion() {
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: "?"
        findViewById<TextView>(R.id.settingsVersionText).text = getString(R.string.main_version_fmt, version)
        findViewById<TextView>(R.id.versionSummary).text = getString(R.string.settings_version_checking_fmt, version)
        val versionCheck: suspend CoroutineScope.() -> Unit = { checkSettingsVersion(this@SettingsActivity, version) }
        scope.launch(block = versionCheck)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1002 with RESULT_OK redraws the avatar. Other results, including a
        // cancelled request, leave it unchanged.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            val nickname = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
                .getString("user_nickname", "") ?: ""
            AvatarRenderer.showCurrentAvatar(findViewById<AvatarView>(R.id.settingsAvatar), this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any findViewById call below, or those calls would
        // return null.
        setContentView(R.layout.activity_settings)
        helper = MusicRepository(this)
        networkMonitor = NetworkMonitor(this)
        // Started here and stopped in onDestroy; the two calls stay paired.
        networkMonitor.start()

        val bgView = findViewById<View>(R.id.settingsBgOverlay)
        // The gradient job launches only when the background view exists and the service is
        // reporting a now-playing item with a non-empty thumbnail URL. Otherwise the background is
        // left as the layout defines it.
        if (bgView != null) {
            val thumb = FenbeNorService.instance?.musicPlayer?.nowPlayingFlow?.value?.thumbnailUrl ?: ""
            if (thumb.isNotEmpty()) scope.launch { GradientBackgroundJob(bgView, this@SettingsActivity, thumb).run() }
        }

        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener(SettingsClickListener(this, 0))

        val nickname = prefs.getString("user_nickname", "") ?: ""
        // An empty nickname shows as a dash rather than blank text.
        findViewById<TextView>(R.id.profileNickname).text = nickname.ifEmpty { "—" }
        AvatarRenderer.showCurrentAvatar(findViewById<AvatarView>(R.id.settingsAvatar), this)

        findViewById<View>(R.id.changeAvatarRow).setOnClickListener(
            ClickHandler(this, 15, nickname)
        )

        val nicknameRow = findViewById<LinearLayout>(R.id.changeNicknameRow)
        val hideStatusRow = findViewById<LinearLayout>(R.id.hideStatusRow)
        val nicknameStatus = findViewById<TextView>(R.id.changeNicknameStatus)
        val hideStatusVal = findViewById<TextView>(R.id.hideStatusValue)

        val cooldownUpdater = NicknameCooldownUpdater(nicknameRow, nicknameStatus, this)
        // Launched on the activity scope, so it stops when the activity is destroyed.
        scope.launch(block = cooldownUpdater)

        hideStatusRow.alpha = 1f
        val isHidden = prefs.getBoolean("hide_status", false)
        hideStatusVal.text = if (isHidden) getString(R.string.settings_status_hidden) else getString(R.string.settings_status_visible)
        // Amber when hidden, green when visible.
        hideStatusVal.setTextColor(if (isHidden) Color.parseColor("#FFFFAB00") else Color.parseColor("#FF1DB954"))
        hideStatusRow.setOnClickListener(SettingsClickListener(this, 12))

        loadInviteCount()
        // While Settings is open, an admin push reloads the invite status (admin flag, invites).
        FCMService.adminCallback = Runnable { loadInviteCount() }
        findViewById<View>(R.id.inviteRow).setOnClickListener(SettingsClickListener(this, 6))

        val langRow = findViewById<View>(R.id.languageRow)
        val langFlag = findViewById<TextView>(R.id.languageRowFlag)
        val langSummary = findViewById<TextView>(R.id.languageRowSummary)
        updateLanguageSummary(langFlag, langSummary)
        langRow.setOnClickListener(ClickActionListener(this, langFlag, langSummary, 7))

        refreshTvPairing()
        findViewById<View>(R.id.tvPairRow).setOnClickListener(SettingsClickListener(this, 8))

        updatePlaybackModeSummary()
        findViewById<View>(R.id.playbackModeRow).setOnClickListener(SettingsClickListener(this, 9))

        val keepScreenOn = findViewById<SwitchCompat>(R.id.keepScreenOnSwitch)
        keepScreenOn.isChecked = prefs.getBoolean("keep_screen_on", false)
        // The flag is applied on entry, so a saved "on" value takes effect before the switch is
        // touched.
        if (keepScreenOn.isChecked) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        keepScreenOn.setOnCheckedChangeListener(SettingsSwitchListener(this, prefs, keepScreenOn))

        val autoplaySwitch = findViewById<SwitchCompat>(R.id.autoplaySwitch)
        autoplaySwitch.isChecked = prefs.getBoolean("autoplay_enabled", true)
        autoplaySwitch.setOnCheckedChangeListener(PrefToggleListener(prefs, this, 1))

        val dynamicAmbientSwitch = findViewById<SwitchCompat>(R.id.dynamicAmbientSwitch)
        dynamicAmbientSwitch.isChecked = prefs.getBoolean("dynamic_ambient", true)
        dynamicAmbientSwitch.setOnCheckedChangeListener(PrefSwitchListener(prefs, 0))

        updateFriendsViewSummary()
        findViewById<View>(R.id.friendsViewRow).setOnClickListener(SettingsClickListener(this, 10))

        updateDownloadFormatRow()
        findViewById<View>(R.id.downloadFormatRow).setOnClickListener(SettingsClickListener(this, 11))

        updateListDisplayModeSummary()
        findViewById<View>(R.id.listDisplayModeRow).setOnClickListener(SettingsClickListener(this, 7))

        val scrollToPlayNextSwitch = findViewById<SwitchCompat>(R.id.scrollToPlayNextSwitch)
        scrollToPlayNextSwitch.isChecked = prefs.getBoolean("scroll_to_play_next", false)
        scrollToPlayNextSwitch.setOnCheckedChangeListener(PrefSwitchListener(prefs, 1))

        updateVideoQualitySummary()
        findViewById<View>(R.id.videoQualityRow).setOnClickListener(SettingsClickListener(this, 13))

        updateRecoSourceSummary()
        findViewById<View>(R.id.recoSourceRow).setOnClickListener(SettingsClickListener(this, 14))

        updateMusicStyleSummary()
        findViewById<View>(R.id.musicStyleRow).setOnClickListener(SettingsClickListener(this, 15))

        updateDurationFilterSummary()
        findViewById<View>(R.id.durationFilterRow).setOnClickListener(SettingsClickListener(this, 16))

        updateStorageLocationSummary()
        findViewById<View>(R.id.storageLocationRow).setOnClickListener(SettingsClickListener(this, 17))

        findViewById<View>(R.id.receiveSongRow).setOnClickListener(SettingsClickListener(this, 18))

        val rememberPositionSwitch = findViewById<SwitchCompat>(R.id.rememberPositionSwitch)
        rememberPositionSwitch.isChecked = prefs.getBoolean("remember_position", false)
        rememberPositionSwitch.setOnCheckedChangeListener(PrefToggleListener(prefs, this, 2))

        refreshDownloadLocation()
        findViewById<View>(R.id.clearDownloadsRow).setOnClickListener(SettingsClickListener(this, 1))

        updateSearchHistorySummary()
        findViewById<View>(R.id.clearHistoryRow).setOnClickListener(SettingsClickListener(this, 2))

        refreshStorageSummary()

        showAppVersion()
        findViewById<View>(R.id.versionRow).setOnClickListener(SettingsClickListener(this, 3))

        val resetTutorialsRow = findViewById<View>(R.id.resetTutorialsRow)
        // The row is dimmed and made unresponsive to input.
        resetTutorialsRow.alpha = 0.5f
        resetTutorialsRow.isClickable = false
        resetTutorialsRow.isEnabled = false

        val ambientEnabled = AmbientColorManager.isDynamicAmbientEnabled(this)
        // Registration depends on the setting at creation time. Toggling the ambient switch on
        // this screen does not add or remove the listener.
        if (ambientEnabled) AmbientColorManager.listeners.add(prefsListener)

        findViewById<View>(R.id.deleteAccountRow).setOnClickListener(SettingsClickListener(this, 4))

        // Move the Sigis section directly below the profile section, shown disabled
        val sigisSection = findViewById<LinearLayout>(R.id.sigisSection)
        val profileSection = findViewById<LinearLayout>(R.id.profileSection)
        val parent = sigisSection.parent as? LinearLayout
        // The Sigis section moves only when both sections share the same LinearLayout parent.
        // Otherwise it stays where the layout put it. It is removed first, because addView on a
        // view that already has a parent throws. The insertion index is read after the removal, so
        // profileIdx + 1 places it right after the profile section.
        if (parent != null && profileSection.parent === parent) {
            parent.removeView(sigisSection)
            val profileIdx = parent.indexOfChild(profileSection)
            parent.addView(sigisSection, profileIdx + 1)
        }
        // Dimming and disabling happen whether or not the section was moved. The listeners below
        // are still attached to the controls inside it.
        sigisSection.alpha = 0.5f
        disableView(sigisSection)

        // The Sigis settings live in their own preference file, separate from "fenbenor_prefs".
        val sigisPrefs = getSharedPreferences("sigis_prefs", MODE_PRIVATE)
        val sigisEnableSwitch = findViewById<SwitchCompat>(R.id.sigisEnableSwitch)
        val sigisVoiceEnabled = sigisPrefs.getBoolean("sigis_enabled", true)
        sigisEnableSwitch.isChecked = sigisVoiceEnabled
        sigisEnableSwitch.setOnCheckedChangeListener(PrefToggleListener(sigisPrefs, this, 0))
        findViewById<TextView>(R.id.sigisEnableSummary).text = if (sigisVoiceEnabled) getString(R.string.settings_voice_on) else getString(R.string.settings_voice_off)

        val currentVoice = sigisPrefs.getString("sigis_voice", "Auto") ?: "Auto"
        updateSigisVoiceSummary(currentVoice)
        findViewById<View>(R.id.sigisVoiceRow).setOnClickListener(
            ClickHandler(this, 16, sigisPrefs)
        )

        val sigisWakeWordSwitch = findViewById<SwitchCompat>(R.id.sigisWakeWordSwitch)
        val wakeWordEnabled = sigisPrefs.getBoolean("wakeword_enabled", false)
        sigisWakeWordSwitch.isChecked = wakeWordEnabled
        val savedVoice = sigisPrefs.getString("sigis_voice", "Sigis")
        // The summary follows the stored wake-word flag, which defaults to off.
        updateWakeWordSummary(wakeWordEnabled)
        sigisWakeWordSwitch.setOnCheckedChangeListener(SettingsSwitchListener(sigisWakeWordSwitch, this, sigisPrefs))

        findViewById<View>(R.id.sigisCapabilitiesBtn).setOnClickListener(SettingsClickListener(this, 5))

        val networkObserver: suspend CoroutineScope.() -> Unit = { observeState(this@SettingsActivity) }
        // NetworkStateObserver runs for as long as the scope is alive, until onDestroy cancels it.
        scope.launch(block = networkObserver)
    }

    override fun onDestroy() {
        // Teardown runs before super.onDestroy: the listener is unregistered, the monitor is
        // stopped and the scope is cancelled. This ends all jobs launched from this activity, so
        // no block touches views after destruction.
        val listener = prefsListener
        AmbientColorManager.listeners.remove(listener)
        networkMonitor.stop()
        scope.cancel()
        FCMService.adminCallback = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The save runs on the main-dispatcher scope on every pause. The scope is still active at
        // this point because it is cancelled only in onDestroy.
        val saveTask: suspend CoroutineScope.() -> Unit = { saveSettingsCoroutine(this@SettingsActivity) }
        scope.launch(block = saveTask)
    }

    /**
     * The flag comes from FlowMerge.languageFlagRes. The summary maps "lt" and "en" to their
     * names; every other setting shows the automatic label.
     */
    fun updateLanguageSummary(flag: TextView, summary: TextView) {
        flag.text = getString(FlowMerge.languageFlagRes(this))
        val mode = LocaleContextWrapper.getLanguageSetting(this)
        summary.text = getString(
            when (mode) {
                "lt" -> R.string.language_lithuanian
                "en" -> R.string.language_english
                else -> R.string.language_auto
            }
        )
    }

    /**
     * Sets the row's alpha to 0.4 when dimmed and 1 otherwise. The summary text is written only
     * when dimming and only if summaryId is non-zero and summary is non-null. Un-dimming leaves
     * the text as it was. The TextView is looked up inside the row first, then in the whole
     * activity.
     */
    fun setRowDimmed(summary: String?, rowId: Int, summaryId: Int, dim: Boolean) {
        val row = findViewById<View>(rowId)
        row.alpha = if (dim) 0.4f else 1f
        if (summaryId != 0 && summary != null) {
            val tv = row.findViewById<TextView>(summaryId) ?: findViewById<TextView>(summaryId)
            if (dim) tv.text = summary
        }
    }

    fun showUpdatesHistoryDialog(
        currentVersion: String,
        versions: List<Pair<String, List<ChangelogItem>>>
    ) {
        // Multiplying by density converts dp to pixels for every padding and margin below.
        val dp = resources.displayMetrics.density

        val dialogPair = DialogUtils.createSheet(this, getString(R.string.settings_updates_history_title))
        val dialog = dialogPair.first
        // The cast assumes createSheet's second element is a LinearLayout and throws otherwise.
        val container = dialogPair.second as LinearLayout

        val scroll = ScrollView(this)
        // A weight of 1 lets the scroll view take the leftover height, so the buttons added after
        // it stay visible below the list.
        val scrollParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        scroll.layoutParams = scrollParams

        val list = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 0, 0, (8 * dp).toInt())
        }
        scroll.addView(list)

        // Sorting uses VersionOrderComparator and does not change the list passed in. Each row's
        // click handler still receives the original, unsorted versions.
        val sorted = versions.sortedWith(VersionOrderComparator(this, 1))

        for ((ver, items) in sorted) {
            // A plain string match: only a version written exactly like currentVersion is
            // highlighted.
            val isCurrent = ver == currentVersion
            val preview = items.firstOrNull()?.title ?: ""

            val row = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.parseColor("#FF1E1E1E"))
                setPadding(
                    (16 * dp).toInt(), (14 * dp).toInt(),
                    (16 * dp).toInt(), (14 * dp).toInt()
                )
                val rowParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                rowParams.bottomMargin = (6 * dp).toInt()
                layoutParams = rowParams
                isClickable = true
                isFocusable = true
                // A ripple-style foreground gives press feedback without replacing the dark
                // background color.
                foreground = getDrawable(android.R.drawable.list_selector_background)
            }

            val rowTop = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            rowTop.addView(TextView(this).apply {
                text = "v$ver"
                setTextColor(if (isCurrent) Color.parseColor("#FF1DB954") else Color.WHITE)
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                // Zero width with weight 1 lets the version label fill the row, which pushes the
                // badge and the chevron to the right edge.
                val tp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                layoutParams = tp
            })
            if (isCurrent) {
                rowTop.addView(TextView(this).apply {
                    text = getString(R.string.settings_version_current)
                    setTextColor(Color.parseColor("#FF1DB954"))
                    textSize = 11f
                    setBackgroundColor(Color.parseColor("#301DB954"))
                    setPadding((8 * dp).toInt(), (2 * dp).toInt(), (8 * dp).toInt(), (2 * dp).toInt())
                })
            }
            rowTop.addView(TextView(this).apply {
                text = " ›".toString()
                setTextColor(Color.parseColor("#FF757575"))
                textSize = 18f
            })
            row.addView(rowTop)

            val previewText = TextView(this).apply {
                // With three items the text becomes the first title followed by " ir dar 2". With
                // no items the preview is empty.
                text = if (items.size > 1) "$preview ir dar ${items.size - 1}" else preview
                setTextColor(Color.parseColor("#FF999999"))
                textSize = 13f
                val tp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                tp.topMargin = (4 * dp).toInt()
                layoutParams = tp
            }
            row.addView(previewText)

            // The listener receives the dialog, the version and its items, the full list and the
            // current version.
            row.setOnClickListener(MultiActionClickListener(dialog, this, ver, items, versions, currentVersion))
            list.addView(row)
        }

        container.addView(scroll)

        // The update button is offered only while the update badge is shown
        if (findViewById<TextView>(R.id.updateBadge).visibility == View.VISIBLE) {
            container.addView(DialogUtils.createButton(
                this, getString(R.string.dialog_update), true,
                UiActionCallback(dialog, this, currentVersion, 5)
            ))
        }
        // The close button is always added, after the optional update button.
        container.addView(DialogUtils.createButton(
            this, getString(R.string.common_close), false,
            CancelListener(dialog, 7)
        ))

        dialog.show()
    }

    /**
     * The preference is written before the refresh calls because each of them reads "storage_path"
     * back. An empty path selects the default location and skips directory creation. mkdirs makes
     * any missing parent directories.
     */
    fun setStoragePath(path: String) {
        getSharedPreferences("fenbenor_prefs", MODE_PRIVATE).edit().putString("storage_path", path).apply()
        if (path.isNotEmpty()) File(path).mkdirs()
        updateStorageLocationSummary()
        refreshStorageSummary()
        refreshDownloadLocation()
        val label = if (path.isEmpty()) getString(R.string.settings_storage_internal)
                    else getString(R.string.settings_storage_sd)
        Toast.makeText(this, getString(R.string.toast_storage_label_fmt, label), Toast.LENGTH_SHORT).show()
    }

    /**
     * In "stream" mode only the format row is hidden; the location info view keeps its current
     * state. In other modes the summary and the save-location hint both follow the format: "audio"
     * selects the audio labels, and any other value selects the MP4 labels.
     */
    fun updateDownloadFormatRow() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val playbackMode = prefs.getString("playback_mode", "stream") ?: "stream"
        val format = prefs.getString("download_format", "mp4") ?: "mp4"
        val row = findViewById<View>(R.id.downloadFormatRow)
        val info = findViewById<TextView>(R.id.downloadLocationInfo)
        if (playbackMode == "stream") {
            row.visibility = View.GONE
        } else {
            row.visibility = View.VISIBLE
            findViewById<TextView>(R.id.downloadFormatSummary).text =
                if (format == "audio") getString(R.string.settings_format_audio)
                else "MP4 (vaizdo + garso)"
            info.visibility = View.VISIBLE
            info.text = if (format == "audio")
                "Saugoma: Music/Volume-X/M4A/"
            else
                "Saugoma: Movies/Volume-X/"
        }
    }

    /**
     * DownloadsSummaryUpdater runs on the scope. setStoragePath calls this so the summary follows
     * a new location.
     */
    fun refreshDownloadLocation() {
        val updater: suspend CoroutineScope.() -> Unit = { updateDownloadsSummary() }
        scope.launch(block = updater)
    }

    /**
     * Each of the three filters defaults to on. All seven combinations with at least one filter on
     * have their own label. When all three are off, the else branch shows the same label as when
     * all three are on.
     */
    fun updateDurationFilterSummary() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val short = prefs.getBoolean("filter_short", true)
        val long = prefs.getBoolean("filter_long", true)
        val live = prefs.getBoolean("filter_live", true)
        val label = when {
            short && long && live   -> getString(R.string.settings_filter_all_with_live)
            short && long && !live  -> getString(R.string.settings_filter_all_without_live)
            short && !long && live   -> getString(R.string.settings_filter_short_with_live)
            short && !long && !live  -> getString(R.string.settings_filter_short_only)
            !short && long && live   -> getString(R.string.settings_filter_long_with_live)
            !short && long && !live  -> getString(R.string.settings_filter_long_only)
            !short && !long && live  -> getString(R.string.settings_filter_live_only)
            else                     -> getString(R.string.settings_filter_all_with_live)
        }
        findViewById<TextView>(R.id.durationFilterSummary).text = label
    }

    /**
     * Only "playground" selects that label; the default "list" and any other value show the list
     * label.
     */
    fun updateFriendsViewSummary() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val mode = prefs.getString("friends_view_mode", "list") ?: "list"
        findViewById<TextView>(R.id.friendsViewSummary).text = if (mode == "playground") getString(R.string.settings_friends_view_playground) else getString(R.string.settings_friends_view_list)
    }

    /**
     * The badge and summary views are passed to InviteStatusUiUpdater, which runs on the scope.
     */
    fun loadInviteCount() {
        val view = findViewById<TextView>(R.id.inviteSummary)
        val badge = findViewById<TextView>(R.id.inviteCountBadge)
        val updater: suspend CoroutineScope.() -> Unit = { updateInviteStatus(this@SettingsActivity, badge, view) }
        scope.launch(block = updater)
    }

    /**
     * Only "large" selects the large label; every other value shows the compact label.
     */
    fun updateListDisplayModeSummary() {
        val prefs = getSharedPreferences("fenbenor_prefs", MODE_PRIVATE)
        val mode = prefs.getString("list_display_mode", "large") ?: "large"
        findViewById<TextView>(R.id.listDisplayModeSummary).text =
            if (mode == "large") getString(R.string.settings_list_display_large) else getString(R.string.settings_list_display_compact)
    }

    /**
     * Names are listed in ALL_TAGS order, not selection order. Selected ids missing from ALL_TAGS
     * are ignored. If nothing matches, the placeholder text is shown.
     */
    fun updateMusicStyleSummary() {
        val selected = MusicTags.getSelectedTags(this)
        val summary = MusicTags.ALL_TAGS
            .filter { it.id in selected }
            .joinToString(", ") { it.label }
        findViewById<TextView>(R.id.musicStyleSummary).text =
            summary.ifEmpty { getString(R.string.settings_music_style_placeholder) }
    }
}
