package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Отвечает на запрос в друзья (принять или отклонить).
 *
 * @param accept true = принять, false = отклонить.
 * @param cardView карточка со входящим запросом — анимируется и убирается после ответа.
 *
 * При принятии дополнительно обновляются друзья и пузыри на главном экране.
 */
internal suspend fun MainActivity.respondFriendRequest(
    cardView: android.widget.FrameLayout, friendshipId: Int, userName: String, accept: Boolean
) {
    // Блок try-catch на случай сетевой ошибки
    try {
        // The body carries only friendship_id; accept decides which endpoint receives it.
        val body = com.google.gson.JsonObject().apply { addProperty("friendship_id", friendshipId) }
        val path = if (accept) "/api/friend-request/accept" else "/api/friend-request/reject"
        // IO → сеть
        withContext(Dispatchers.IO) {
            // Запрос принять/отклонить
            ApiClient.post(path, body)
        }
        // Анимируем исчезновение карточки (alpha + translationX)
        cardView.animate().alpha(0f).translationX(cardView.width.toFloat()).setDuration(250)
            .withEndAction { cardView.visibility = android.view.View.GONE }.start()
        // Reached only if the post did not throw; on failure the card stays visible.
        if (accept) {
            android.widget.Toast.makeText(
                this@respondFriendRequest,
                getString(R.string.toast_now_friend_fmt, userName),
                android.widget.Toast.LENGTH_SHORT
            ).show()
            // Runs while the card animation is still playing, without waiting for it to end.
            refreshFriends()
            loadFriendBubbles()
        }
    } catch (e: Exception) {
        // Показывает общее сообщение об ошибке
        android.widget.Toast.makeText(
            this@respondFriendRequest,
            getString(R.string.common_error),
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
