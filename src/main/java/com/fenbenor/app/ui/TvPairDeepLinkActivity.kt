package com.fenbenor.app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fenbenor.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import unnamed.DispatchAction
import unnamed.ScreenAwakeActivity
import kotlin.jvm.internal.Ref

/**
 * Opened from the TV's pairing QR code (`fenbenor://pair?code=123456`, see TvPairQrGenerator.pairUrl). It asks the user to
 * confirm the pairing; confirming runs DispatchAction case 4, which posts the code
 * (`POST /api/tv-pair/confirm`), shows the result and closes. Cancelling just closes.
 */
class TvPairDeepLinkActivity : ScreenAwakeActivity() {

    @JvmField
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val raw = uri?.getQueryParameter("code") ?: uri?.lastPathSegment ?: ""
        val code = raw.filter { it.isDigit() }
        if (code.length != 6) {
            Toast.makeText(this, getString(R.string.tv_pair_invalid_code), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        showConfirmDialog(code)
    }

    private fun showConfirmDialog(code: String) {
        val d = resources.displayMetrics.density
        val dialog = BottomSheetDialog(this, R.style.Theme_FenbeNor_BottomSheet)
        // Set by the confirm action, so dismissing after a confirm does not close the screen early.
        val confirmed = Ref.BooleanRef()

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding((20 * d).toInt(), (16 * d).toInt(), (20 * d).toInt(), (16 * d).toInt())

        val title = TextView(this)
        title.text = getString(R.string.tv_pair_confirm_title)
        title.textSize = 18f
        title.setTypeface(title.typeface, Typeface.BOLD)
        title.gravity = Gravity.CENTER
        root.addView(title)

        val message = TextView(this)
        message.text = getString(R.string.tv_pair_confirm_message_fmt, code.substring(0, 3) + " " + code.substring(3))
        message.gravity = Gravity.CENTER
        message.setPadding(0, (8 * d).toInt(), 0, (16 * d).toInt())
        root.addView(message)

        val confirmBtn = TextView(this)
        confirmBtn.id = R.id.tvPairConfirmBtn
        confirmBtn.text = getString(R.string.dialog_pair)
        confirmBtn.gravity = Gravity.CENTER
        confirmBtn.setPadding(0, (12 * d).toInt(), 0, (12 * d).toInt())
        confirmBtn.setOnClickListener { DispatchAction(confirmed, code, dialog, this, 4).invoke() }
        root.addView(confirmBtn)

        val cancelBtn = TextView(this)
        cancelBtn.id = R.id.tvPairCancelBtn
        cancelBtn.text = getString(R.string.common_cancel)
        cancelBtn.gravity = Gravity.CENTER
        cancelBtn.setPadding(0, (12 * d).toInt(), 0, (12 * d).toInt())
        cancelBtn.setOnClickListener { dialog.dismiss() }
        root.addView(cancelBtn)

        dialog.setContentView(root)
        dialog.setOnDismissListener { if (!confirmed.element) finish() }
        dialog.show()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
