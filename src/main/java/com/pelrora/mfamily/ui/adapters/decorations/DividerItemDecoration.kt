/*
 * Draws a resource drawable as a divider after each RecyclerView child that shouldDrawDivider
 * accepts, and reserves space for it next to that child. The init block fixes the orientation to
 * VERTICAL. onDraw therefore draws horizontal lines across the list width, less padding and the
 * start and end margins, and getItemOffsets adds divider.intrinsicHeight below each accepted item.
 * Subclasses choose which items get a divider by overriding shouldDrawDivider, which both drawing
 * and offsets consult.
 */
package com.pelrora.mfamily.ui.adapters.decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.carrotrocket.geozilla.R

/**
 * DividerItemDecoration allows the application to specify a divider drawable between items
 * on a RecyclerView.
 */
open class DividerItemDecoration(
        context: Context?,
        dividerRes: Int,
        private val startMargin : Int = 0,
        private val endMargin : Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * The given divider with no margins.
     */
    constructor(context: Context?, dividerRes: Int): this(context, dividerRes, 0)

    /**
     * The given divider with a start margin and no end margin.
     */
    constructor(context: Context?, dividerRes: Int, startMargin: Int): this(context, dividerRes, startMargin, 0)

    companion object {
        private val HORIZONTAL = 0
        private val VERTICAL = 1
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    private val divider: Drawable
    private var orientation: Int = 0

    init {
        // context must be non-null here, because the !! throws otherwise.
        divider = context!!.resources.getDrawable(dividerRes)
        setOrientation(VERTICAL)
    }

    private fun setOrientation(orientation: Int) {
        // Only HORIZONTAL (0) and VERTICAL (1) are accepted; any other value throws.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("invalid orientation")
        }
        this.orientation = orientation
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // VERTICAL means items stack top to bottom, so the dividers between them are horizontal
        // lines.
        if (orientation == VERTICAL) {
            drawHorizontalDivider(c, parent)
        } else {
            drawVerticalDivider(c, parent)
        }
    }

    private fun drawVerticalDivider(c: Canvas, parent: RecyclerView) {
        // The line spans the list height less padding, with startMargin applied at the top and
        // endMargin at the bottom.
        val top = parent.paddingTop + startMargin
        val bottom = parent.height - parent.paddingBottom - endMargin
        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val child = parent.getChildAt(i)
            if (shouldDrawDivider(child, parent)) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val left = child.right + params.rightMargin + Math.round(ViewCompat.getTranslationX(child))
                val right = left + divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

    private fun drawHorizontalDivider(c: Canvas, parent: RecyclerView) {
        // Example: width 1080, no padding, startMargin 72 and endMargin 0 give a line from x=72 to
        // x=1080.
        val left = parent.paddingLeft + startMargin
        val right = parent.width - parent.paddingRight - endMargin

        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val child = parent.getChildAt(i)
            if (shouldDrawDivider(child, parent)) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The line starts just below the child's bottom margin, shifted by the rounded
                // translationY of the child.
                val top = child.bottom + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child))
                val bottom = top + divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

    open fun shouldDrawDivider(child: View, parent: RecyclerView): Boolean{
        return true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Space is reserved only for children that get a divider, so the offsets and the drawn
        // lines stay in step. Other children get the default zero offsets.
        if (shouldDrawDivider(view, parent)) {
            if (orientation == VERTICAL) {
                outRect.set(0, 0, 0, divider.intrinsicHeight)
            } else {
                outRect.set(0, 0, divider.intrinsicWidth, 0)
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
