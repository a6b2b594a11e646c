/*
 * Maps side-sheet geometry onto one screen edge and gathers separate static helpers for colors,
 * attributes, inset indices, cue text sizes, coroutine timeouts, layout suppression and
 * WorkManager updates. An instance reads numeric fields from a SideSheetBehavior and chooses, by
 * whether edge is 0, between two formulas for offsets, swipe direction and margins. The
 * companion's only shared state is the suppressLayoutSupported flag. runWithTimeoutOrNull creates
 * a TimeoutJob and hands it to setupTimeout, which arms the delay and starts the block; only that
 * job's own timeout is turned into null.
 */
package unnamed

import android.content.res.Resources
import android.content.res.TypedArray
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import com.google.android.material.sidesheet.SideSheetBehavior
import org.xmlpull.v1.XmlPullParser
import java.util.LinkedHashSet
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Edge 0 selects the first branch of every geometry member, and any other value selects the
 * second.
 */
class SideSheetUtils(private val behavior: SideSheetBehavior<*>, private val edge: Int) {
   /**
    * For edge 0 this is n + o, otherwise m - l - o, both clamped to at least 0; for example m
    * 1080, l 300 and o 16 give 764, while a negative sum gives 0.
    */
   val maxOffset: Int
      get() {
         var offset: Int
         if (this.edge == 0) {
            offset = this.behavior.n
            val sheetBehavior = this.behavior
            offset = Math.max(0, offset + sheetBehavior.o)
         } else {
            offset = this.behavior.m
            val sheetBehavior = this.behavior
            offset = Math.max(0, offset - sheetBehavior.l - sheetBehavior.o)
         }

         return offset
      }

   /**
    * Edge 0 gives -(l + o), such as -316 for l 300 and o 16; other edges return m as is, with no
    * clamping.
    */
   val minOffset: Int
      get() {
         var offset: Int
         if (this.edge == 0) {
            offset = -this.behavior.l;
            val sheetBehavior = this.behavior
            offset -= sheetBehavior.o
         } else {
            offset = this.behavior.m
         }

         return offset
      }
   /**
    * Returns 1 for edge 0 and 0 for any other edge.
    */
   val swipeDirection: Int
   get() {
      return if (this.edge == 0) 1 else 0
   }

   /**
    * Edge 0 measures from the view's right side plus o, other edges from its left side minus o;
    * for example right 300 and o 16 give 316.
    */
   fun getChildEdgeOffset(view: View): Int {
      var offset: Int
      if (this.edge == 0) {
         offset = view.right
         val sheetBehavior = this.behavior
         offset += sheetBehavior.o
      } else {
         offset = view.left
         val sheetBehavior = this.behavior
         offset -= sheetBehavior.o
      }

      return offset
   }

   /**
    * Sets only the margin on the selected side and leaves the opposite margin untouched.
    */
   fun setMarginEdge(params: ViewGroup.MarginLayoutParams, margin: Int) {
      if (this.edge == 0) {
         params.leftMargin = margin
      } else {
         params.rightMargin = margin
      }
   }

    companion object {
       /**
        * Starts true and becomes false for good once a pre-29 suppressLayout call throws
        * NoSuchMethodError, so later calls skip the attempt.
        */
       var suppressLayoutSupported: Boolean = true

       /**
        * Reads the value only when the parser has the attribute in the android namespace;
        * inflation errors are logged and, like a missing attribute or a null result, yield
        * ComplexColor(null, null, 0).
        */
       @JvmStatic
       fun getComplexColor(array: TypedArray, parser: XmlPullParser, theme: Resources.Theme?, name: String, index: Int): ComplexColor {
          if (hasAndroidAttribute(parser, name)) {
             val value = TypedValue()
             array.getValue(index, value)
             val type = value.type
             // Color int types are used directly instead of inflating a resource
             if (type >= 28 && type <= 31) {
                val data = value.data
                return ComplexColor(null, null, data)
             }
             val resources = array.resources
             val resourceId = array.getResourceId(index, 0)
             val color: ComplexColor? = try {
                ComplexColor.inflate(resources, resourceId, theme)
             } catch (e: Exception) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e)
                null
             }
             if (color != null) {
                return color
             }
          }
          return ComplexColor(null, null, 0)
       }

       /**
        * True when the parser has any value for the attribute in the android namespace.
        */
       @JvmStatic
       fun hasAndroidAttribute(parser: XmlPullParser, name: String): Boolean {
          return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null
       }

       // Maps a single-bit inset type to its index
       @JvmStatic
       fun insetTypeIndex(type: Int): Int {
          // For example 16 gives 4; a combined or empty mask such as 3 or 0 matches no branch and
          // throws.
          return when (type) {
             1 -> 0
             2 -> 1
             4 -> 2
             8 -> 3
             16 -> 4
             32 -> 5
             64 -> 6
             128 -> 7
             256 -> 8
             else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
          }
       }

       /**
        * Without a theme the values come from resources alone, so theme attributes are not
        * resolved; with one, obtainStyledAttributes runs with no default style attribute or
        * resource. The caller owns the returned TypedArray and should recycle it.
        */
       @JvmStatic
       fun obtainAttributes(resources: Resources, theme: Resources.Theme?, set: AttributeSet, attrs: IntArray): TypedArray {
          if (theme == null) {
             return resources.obtainAttributes(set, attrs)
          }
          return theme.obtainStyledAttributes(set, attrs, 0, 0)
       }

       // Clears the text size and strips size spans embedded in the text
       @JvmStatic
       fun removeEmbeddedFontSizes(cue: CueBuilder) {
          // The size becomes -Float.MAX_VALUE and the type Int.MIN_VALUE; resolveTextSize hands
          // that size back unchanged.
          cue.textSize = -3.4028235E38f
          cue.textSizeType = Int.MIN_VALUE
          val text = cue.text
          if (text is Spanned) {
             // A Spanned that is not Spannable is copied into a SpannableString so spans can be
             // removed; text without spans is left as is.
             if (text !is Spannable) {
                cue.text = SpannableString.valueOf(text)
             }
             val spannable = cue.text as Spannable
             val length = spannable.length
             // Spans of every type are fetched, but only absolute and relative size spans are
             // removed, so other styling stays.
             for (span in spannable.getSpans(0, length, Any::class.java)) {
                if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                   spannable.removeSpan(span)
                }
             }
          }
       }

       /**
        * Scales the size by a height: type 0 uses innerHeight, 1 uses rawHeight, 2 returns size
        * unchanged; for example 0.05 with type 0 and innerHeight 1000 gives 50. A -Float.MAX_VALUE
        * size and unknown types both return -Float.MAX_VALUE.
        */
       @JvmStatic
       fun resolveTextSize(size: Float, sizeType: Int, rawHeight: Int, innerHeight: Int): Float {
          if (size == -3.4028235E38f) {
             return -3.4028235E38f
          }
          return when (sizeType) {
             0 -> size * innerHeight
             1 -> size * rawHeight
             2 -> size
             else -> -3.4028235E38f
          }
       }

       // Arms the timeout and runs the block undispatched, returning its result or COROUTINE_SUSPENDED
       @JvmStatic
       fun setupTimeout(timeout: TimeoutJob, block: suspend TimeoutJob.() -> Any?): Any? {
          // Registers the timeout with the Delay from the caller's context; the handle is disposed
          // when the job completes, so a finished block cancels the pending timeout.
          val handle = CoroutineHelpers.delayOf(timeout.continuation.context)
             .invokeOnTimeout(timeout.timeMillis, timeout, timeout.jobContext)
          timeout.invokeOnCompletion(false, true, DisposeOnCompletion(handle, 0))
          val result: Any? = try {
             // Runs the block on the current thread with the job as both receiver and completion;
             // a thrown error is wrapped so it takes the same completion path.
             block.startCoroutineUninterceptedOrReturn(timeout, timeout)
          } catch (e: Throwable) {
             CompletedWithError(e, false)
          }
          // If the block suspended, its result arrives later through the job, and the caller
          // suspends until then.
          if (result === COROUTINE_SUSPENDED) {
             return COROUTINE_SUSPENDED
          }
          val state = timeout.makeCompletingOnce(result)
          // Completion may still wait on child jobs, in which case the caller suspends too.
          if (state === JobStates.COMPLETING_WAITING_CHILDREN) {
             return COROUTINE_SUSPENDED
          }
          if (state is CompletedWithError) {
             val cause = state.cause
             // Only this job's own timeout is swallowed
             if (cause !is TimeoutCancelledException || cause.job !== timeout) {
                throw cause
             }
             // When the job ended by its own timeout but the block itself threw, the block's
             // exception is rethrown; otherwise the block's raw result is returned.
             if (result is CompletedWithError) {
                throw result.cause
             }
             return result
          }
          // Otherwise the completed state is unwrapped back into the block's value.
          return JobStates.unboxState(state)
       }

       @JvmStatic
       fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
          // From API 29 the call is made directly; below that it is tried on each call until it
          // throws NoSuchMethodError once.
          if (Build.VERSION.SDK_INT >= 29) {
             group.suppressLayout(suppress)
          } else if (suppressLayoutSupported) {
             try {
                group.suppressLayout(suppress)
             } catch (e: NoSuchMethodError) {
                suppressLayoutSupported = false
             }
          }
       }

       /**
        * Unknown ids throw, finished work is left as it is, and switching between periodic and
        * one-time throws, for example "Can't update Periodic Worker to OneTime Worker...".
        */
       @JvmStatic
       fun updateWork(
          processor: WorkProcessor,
          database: WorkDatabase,
          configuration: WorkConfig,
          schedulers: List<WorkScheduler>,
          newSpec: WorkSpec,
          names: LinkedHashSet<String>
       ) {
          val workSpecDao = database.workSpecDao()
          val id = newSpec.id
          val oldSpec = workSpecDao.getWorkSpec(id)
             ?: throw IllegalArgumentException("Worker with $id doesn't exist")
          if (CommonUtils.isFinished(oldSpec.state)) {
             return
          }
          if (oldSpec.isPeriodic xor newSpec.isPeriodic) {
             throw UnsupportedOperationException(
                "Can't update " + (if (oldSpec.isPeriodic) "Periodic" else "OneTime") + " Worker to " +
                   (if (newSpec.isPeriodic) "Periodic" else "OneTime") +
                   " Worker. Update operation must preserve worker's type."
             )
          }
          val enqueued = processor.isEnqueued(id)
          // Work not enqueued in the processor is cancelled in every scheduler first and scheduled
          // again after the update commits, so the schedulers see the new spec.
          if (!enqueued) {
             for (scheduler in schedulers) {
                scheduler.cancel(id)
             }
          }
          val updateTask = WorkSpecUpdateTask(database, oldSpec, newSpec, schedulers, id, names, enqueued)
          // The update task runs in one transaction; if run throws, endTransaction without
          // setTransactionSuccessful rolls back, the exception propagates and rescheduling is
          // skipped.
          database.beginTransaction()
          try {
             updateTask.run()
             database.setTransactionSuccessful()
          } finally {
             database.endTransaction()
          }
          if (!enqueued) {
             WorkSchedulers.schedule(configuration, database, schedulers)
          }
       }

       // Returns null when the block does not finish within timeMillis
       @JvmStatic
       suspend fun runWithTimeoutOrNull(timeMillis: Long, block: suspend TimeoutJob.() -> Any?): Any? {
          // A zero or negative timeout returns null at once without running the block.
          if (timeMillis <= 0L) {
             return null
          }
          var timeoutJob: TimeoutJob? = null
          try {
             // The job is built on the caller's continuation and kept in timeoutJob so the catch
             // can recognise its own timeout.
             return suspendCoroutineUninterceptedOrReturn { continuation ->
                val job = TimeoutJob(timeMillis, continuation)
                timeoutJob = job
                setupTimeout(job, block)
             }
          } catch (e: TimeoutCancelledException) {
             // A TimeoutCancelledException from a different job, such as an enclosing timeout, is
             // rethrown so that timeout can handle it.
             if (e.job !== timeoutJob) {
                throw e
             }
             return null
          }
       }
    }
}
