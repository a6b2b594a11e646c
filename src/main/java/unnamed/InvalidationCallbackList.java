/*
 * Tracks remote invalidation callbacks for a multi-instance invalidation service. When a
 * callback's process dies, it drops that client's entry using the cookie registered with the
 * callback.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

/**
 * Список удалённых callback'ов; когда callback умирает, запись клиента удаляется по cookie.
 */
public final class InvalidationCallbackList extends RemoteCallbackList {
	public final MultiInstanceInvalidationService service;

	public InvalidationCallbackList(MultiInstanceInvalidationService multiInstanceInvalidationService) {
		this.service = multiInstanceInvalidationService;
	}

	@Override
	public final void onCallbackDied(IInterface iInterface, Object obj) {
		RemoteInvalidationCallback callback = (RemoteInvalidationCallback) iInterface;
		Nc.r(callback, "callback");
		Nc.r(obj, "cookie");
		// The cookie must be the Integer given at registration; any other type fails the cast.
		this.service.h.remove((Integer) obj);
	}
}
