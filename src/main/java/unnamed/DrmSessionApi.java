/*
 * Contract for a DRM backend covering provisioning, opening and closing sessions, building key
 * requests, applying key responses, reading properties and creating a crypto session. The byte[]
 * session id returned by openSession is the handle passed to every session-scoped method, and
 * release ends use of the backend.
 */
package unnamed;

import android.media.DeniedByServerException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DrmSessionApi {

   KeyedBytes getProvisionRequest();

   void provideProvisionResponse(byte[] response) throws DeniedByServerException;

   byte[] openSession() throws MediaDrmException;

   void closeSession(byte[] sessionId);

   KeyRequest getKeyRequest(byte[] sessionId, List schemeDatas, int keyType, HashMap optionalParameters) throws NotProvisionedException;

   boolean isValidResponse(byte[] responseBody, String expectedMessageType);

   byte[] provideKeyResponse(byte[] sessionId, byte[] responseData) throws DeniedByServerException, NotProvisionedException;

   void restoreKeys(byte[] sessionId, byte[] keySetId);

   Map getPropertyValues(byte[] sessionId);

   void setEventListener(DrmEventListener listener);

   int getMaxSessionCount();

   LicenseResponse createCryptoSession(byte[] sessionId);

   /**
    * The default does nothing, so implementations may leave it out.
    */
   default void setSessionCallback(byte[] sessionId, SessionCallback callback) {}

   void release();

}
