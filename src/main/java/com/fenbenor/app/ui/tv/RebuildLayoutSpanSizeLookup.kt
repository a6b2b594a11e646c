/*
 * Lets a GridLayoutManager ask the adapter how many of cols spans each position fills.
 */
package com.fenbenor.app.ui.tv

import androidx.recyclerview.widget.GridLayoutManager

class RebuildLayoutSpanSizeLookup(private val adapter: TvGridAdapter, private val cols: Int) : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = adapter.spanSize(position, cols)
                }
