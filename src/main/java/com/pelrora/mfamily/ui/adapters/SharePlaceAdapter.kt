/*
 * Shows users as a checkable list and keeps two lists: every user, sorted by lowercased nickname,
 * and the filtered subset the RecyclerView actually displays. setUsers fills the full list and
 * filters it by the circle ids from the last filterByCircles call. filterChecked replaces the
 * visible subset with the checked users only. Both lists hold the same SharePlaceUser objects, so
 * a check set through a filtered row shows up in getCheckedUsers. ToggleViewHolder receives this
 * adapter and is the click listener for its row.
 */
package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.storage.model.UserItem
import com.pelrora.mfamily.ui.adapters.listitem.SharePlaceUser
import com.pelrora.mfamily.utils.ImageHelper
import kotlinx.android.synthetic.main.share_place_user.view.*

class SharePlaceAdapter(private val context: Context?, val listener: ToggleListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var allUsers: ArrayList<SharePlaceUser> = ArrayList()
    private var filteredUsers: ArrayList<SharePlaceUser> = ArrayList()
    // Starts empty, so until filterByCircles runs, setUsers leaves no user visible, because any()
    // over an empty id list is false for every user.
    private var circleIds: List<Long> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.share_place_user, parent, false)
        return ToggleViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ToggleViewHolder
        val user = getFilteredUser(position)
        val item = user.user
        ImageHelper.loadUserAvatar(item, viewHolder.itemView.userIcon)
        val userName = viewHolder.itemView.userName
        userName.text = user.user.nickname
        // Rows are reused, so the icon is set in both states: the full checkbox when checked, the
        // ellipse otherwise.
        viewHolder.itemView.checkIcon.setImageResource(if (user.isChecked) R.drawable.checkbox_full else R.drawable.to_do_task_ellipse)
        viewHolder.itemView.setOnClickListener(viewHolder)
    }

    fun getFilteredUser(position: Int): SharePlaceUser = filteredUsers[position]

    override fun getItemCount(): Int = filteredUsers.size

    fun setUsers(collection: Collection<UserItem>) {
        allUsers.addAll(collection.map { SharePlaceUser(it) })
        // Lowercasing makes the sort case-insensitive, so "bob" comes before "Carl"; raw
        // comparison would put every uppercase name first.
        allUsers = allUsers.sortedWith(Comparator { lhs, rhs ->
            return@Comparator lhs.user.nickname.toLowerCase().compareTo(rhs.user.nickname.toLowerCase())
        }).toCollection(ArrayList())
        filteredUsers = allUsers.filter {
            val circles = it.user.circles
            circles.any { circleIds.contains(it) }
        }.toCollection(ArrayList())
    }

    fun filterByCircles(circleIds: List<Long>) {
        this.circleIds = circleIds
        // Same rule as in setUsers: a user is shown when at least one of its circles is in the
        // given ids.
        filteredUsers = allUsers.filter {
            val circles1 = it.user.circles
            circles1.any { circleIds.contains(it) }
        }.toCollection(ArrayList())
        notifyDataSetChanged()
    }

    fun filterChecked() {
        // Ignores the circle filter; calling filterByCircles again brings it back.
        filteredUsers = allUsers.filter { it.isChecked }.toCollection(ArrayList())
        notifyDataSetChanged()
    }

    // Reads the full list, so it includes checked users that the current filter hides.
    fun getCheckedUsers(): List<SharePlaceUser> = allUsers.filter { it.isChecked }
}
