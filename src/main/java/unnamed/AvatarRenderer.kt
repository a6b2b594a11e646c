package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import com.google.gson.Gson
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.avatar.AvatarView
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

object AvatarRenderer {

    const val TAG = "AvatarRenderer"

    @JvmField
    val bitmapCache = ConcurrentHashMap<String, Bitmap>()
    /**
     * Per resolved URL, marks a load as already started so later draws do not request it again.
     */
    private val pendingLoads = ConcurrentHashMap<String, Boolean>() // prevent duplicate loads

    @JvmField
    var imageLoader: coil.ImageLoader? = null
    private var baseUrl: String? = null
    
    // Current user avatar from preferences
    @JvmField
    var currentAvatar: ColorPalette? = null
    @JvmField
    var currentNickname: String = ""

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
    }
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Cache of known avatar specs for all users (lowercased nickname -> AvatarSpec)
    @JvmField
    val avatarSpecs = ConcurrentHashMap<String, AvatarSpec>()

    // Register an avatar for a specific user
    fun registerAvatar(nickname: String, avatarType: String?, data: String?) {
        // Null and "initials" types are not stored (one stored before is dropped), so
        // applyRegisteredAvatar shows initials for those users.
        if (nickname.isBlank()) return
        if (avatarType == null || avatarType == "initials") {
            avatarSpecs.remove(nickname.lowercase())
            return
        }
        // Keys are lowercased so lookups match regardless of nickname case.
        avatarSpecs[nickname.lowercase()] = AvatarSpec(avatarType, data)
    }

    // Load and cache current user's avatar from preferences
    fun loadCurrentUserAvatar(context: Context) {
        // Same preferences file and nickname key as the fallback in showCurrentAvatar.
        val prefs = context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        val nickname = prefs.getString("user_nickname", "") ?: ""
        currentNickname = nickname
        currentAvatar = AvatarStore.readSavedAvatar(context)
        
        // Also register the current user's avatar under their nickname
        if (currentAvatar != null && nickname.isNotBlank()) {
            // Only DiceBear and photo avatars get a type; any other kind skips registration below.
            val type = when (currentAvatar) {
                is DiceBearAvatar -> "dicebear"
                is PhotoAvatar -> "photo"
                else -> null
            }
            val data = when (currentAvatar) {
                is DiceBearAvatar -> Gson().toJson((currentAvatar as DiceBearAvatar).params)
                is PhotoAvatar -> (currentAvatar as PhotoAvatar).url
                else -> null
            }
            
            if (type != null) {
                registerAvatar(nickname, type, data)
            }
            
            // Pre-load the avatar bitmap
            loadBitmap(context, avatarSource(type, data))
        }
    }

    /**
     * Draws an initials avatar on a gradient background.
     */
    @JvmStatic
    fun drawInitials(canvas: Canvas, nickname: String, cx: Float, cy: Float, radius: Float) {
        val colors = AvatarStore.gradientColors(nickname)

        // Draw gradient background (diagonal gradient based on nickname hash)
        val angle = (abs(nickname.hashCode()) % 8) * 45f // multiple of 45 degrees
        val angleRad = Math.toRadians(angle.toDouble())
        // The gradient spans the full diameter through the centre; at 0 degrees it runs from cx -
        // radius to cx + radius.
        val offsetX = (cos(angleRad) * radius).toFloat()
        val offsetY = (sin(angleRad) * radius).toFloat()

        val gradShader = LinearGradient(
            cx - offsetX, cy - offsetY,
            cx + offsetX, cy + offsetY,
            colors[0], colors[1],
            Shader.TileMode.CLAMP
        )
        // circlePaint is shared with the placeholder branch of drawAvatar, which clears this
        // shader before use.
        circlePaint.shader = gradShader
        canvas.drawCircle(cx, cy, radius, circlePaint)

        // Add subtle radial gradient for depth
        val depthShader = RadialGradient(
            cx - radius * 0.3f, cy - radius * 0.3f,
            radius * 0.8f,
            intArrayOf(0x30FFFFFF, 0), // Semi-transparent white to transparent
            null,
            Shader.TileMode.CLAMP
        )
        // Highlight centred 0.3 radius up and left with 0.8 radius reach, fading from white at
        // alpha 0x30 to transparent.
        gradientPaint.shader = depthShader
        canvas.drawCircle(cx, cy, radius, gradientPaint)

        // Draw initials
        textPaint.textSize = radius * 0.85f
        // ascent is negative and descent positive, so this baseline puts the middle of the glyph
        // box at cy.
        val textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(AvatarStore.initials(nickname), cx, textY, textPaint)
    }

    // Draw avatar with full fallback logic:
    // - Draws the cached bitmap clipped to a circle when available
    // - Otherwise draws a placeholder circle and starts loading the bitmap
    // - Draws gradient+initials when there is no avatar URL
    @JvmStatic
    fun drawAvatar(canvas: Canvas, nickname: String, avatarType: String?, avatarData: String?,
                   cx: Float, cy: Float, radius: Float, context: Context?) {
        
        // Resolve the avatar URL from the type and data
        val avatarUrl = avatarSource(avatarType, avatarData)
        // Null for unknown or initials types and for DiceBear data that fails to parse.
        if (avatarUrl == null) {
            // No avatar URL, draw initials
            drawInitials(canvas, nickname, cx, cy, radius)
            return
        }

        // Same resolved key that loadBitmap checks, so relative and absolute forms of a URL share
        // an entry.
        val cacheKey = resolveUrl(avatarUrl)
        val cached = bitmapCache[cacheKey]
        
        // Scaling by the shorter side makes the bitmap cover the circle. E.g. 200x100 with radius
        // 50 gives scale 1.0, and the sides past the circle are cut off.
        if (cached != null) {
            // Bitmap is cached, draw circular clipped version scaled to cover the circle
            val scale = radius * 2f / minOf(cached.width, cached.height)
            
            val bitmapShader = BitmapShader(
                cached, 
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            
            // Scale first, then translate, so the scaled bitmap is centred on (cx, cy). In the
            // example the offset is cx - 100, cy - 50.
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            matrix.postTranslate(
                cx - cached.width * scale / 2f,
                cy - cached.height * scale / 2f
            )
            bitmapShader.setLocalMatrix(matrix)
            
            bitmapPaint.shader = bitmapShader
            canvas.drawCircle(cx, cy, radius, bitmapPaint)
            // Cleared so the shared paint does not keep a reference to this bitmap between draws.
            bitmapPaint.shader = null
        } else {
            // Bitmap not there yet, draw placeholder and load
            circlePaint.shader = null
            // The shader was cleared above because drawInitials leaves a gradient on this paint,
            // which would override the colour.
            circlePaint.color = 0xFF2A2A2A.toInt()
            canvas.drawCircle(cx, cy, radius, circlePaint)
            
            // loadBitmap skips URLs that are already loading
            if (context != null) {
                // With no context only the placeholder is drawn, and no load starts.
                loadBitmap(context, avatarUrl)
            }
        }
    }

    /** Resolve a potential relative avatar URL to a full URL */
    private fun resolveUrl(url: String): String =
        if (url.startsWith("http")) url else (baseUrl ?: ApiClient.baseUrlForHealthCheck) + url

    /**
     * Both values are set only once; later calls keep the first loader and base URL.
     */
    @JvmStatic
    fun ensureInitialized(context: Context) {
        if (imageLoader == null) {
            imageLoader = coil.ImageLoader.Builder(context.applicationContext).build()
        }
        if (baseUrl == null) {
            baseUrl = ApiClient.baseUrlForHealthCheck
        }
    }

    /** Load a bitmap from URL once, unless it is already cached or loading */
    fun loadBitmap(context: Context, avatarUrl: String?) {
        if (avatarUrl == null) return
        
        val url = resolveUrl(avatarUrl)
        
        // Skip if already loaded or loading
        if (bitmapCache.containsKey(url) || pendingLoads.putIfAbsent(url, true) != null) return

        ensureInitialized(context)

        val request = coil.request.ImageRequest.Builder(context.applicationContext)
            .data(url)
            .transformations(AvatarStore.toReadOnlyList(arrayOf<coil.transform.Transformation>(coil.transform.CircleCropTransformation()).toList()))
            .target(AvatarBitmapTarget(url, 0, false))
            .allowHardware(false)
            .build()

        imageLoader?.enqueue(request)
    }

    /** A finished avatar load: the bitmap joins the cache, and a failed URL may be tried again. */
    fun onAvatarLoaded(url: String, bitmap: Bitmap?) {
        if (bitmap != null) bitmapCache[url] = bitmap
        pendingLoads.remove(url)
    }

    /** The bitmap cache, keyed by resolved avatar URL. */
    val cache: ConcurrentHashMap<String, Bitmap> get() = bitmapCache

    /** The cache key of an avatar type/data pair: its resolved image URL. */
    fun cacheKeyFor(avatarType: String?, avatarData: String?): String? =
        avatarSource(avatarType, avatarData)?.let { resolveUrl(it) }

    /** Re-reads the user's saved avatar and preloads its picture. */
    fun refresh(context: Context) = loadCurrentUserAvatar(context)

    // Avatar image URL for a type/data pair: a DiceBear URL or the photo path
    fun avatarSource(avatarType: String?, avatarData: String?): String? = when (avatarType) {
        "dicebear" -> try {
            // Gson returns null for null data, so null or malformed data throws here or in the URL
            // call. Both give null.
            val params = Gson().fromJson(avatarData, DiceBearParams::class.java)
            params.toDiceBearUrl(256)
        } catch (e: Exception) { null }
        "photo" -> avatarData
        else -> null
    }

    // Apply a specific saved avatar to an AvatarView
    @JvmStatic
    fun applyAvatar(view: AvatarView, nickname: String, avatarType: String?, avatarData: String?) {
        when (avatarType) {
            "dicebear" -> {
                try {
                    // On a parse failure the view shows initials instead.
                    val params = Gson().fromJson(avatarData, DiceBearParams::class.java)
                    view.setAvatar(DiceBearAvatar(params))
                } catch (e: Exception) {
                    view.setNickname(nickname)
                }
            }
            "photo" -> {
                // Photo paths are resolved against the base URL before the view gets them.
                val resolvedUrl = resolveUrl(avatarData ?: "")
                view.setAvatar(PhotoAvatar(resolvedUrl))
            }
            else -> view.setNickname(nickname)
        }
    }

    // Apply registered avatar for a user, or fallback to initials.
    fun applyRegisteredAvatar(view: AvatarView, nickname: String) {
        // Lowercased to match the keys written by registerAvatar.
        val spec = avatarSpecs[nickname.lowercase()]
        if (spec != null) {
            applyAvatar(view, nickname, spec.type, spec.data)
        } else {
            view.setNickname(nickname)
        }
    }

    // Show current user's avatar based on preferences
    @JvmStatic
    fun showCurrentAvatar(view: AvatarView, context: Context) {
        // Reads preferences directly when loadCurrentUserAvatar has not stored an avatar.
        val avatar = currentAvatar ?: AvatarStore.readSavedAvatar(context)
        when (avatar) {
            is DiceBearAvatar -> view.setAvatar(avatar)
            is PhotoAvatar -> {
                val resolvedUrl = resolveUrl(avatar.url)
                view.setAvatar(PhotoAvatar(resolvedUrl))
            }
            is InitialsAvatar -> view.setAvatar(avatar)
            else -> {
                // Fallback to initials with current nickname
                val nick = currentNickname.ifEmpty {
                    // Used only when no nickname was cached by loadCurrentUserAvatar.
                    context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                        .getString("user_nickname", "") ?: ""
                }
                view.setNickname(nick)
            }
        }
    }
}

/** A known avatar of another user: its type ("dicebear"/"photo") and data (params JSON or URL). */
data class AvatarSpec(val type: String, val data: String?)

/** Receives one avatar picture for [AvatarRenderer]'s cache, keyed by its resolved [url]. */
class AvatarBitmapTarget(private val url: String, private val kind: Int, private val keepPending: Boolean) : coil.target.Target {
    override fun onSuccess(result: android.graphics.drawable.Drawable) {
        AvatarRenderer.onAvatarLoaded(url, (result as? android.graphics.drawable.BitmapDrawable)?.bitmap)
    }

    override fun onError(error: android.graphics.drawable.Drawable?) {
        AvatarRenderer.onAvatarLoaded(url, null)
    }
}
