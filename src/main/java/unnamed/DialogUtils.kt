package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenbenor.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The app's dialog building blocks: titled bottom sheets with a vertical content column, sheet
 * buttons, a confirmation sheet and single/multi-choice lists.
 */
object DialogUtils {

    /**
     * A bottom sheet (not shown yet) with [title] on top; the second value is the column the
     * caller fills.
     */
    @JvmStatic
    fun createSheet(context: Context, title: String): Pair<BottomSheetDialog, LinearLayout> {
        val d = context.resources.displayMetrics.density
        val dialog = BottomSheetDialog(context, R.style.Theme_FenbeNor_BottomSheet)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding((20 * d).toInt(), (12 * d).toInt(), (20 * d).toInt(), (16 * d).toInt())
        root.setBackgroundColor(0xFF181818.toInt())
        val titleView = TextView(context)
        titleView.text = title
        titleView.textSize = 18f
        titleView.setTextColor(0xFFFFFFFF.toInt())
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.gravity = Gravity.CENTER
        titleView.setPadding(0, 0, 0, (12 * d).toInt())
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setContentView(root)
        return Pair(dialog, root)
    }

    /** The same titled sheet as [createSheet]. */
    @JvmStatic
    fun createDialog(context: Context, title: String): Pair<BottomSheetDialog, LinearLayout> = createSheet(context, title)

    /** A full-width sheet button: filled green when [primary], plain text otherwise. */
    @JvmStatic
    fun createButton(context: Context, label: String, primary: Boolean, onClick: Function0<*>): TextView {
        val d = context.resources.displayMetrics.density
        val button = TextView(context)
        button.text = label
        button.textSize = 15f
        button.gravity = Gravity.CENTER
        button.isClickable = true
        button.isFocusable = true
        button.setPadding(0, (12 * d).toInt(), 0, (12 * d).toInt())
        if (primary) {
            button.setTextColor(0xFFFFFFFF.toInt())
            button.setTypeface(button.typeface, Typeface.BOLD)
            button.background = GradientDrawable().apply {
                cornerRadius = 24 * d
                setColor(0xFF1DB954.toInt())
            }
        } else {
            button.setTextColor(0xFFB3B3B3.toInt())
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = (8 * d).toInt()
        button.layoutParams = params
        button.setOnClickListener { onClick.invoke() }
        return button
    }

    /**
     * A confirmation sheet: [confirmLabel] runs [onConfirm] (red when [destructive]); the cancel
     * button ([cancelLabel], "Cancel" when null) and cancelling the sheet run [onCancel]. [mask]
     * is the caller's default-argument mask and changes nothing.
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, title: String, message: String, confirmLabel: String, cancelLabel: String?,
        destructive: Boolean, onCancel: Function0<*>?, onConfirm: Function0<*>, mask: Int,
    ) {
        val (dialog, root) = createSheet(context, title)
        val d = context.resources.displayMetrics.density
        val messageView = TextView(context)
        messageView.text = message
        messageView.textSize = 14f
        messageView.setTextColor(0xFFB3B3B3.toInt())
        messageView.gravity = Gravity.CENTER
        messageView.setPadding(0, 0, 0, (12 * d).toInt())
        root.addView(messageView)
        var confirmed = false
        val confirm = createButton(context, confirmLabel, true) {
            confirmed = true
            dialog.dismiss()
            onConfirm.invoke()
        }
        if (destructive) {
            (confirm.background as GradientDrawable).setColor(0xFFE53935.toInt())
        }
        root.addView(confirm)
        root.addView(createButton(context, cancelLabel ?: context.getString(R.string.common_cancel), false) { dialog.cancel() })
        dialog.setOnCancelListener { if (!confirmed) onCancel?.invoke() }
        dialog.show()
    }

    /** [showConfirmDialog] for Kotlin callers with the confirm action as a trailing lambda. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, title: String, message: String, confirmLabel: String, cancelLabel: String?,
        destructive: Boolean, onCancel: Function0<*>?, onConfirm: () -> Unit,
    ) = showConfirmDialog(context, title, message, confirmLabel, cancelLabel, destructive, onCancel, onConfirm, 0)

    /** The name other callers use for [showConfirmDialog]. */
    @JvmStatic
    fun showConfirm(
        context: Context, title: String, message: String, confirmLabel: String, cancelLabel: String?,
        destructive: Boolean, onCancel: Function0<*>?, onConfirm: Function0<*>, mask: Int,
    ) = showConfirmDialog(context, title, message, confirmLabel, cancelLabel, destructive, onCancel, onConfirm, mask)

    /** The name other callers use for [showConfirmDialog]. */
    @JvmStatic
    fun V(
        context: Context, title: String, message: String, confirmLabel: String, cancelLabel: String?,
        destructive: Boolean, onCancel: Function0<*>?, onConfirm: Function0<*>, mask: Int,
    ) = showConfirmDialog(context, title, message, confirmLabel, cancelLabel, destructive, onCancel, onConfirm, mask)

    /** A single-choice list; picking a row closes it and hands the row's index to [onSelected]. */
    @JvmStatic
    fun showSingleChoice(context: Context, title: String, items: Array<String>, checkedItem: Int, onSelected: (Int) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(items, checkedItem) { dialog, which ->
                dialog.dismiss()
                onSelected(which)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /** The same single-choice list as [showSingleChoice]. */
    @JvmStatic
    fun showChoiceDialog(context: Context, title: String, items: Array<String>, checkedItem: Int, onSelected: (Int) -> Unit) =
        showSingleChoice(context, title, items, checkedItem, onSelected)

    /** A multi-choice list; OK hands the final ticks (one per item) to [onDone]. */
    @JvmStatic
    fun showMultiChoice(context: Context, title: String, items: Array<String>, checked: BooleanArray, onDone: (BooleanArray) -> Unit) {
        val state = checked.copyOf()
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMultiChoiceItems(items, state) { _, which, isChecked -> state[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ -> onDone(state) }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
}
