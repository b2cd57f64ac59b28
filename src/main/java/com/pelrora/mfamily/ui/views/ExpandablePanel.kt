/*
 * A LinearLayout that shows one content child either at its full measured height or at a fixed
 * collapsed height, and switches between the two on request. The handle, content and optional
 * wrapper ids come from attributes read in init, and onFinishInflate resolves them to child views.
 * onMeasure measures the content at panelWidth with no height limit, stores that height, and
 * rewrites the content's layout height when the state or the relevant height changed. setExpanded
 * then either sets that layout height directly or starts an ExpandAnimation between the two stored
 * heights, and the companion toggle flips the current state with animation.
 */
package com.pelrora.mfamily.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import com.view.ids.ViewStyleables

class ExpandablePanel @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Height in pixels used for the content while collapsed, default 0; onMeasure hides the
     * wrapper whenever the content measures shorter than this.
     */
    private var collapsedHeight: Int = 0
    private var animationDuration: Long = 0

    private val wrapperId: Int
    private val handleId: Int
    private val contentId: Int

    /**
     * Content height from the latest onMeasure pass. setExpanded uses it as the expanded target,
     * so it stays 0 until the first measure.
     */
    private var contentHeight: Int = 0

    private var handleView: View? = null

    private var contentView: View? = null
    private var contentWrapper: ViewGroup? = null

    private val hasWrapper: Boolean

    var isExpanded: Boolean = false
        private set

    /**
     * True until the first onMeasure, which forces the content's layout height to be set once,
     * whatever the cached heights are.
     */
    private var firstLayout = true

    /**
     * Passed as an EXACTLY width spec when measuring the content, so until setPanelWidth is called
     * the content is measured zero pixels wide.
     */
    private var panelWidth: Int = 0

    fun setPanelWidth(width: Int) {
        panelWidth = width
    }


    init {

        val typedArray = context.obtainStyledAttributes(attrs,
                ViewStyleables.ExpandablePanel, 0, 0)

        // Styleable indices: 0 animationDuration, 1 collapsedHeight, 2 content, 3 handle, 4 hasWrapper, 5 wrapper
        collapsedHeight = typedArray.getDimension(1, 0f).toInt()

        // Duration in milliseconds, 300 when the attribute is absent; it is stored as a Long
        // because Animation.duration takes a long.
        animationDuration = typedArray.getInteger(0, 300).toLong()

        val handleId = typedArray.getResourceId(3, 0)
        // A resource id of 0 means the attribute is missing, so inflation fails here before any
        // child lookup is tried.
        if (handleId == 0) {
            throw IllegalArgumentException("The handle attribute is required and must refer "
                    + "to a valid child.")
        }

        val contentId = typedArray.getResourceId(2, 0)
        if (contentId == 0) {
            throw IllegalArgumentException("The content attribute is required and must refer "
                    + "to a valid child.")
        }

        val wrapperId = typedArray.getResourceId(5, 0)
        hasWrapper = typedArray.getBoolean(4, false)
        // The wrapper id is kept only when hasWrapper is true, so a wrapper attribute without the
        // flag is ignored and onFinishInflate skips that lookup.
        this.wrapperId = if (hasWrapper) wrapperId else 0
        this.handleId = handleId
        this.contentId = contentId

        // The TypedArray must be recycled after use, and every value needed has already been
        // copied into fields above.
        typedArray.recycle()
    }

    /**
     * Runs after the children are inflated, so the ids read in init can be resolved now; a handle
     * id that isn't found fails with IllegalArgumentException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        handleView = findViewById<View>(handleId)
        if (handleView == null) {
            throw IllegalArgumentException("The handle attribute is must refer"
                    + " to an existing child.")
        }

        if (wrapperId != 0) {
            // The cast requires the wrapper id to name a ViewGroup.
            contentWrapper = findViewById<View>(wrapperId) as ViewGroup
        }

        contentView = findViewById<View>(contentId) as View
        if (contentView == null) {
            throw IllegalArgumentException("The content attribute must refer"
                    + " to an existing child.")
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The old heights are kept so the pass can tell whether the content's layout height has to
        // be rewritten.
        val oldContentHeight = contentHeight
        val oldCollapsedHeight = collapsedHeight

        if (contentView != null)
            // An UNSPECIFIED height spec yields the content's natural full height, independent of
            // its current layout height, which may be the collapsed one.
            contentView!!.measure(View.MeasureSpec.makeMeasureSpec(panelWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        contentHeight = if (contentView != null) contentView!!.measuredHeight else 0

        // Example: with collapsedHeight 120, content measuring 80 hides the wrapper and content
        // measuring 200 shows it.
        if (contentHeight < collapsedHeight) {
            contentWrapper?.visibility = View.GONE
        } else {
            contentWrapper?.visibility = View.VISIBLE
        }

        // If expanded and the content grew from 200 to 260, the layout height becomes 260; while
        // collapsed, a change in content height leaves the layout height as it is.
        if (firstLayout || isExpanded && oldContentHeight != contentHeight || !isExpanded && oldCollapsedHeight != collapsedHeight) {
            val lp = contentView?.layoutParams
            if (lp != null) lp.height = if (isExpanded) contentHeight else collapsedHeight
            contentView?.layoutParams = lp
        }
        if (firstLayout) {
            firstLayout = false
        }
        // super.onMeasure runs last so the LinearLayout measures its children with the updated
        // layout height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Returns at once when the state already matches. isExpanded is set at the end in both
     * branches, so it reports the target state immediately, even while an animation is still
     * running.
     */
    fun setExpanded(expanded: Boolean, animation: Boolean) {
        if (this.isExpanded == expanded) {
            return
        }
        val lp = contentView?.layoutParams
        if (animation) {
            // The arguments are the start and end heights: collapsed to content height when
            // expanding, and content to collapsed height when collapsing.
            val animation: Animation = if (expanded) {
                ExpandAnimation(this,
                        collapsedHeight, contentHeight)
            } else {
                ExpandAnimation(this,
                        contentHeight, collapsedHeight)
            }
            animation.duration = animationDuration
            val contentParams = contentView?.layoutParams
            // A content layout height of 0 is raised to 1 pixel and laid out again before the
            // animation starts.
            if (contentParams != null && contentParams.height == 0) {
                val lp1 = contentView?.layoutParams
                if (lp1 != null) lp1.height = 1
                contentView?.layoutParams = lp1
                contentView?.requestLayout()
            }
            contentView?.startAnimation(animation)
        } else {
            // Without animation the target height is applied at once; assigning the layout params
            // makes the view request a new layout.
            if (lp != null) lp.height = if (expanded) contentHeight else collapsedHeight
            contentView?.layoutParams = lp
        }
        isExpanded = expanded
    }

    companion object {
        @JvmStatic
        fun toggle(p: ExpandablePanel) {
            p.setExpanded(!p.isExpanded, true)
        }

        @JvmStatic
        fun getContentView(p: ExpandablePanel): View? {
            return p.contentView
        }
    }
}
