/*
 * Boots the Robolectric application under SDK 35 and checks that the created application is
 * FenbeNorApp and that Firebase and its messaging singleton can be fetched once start-up has run.
 */
package com.fenbenor.app.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbenor.app.FenbeNorApp;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** App start: FenbeNorApp.onCreate asks FirebaseMessaging for the token without throwing (the shipped config initialises Firebase). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStartTest {
    @Test
    public void appStartsWithFirebaseInitialised() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FenbeNorApp);
        // FirebaseApp.getInstance throws when no default app was initialised, so getting past this
        // call already shows that start-up set Firebase up.
        assertNotNull(FirebaseApp.getInstance());
        assertNotNull(FirebaseMessaging.getInstance());
    }
}
