/*
 * Same as RebuildLayoutSpanSizeLookup: the adapter picks each position's span out of cols.
 */
package com.fenbenor.app.ui.tv

import androidx.recyclerview.widget.GridLayoutManager

class SetupGridSpanSizeLookup(private val adapter: TvGridAdapter, private val cols: Int) : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = adapter.spanSize(position, cols)
        }
