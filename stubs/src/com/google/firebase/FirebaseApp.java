// Stand-in for Firebase's FirebaseApp (com.google.firebase); no Firebase project here.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    // Test hook: whether initializeApp has been called.
    public static boolean isInitialized() {
        return instance != null;
    }

    // Test hook: back to not initialised.
    public static void reset() {
        instance = null;
    }
}
