package com.pelrora.mfamily.ui.adapters

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.support.v7.widget.DefaultItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.storage.model.TaskItem.TaskStatus.COMPLETED
import com.pelrora.mfamily.storage.model.TaskItem.TaskStatus.DELETED
import com.pelrora.mfamily.storage.model.TaskItem.TaskStatus.REASSIGNED
import com.pelrora.mfamily.ui.adapters.decorations.DividerDecoration
import com.pelrora.mfamily.ui.adapters.listitem.TaskSelectItem
import com.pelrora.mfamily.ui.circles.CircleItemTouchCallback
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog
import com.pelrora.mfamily.ui.dialogs.FromSource
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.LinearLayoutManagerWithCustomScrollAnimationDuration
import com.pelrora.mfamily.ui.views.NoDisplayedDataView
import com.pelrora.mfamily.ui.views.SafeClickListener

class TodoPagerAdapter(
        private val activity: MainActivity,
        private val modeChangedListener: ToggleStateListener,
        private val taskSelectionListener: RefreshListener,
        private val positionSelectListener: PositionSelectListener?
) : PagerAdapter(), PlaceCheckListener {

    /**
     * The task lists are read only when a page is built; later changes reach the pages through
     * updateTasks.
     */
    private val taskController = ControllersProvider.getInstance().taskController
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Both adapter fields stay null until instantiateItem builds page 0 or page 1. They are never
     * cleared afterwards.
     */
    private var assignedTasksAdapter: TodoListAdapter? = null
    private var authoredTasksAdapter: TodoListAdapter? = null
    private var assignedEmptyView: NoDisplayedDataView? = null
    private var authoredEmptyView: NoDisplayedDataView? = null

    /**
     * Index in this list matches page position; a page not created yet holds an empty
     * placeholder list.
     */
    private val recyclerViews: MutableList<RecyclerView> = ArrayList(2)

    override fun getCount(): Int {
        return 2
    }

    /**
     * instantiateItem returns the inflated root view as the page key, so a page matches only its
     * own view.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getPageTitle(position: Int): CharSequence {
        if (position == 0) {
            return activity.getString(R.string.my_to_dos)
        }
        return activity.getString(R.string.assigned)
    }

    /**
     * Each call builds a fresh page with its own adapter, empty view and touch helper. It then
     * overwrites the fields for that position, so a rebuilt page replaces the previous one
     * everywhere.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = inflater.inflate(R.layout.todo_list, container, false)
        val recyclerView = v.findViewById<View>(R.id.task_list) as RecyclerView
        val emptyView = v.findViewById<View>(R.id.no_tasks) as NoDisplayedDataView

        val layoutManager = LinearLayoutManagerWithCustomScrollAnimationDuration(activity, 1.0f)
        recyclerView.layoutManager = layoutManager
        val leftMargin = activity.resources.getDimensionPixelOffset(R.dimen.task_decorator_left_margin)
        recyclerView.addItemDecoration(DividerDecoration(activity, leftMargin))

        val animator = DefaultItemAnimator()
        recyclerView.itemAnimator = animator

        val adapter: TodoListAdapter

        when (position) {
            0 -> {
                adapter = TodoListAdapter(
                        activity,
                        taskController.assignedTasks.filter {
                            it.taskStatus !in arrayOf(REASSIGNED, DELETED)
                        },
                        taskSelectionListener,
                        true,
                        modeChangedListener,
                        this
                )
                recyclerView.adapter = adapter

                assignedTasksAdapter = adapter
                assignedEmptyView = emptyView
                assignedEmptyView!!.setVisibility(if (adapter.getItems().isEmpty()) View.VISIBLE else View.GONE)
                if (!adapter.getItems().isEmpty()) {
                    assignedEmptyView!!.setVisibility(View.GONE)
                } else {
                    assignedEmptyView!!.setVisibility(View.VISIBLE)
                    assignedEmptyView!!.setIcon(
                            ContextCompat.getDrawable(emptyView.context, R.drawable.to_do_ic_empty)
                    )
                }
                // An empty page reports its own position to positionSelectListener while it is
                // being built, if that listener is set.
                if (adapter.getItems().isEmpty()) {
                    notifyPositionSelected(0)
                }
                val touchCallback = CircleItemTouchCallback(adapter)
                // Row touch gestures on this list are handled by an ItemTouchHelper whose callback
                // wraps this page's adapter.
                ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView)
                // The list and the empty view are kept mutually exclusive: exactly one of them is
                // visible.
                recyclerView.visibility = if (adapter.getItems().isEmpty()) View.GONE else View.VISIBLE
            }
            1 -> {
                adapter = TodoListAdapter(
                        activity,
                        taskController.authoredTasks.filter {
                            it.taskStatus !in arrayOf(REASSIGNED, DELETED)
                        },
                        taskSelectionListener,
                        false,
                        modeChangedListener,
                        this
                )
                recyclerView.adapter = adapter

                authoredTasksAdapter = adapter
                authoredEmptyView = emptyView
                if (!adapter.getItems().isEmpty()) {
                    authoredEmptyView!!.visibility = View.GONE
                } else {
                    authoredEmptyView!!.visibility = View.VISIBLE
                    authoredEmptyView!!.setIcon(
                            ContextCompat.getDrawable(emptyView.context, R.drawable.to_do_assigned_by_me_ic_empty)
                    )
                }
                if (adapter.getItems().isEmpty()) {
                    notifyPositionSelected(1)
                }
                val touchCallback = CircleItemTouchCallback(adapter)
                ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView)
                recyclerView.visibility = if (adapter.getItems().isEmpty()) View.GONE else View.VISIBLE
            }
        }
        // Stored at the page position after the switch, so a rebuilt page replaces the old entry.
        while (recyclerViews.size <= position) {
            recyclerViews.add(RecyclerView(activity))
        }
        recyclerViews[position] = recyclerView
        // The empty view's action button opens the create-task dialog through Utils.
        emptyView.setActionClickListener(EmptyViewClickListener(this))
        container.addView(v)
        return v
    }

    private fun notifyPositionSelected(position: Int) {
        positionSelectListener?.onPositionSelected(position)
    }

    class EmptyViewClickListener(
            private val pager: TodoPagerAdapter
    ) : SafeClickListener() {

        override fun onSafeClick(v: View) {
            Utils.openCreateTaskDialog(pager)
        }
    }

    /**
     * This only detaches the view. The stored adapter, empty view and recyclerViews entry stay in
     * place, so updateTasks keeps updating a detached page until instantiateItem rebuilds it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }

    /**
     * Both built adapters receive the same change list, and each then recomputes its own empty
     * state. For example, if the last task on page 0 goes away, page 0's empty view becomes
     * visible and its list is hidden.
     */
    fun updateTasks(changedItems: List<TaskItem>, bundle: Bundle?) {
        val assignedAdapter = assignedTasksAdapter
        val authoredAdapter = authoredTasksAdapter

        assignedAdapter?.let {
            it.onTasksChanged(changedItems, bundle)
            val isEmpty = it.getItems().isEmpty()
            assignedEmptyView?.let {
                it.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
            recyclerViews[0].visibility = if (isEmpty) View.GONE else View.VISIBLE
        }

        authoredAdapter?.let {
            it.onTasksChanged(changedItems, bundle)
            val isEmpty = it.getItems().isEmpty()
            authoredEmptyView?.let {
                it.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
            recyclerViews[1].visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    /**
     * The bundle is forwarded to each page that has been built; pages not built yet ignore it.
     */
    fun refreshTasks(bundle: Bundle) {
        assignedTasksAdapter?.refreshTaskFromBundle(bundle)
        authoredTasksAdapter?.refreshTaskFromBundle(bundle)
    }

    fun refreshTasksAlt(bundle: Bundle) {
        assignedTasksAdapter?.refreshTaskFromBundleAlt(bundle)
        authoredTasksAdapter?.refreshTaskFromBundleAlt(bundle)
    }

    /**
     * Out-of-range indexes are ignored; a page not created yet may hold a placeholder. Existing scroll
     * listeners on that list are cleared before adding, so only one stays attached.
     */
    fun addScrollListener(scrollListener: RecyclerView.OnScrollListener, index: Int) {
        if (index < recyclerViews.size) {
            val recyclerView = recyclerViews.get(index)
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    /**
     * The mode is applied only to pages already built. A page built later is not given this mode
     * here.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        assignedTasksAdapter?.setSelectionMode(selectionMode)
        authoredTasksAdapter?.setSelectionMode(selectionMode)
    }

    /**
     * Selections from page 0 come first, then those from page 1. Both pages must have been built
     * before this is called.
     */
    fun getSelectedTasks(): List<TaskItem> {
        val selectedTasks = assignedTasksAdapter!!.getSelectedTasks()
        return selectedTasks + authoredTasksAdapter!!.getSelectedTasks()
    }

    /**
     * The page is chosen by comparing the task's assignee with the current user's networkId: a
     * match means page 0, otherwise page 1. The item's isEnabled flag is set to expand, and the
     * row's panel is expanded or collapsed with animation if its view holder is bound. The row is
     * then scrolled to the top of the list.
     */
    fun updateTaskState(inputTaskItem: TaskItem, expand: Boolean) {
        val userController = ControllersProvider.getInstance().userController
        val curUser = userController.currentUser

        val adapter: TodoListAdapter?
        if (inputTaskItem.assignee == curUser.networkId)
            adapter = assignedTasksAdapter
        else
            adapter = authoredTasksAdapter

        if (inputTaskItem.taskStatus == COMPLETED) {
            // A completed task first has the completed section expanded on its adapter.
            TodoListAdapter.expandCompleted(adapter!!)
        }

        // recyclerViews stays empty until a page has been built, so in that case nothing is looked
        // up or scrolled.
        if (!recyclerViews.isEmpty()) {
            val pagePosition = if (inputTaskItem.assignee == curUser.networkId) 0 else 1

            val recyclerView = recyclerViews[pagePosition]
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            var index = adapter!!.indexOfTask(inputTaskItem)
            // A negative index means the adapter does not hold this task, so neither the item flag
            // nor the scrolling changes.
            if (index >= 0) {
                (adapter.getItems()[index] as TaskSelectItem).isEnabled = expand
                if (inputTaskItem.taskStatus == COMPLETED) {
                    // For a completed task, the view holder and the scroll target are looked up
                    // one adapter position past the item's index.
                    index = index + 1
                }
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
                if (viewHolder is TaskViewHolder) {
                    (viewHolder as TaskViewHolder).expandablePanel.setExpanded(expand, true)
                }

                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }
    }

    /**
     * The page is picked by the adapter's identity: page 0's adapter maps to page 0, and any other
     * adapter maps to page 1. Scrolling happens only when an item is checked and more than the
     * first three positions are fully visible. For example, if the last fully visible position is
     * 5 and firstCompletedIndex is 3, the list smooth-scrolls to position 5.
     */
    override fun onItemChecked(adapter: TodoListAdapter, checked: Boolean) {
        val recyclerView: RecyclerView
        if (adapter == assignedTasksAdapter) {
            recyclerView = recyclerViews[0]
        } else {
            recyclerView = recyclerViews[1]
        }
        if (checked) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findLastCompletelyVisibleItemPosition() > 2) {
                recyclerView.smoothScrollToPosition(adapter.firstCompletedIndex + 2)
            }
        }
    }

    companion object Utils {
        /**
         * The two TaskController calls run before the dialog is created and shown.
         */
        fun openCreateTaskDialog(pager: TodoPagerAdapter) {
            TaskController.createOwnedTask()
            TaskController.setCurrentReminder(null)
            CreateTaskDialog(pager.activity, FromSource.FROM_TODO_LIST_FRAGMENT).show()
        }
    }

    fun getTaskCount(position: Int): Int {
        if (!recyclerViews.isEmpty()) {
            val recyclerView = recyclerViews[position]
            val adapter = recyclerView.adapter as? TodoListAdapter
            if (adapter != null) {
                return adapter.getItems().size
            }
        }
        return 0
    }
}
