/*
 * Gives each grid item half the spacing on every side, so neighbours sit one full spacing apart.
 */
package com.fenbenor.app.ui.tv

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SetupGridItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val s = spacing
                // Integer halves: spacing 15 gives 7 per side, so inner gaps are 14.
                outRect.set(s / 2, s / 2, s / 2, s / 2)
            }
        }
