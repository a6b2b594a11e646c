/*
 * Shows the TV search screen: onCreate runs the base TV activity's setup first and then inflates
 * the search layout, and no other behaviour is defined here.
 */
package com.fenbenor.app.ui.tv;

import android.os.Bundle;

import com.fenbenor.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Search screen of the TV interface.
 */
public final class TvSearchActivity extends TvBaseActivity {

    public static final Companion Companion = new Companion(null);
    private static final String SEARCH_QUERY_PREFIX = "SEARCH_QUERY:";

    private static final String TAG = "TvSearch";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_search);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
