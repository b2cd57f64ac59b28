/*
 * Builds one page view for each PremiumPage when the pager asks for it. instantiateItem returns
 * the page view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem can cast the key back to a View and remove it.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.ui.adapters.listitem.PremiumPage

class PremiumPagerAdapter(private val context: Context, private val pages: List<PremiumPage>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val pageView = inflater.inflate(R.layout.premium_page, container, false)
        val image = pageView.findViewById(R.id.image) as ImageView
        val title = pageView.findViewById(R.id.title) as TextView
        val header = pageView.findViewById(R.id.header) as TextView

        val item = pages[position]
        image.setImageResource(item.imageRes)
        // The title is parsed as HTML and kept spannable so its markup shows. Its size is read as
        // sp from the page item.
        title.setText(Html.fromHtml(item.title), TextView.BufferType.SPANNABLE)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleTextSize)

        val h = item.header

        // A page without a header hides that view, so no empty line is left.
        if (h == null) {
            header.visibility = View.GONE
        } else {
            header.visibility = View.VISIBLE
            header.text = h
        }

        // Inflating with attachToRoot false does not add the view, so the page is added to the
        // container here.
        container.addView(pageView)

        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
