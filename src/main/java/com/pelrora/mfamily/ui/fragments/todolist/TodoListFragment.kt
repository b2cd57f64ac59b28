/*
 * Shows the user's tasks in a tabbed pager with a floating add button and a multi-select delete
 * mode. The fragment registers with the shared TaskController as an item and sync listener while
 * its view exists. Each controller callback is posted to the handler and does nothing once the
 * fragment is detached. Within the callbacks, results update the pager adapter, the progress,
 * popup and error dialogs, and the add button's visibility. Selection state reported by the
 * adapter through onStateChanged switches the toolbar between a title bar and a delete bar.
 * Deleting from that bar asks for confirmation, calls deleteTasks, and handles the outcome in the
 * same callbacks.
 */
package com.pelrora.mfamily.ui.fragments.todolist

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ItemListener
import com.pelrora.mfamily.chat.SyncListener
import com.pelrora.mfamily.chat.TaskController
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.storage.model.TaskItem
import com.pelrora.mfamily.ui.adapters.PositionSelectListener
import com.pelrora.mfamily.ui.adapters.RefreshListener
import com.pelrora.mfamily.ui.adapters.TodoPagerAdapter
import com.pelrora.mfamily.ui.adapters.ToggleStateListener
import com.pelrora.mfamily.ui.callbacks.DialogListener
import com.pelrora.mfamily.ui.dialogs.CreateTaskDialog
import com.pelrora.mfamily.ui.dialogs.DialogActions
import com.pelrora.mfamily.ui.dialogs.DialogBuilder
import com.pelrora.mfamily.ui.dialogs.FromSource
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.MvpCompatTitleFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.FlagsBase
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import org.jetbrains.anko.support.v4.withArguments

/**
 * The fragment acts as its own click, item, sync, adapter and dialog listener, and is handed to
 * the pager adapter three times in onCreateView.
 */
class TodoListFragment() : MvpCompatTitleFragment(), View.OnClickListener, ItemListener<TaskItem>, SyncListener,
        ToggleStateListener, RefreshListener, PositionSelectListener, DialogListener {
    lateinit var addTask: FloatingActionButton
    lateinit var viewPager: ViewPager
    lateinit var pageAdapter: TodoPagerAdapter
    /**
     * True while the current page has selected tasks; it picks the toolbar layout in
     * getToolbarConfig and makes shouldShowDrawer leave selection mode.
     */
    private var isSelectionMode = false
    val taskController: TaskController = ControllersProvider.getInstance().taskController
    private val userController: UserManager = ControllersProvider.getInstance().userController

    /**
     * Built on first use, so activity must be attached by then; it never auto-dismisses and stays
     * up until a callback below calls dismiss.
     */
    val progressDialog by lazy {
        TimedDialogBuilder(activity!!)
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build()

    }

    /**
     * Dismisses itself; its message is set before each show in onItemsChanged.
     */
    val popupDialog by lazy {
        TimedDialogBuilder(activity!!)
                .setIconResId(R.drawable.popup_check)
                .setCompact(false)
                .setAutoDismiss(true)
                .build()

    }


    /**
     * Content is set before each show in onError.
     */
    private val errorDialog by lazy {
        DialogBuilder(activity!!)
                .setType(DialogActions.ERROR)
                .setTitle(R.string.error)
                .build()
    }

    /**
     * When no task is to be focused, true opens page 0 and false opens page 1.
     */
    private var showMyTasksTab = true

    /**
     * Chooses a MENU or BACK leading button in both toolbar layouts.
     */
    private var isNavigationTypeMenu = true

    /**
     * Id of a task to focus on open; -1 means none, for this id and networkId alike.
     */
    private var primaryId = -1L
    private var networkId = -1L

    private fun selectedTasks() = pageAdapter.getSelectedTasks()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key keeps its default, so newInstance(Boolean) leaves both ids at -1 and the
        // three-argument newInstance leaves showMyTasksTab true.
        if (arguments != null) {
            isNavigationTypeMenu = arguments!!.getBoolean(KEY_IS_NAVIGATION_TYPE_MENU, true)
            showMyTasksTab = arguments!!.getBoolean(KEY_SHOW_MY_TASKS_TAB, true)
            primaryId = arguments!!.getLong(KEY_INPUT_TASK_PRIMARY_ID, -1)
            networkId = arguments!!.getLong(KEY_INPUT_TASK_NETWORK_ID, -1)
        }

        // When the fragment is recreated from saved state, the ids are cleared so the task is not
        // focused again.
        if (savedInstanceState != null) {
            primaryId = -1
            networkId = -1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val parent = inflater.inflate(R.layout.fragment_todo_list, container, false)

        addTask = parent.findViewById<View>(R.id.add_task) as FloatingActionButton
        addTask.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                open()
            }
        })

        viewPager = parent.findViewById<View>(R.id.viewpager) as ViewPager
        // activity must be a MainActivity here, or the cast throws.
        pageAdapter = TodoPagerAdapter(activity as MainActivity, this, this, this)

        viewPager.adapter = pageAdapter
        // The pager does not restore its own page from saved state, so the page chosen in
        // onViewCreated decides what is shown.
        viewPager.isSaveEnabled = false

        val tabLayout = parent.findViewById<View>(R.id.tasks_tabs) as TabLayout
        tabLayout.setupWithViewPager(viewPager)

        // Paired with the removals in onDestroyView; callbacks can still arrive after that through
        // already posted runnables, hence the isAdded checks.
        taskController.addItemListener(this)
        taskController.addSyncListener(this)
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            // Attaches the scroll listener to the newly selected page and hides the add button
            // when that page has no tasks.
            override fun onPageSelected(position: Int) {
                pageAdapter.addScrollListener(scrollListener, position)
                if (pageAdapter.getTaskCount(position) != 0) {
                    addTask.show()
                } else {
                    addTask.hide()
                }
            }

            override fun onPageScrollStateChanged(i: Int) {
            }

        }
        viewPager.addOnPageChangeListener(listener)

        // The local id is tried first; the network id is only a fallback when no task was found by
        // it.
        var task: TaskItem? = null
        if (primaryId != -1L) {
            task = taskController.findById(primaryId)
        }
        if (task == null && networkId != -1L) {
            task = taskController.findByNetworkId(networkId)
        }
        if (task != null) {
            selectTask(task, true)
        } else {
            val selectOwnedTab = showMyTasksTab
            // The tab choice is copied before the 300 ms delay; the delay matches the one
            // selectTask uses.
            handler.postDelayed({
                viewPager.currentItem = if (!selectOwnedTab) {
                    1
                } else {
                    0
                }
            }, 300L)
        }
    }

    override fun onDestroyView() {
        taskController.removeItemListener(this)
        taskController.removeSyncListener(this)
        super.onDestroyView()
    }

    /**
     * Bundle flags choose the work, and several can be set at once: DELETE_TASKS shows a singular
     * or plural popup and leaves selection mode, while UPDATE_TASK only dismisses progress. The
     * adapter is always updated afterwards.
     */
    override fun onItemsChanged(changedItems: List<TaskItem>, bundle: Bundle) {
        handler.post {
            if (isAdded) {
                if (bundle.getBoolean("DELETE_TASKS")) {
                    progressDialog.dismiss()

                    val messageRes = if (changedItems.size > 1) R.string.tasks_have_been_deleted else R.string.task_has_been_deleted
                    popupDialog.setMessage(getString(messageRes))
                    popupDialog.show()

                    onStateChanged(false, true);
                }

                if (bundle.getBoolean("UPDATE_TASK")) {
                    progressDialog.dismiss()
                }
                pageAdapter.updateTasks(changedItems, bundle)
                // The visibility checks make sure show or hide is only called when the button's
                // state must change.
                if (pageAdapter.getTaskCount(viewPager.currentItem) == 0 && addTask.visibility == View.VISIBLE) {
                    addTask.hide()
                } else if (pageAdapter.getTaskCount(viewPager.currentItem) != 0 && addTask.visibility != View.VISIBLE) {
                    addTask.show()
                }
                if (bundle.getBoolean("CREATE_TASK")) {
                    // By default the first changed item is the one selected.
                    var index = 0
                    // for a reassignment, select the first task that is still opened
                    if (bundle.getBoolean("REASSIGN_TASK")) {
                        index = changedItems.indexOfFirst { it.taskStatus == TaskItem.TaskStatus.OPENED }
                    }
                    // If REASSIGN_TASK is set and no changed item is OPENED, indexOfFirst returns
                    // -1; that or an empty changedItems gives no task, and nothing is selected.
                    selectTask(changedItems.getOrNull(index), false)
                }
            }
        }
    }

    /**
     * Keeps the add button out of the way while a page list is scrolling and brings it back when
     * scrolling stops.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                addTask.hide()
            } else {
                addTask.show()
            }
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun onSyncFinished(o: Bundle) {
    }

    /**
     * Progress is dismissed only for delete or update results, and a warning snackbar is shown for
     * 2500 ms before the adapter refreshes from the bundle.
     */
    override fun onSuccess(bundle: Bundle) {
        handler.post {
            if (isAdded) {
                if (bundle.getBoolean("DELETE_TASKS") || bundle.getBoolean("UPDATE_TASK")) {
                    progressDialog.dismiss()
                }
                SnackbarHelper.showMessage(activity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)

                pageAdapter.refreshTasks(bundle)
            }
        }
    }

    /**
     * Progress is always dismissed. A failed delete picks singular or plural text from
     * DELETE_TASKS_COUNT, for example 3 gives the plural text. A failed update shows the
     * controller's message unless the bundle carries the create dialog's key.
     */
    override fun onError(errorCode: Int, errorMessage: String?, bundle: Bundle) {
        handler.post {
            if (isAdded) {
                progressDialog.dismiss()
                if (bundle.getBoolean("DELETE_TASKS")) {
                    val afterDeleteCount = bundle.getInt("DELETE_TASKS_COUNT")
                    val text = if (afterDeleteCount > 1) R.string.tasks_deleting_problem_dialog_text else R.string.task_deleting_problem_dialog_text
                    errorDialog.setContent(text)
                    errorDialog.show()
                } else if (bundle.getBoolean("UPDATE_TASK") && !bundle.getBoolean(CreateTaskDialog.getFromDialogKey())) {
                    errorDialog.setContent(errorMessage)
                    errorDialog.show()
                }

                pageAdapter.refreshTasksAlt(bundle)
            }
        }
    }

    /**
     * With pageSelectAllToggle set, the adapter is forced to match, so onStateChanged(false, true)
     * ends selection mode on the adapter as well as here.
     */
    override fun onStateChanged(pageHasSelectedItems: Boolean, pageSelectAllToggle: Boolean) {
        isSelectionMode = pageHasSelectedItems
        if (pageSelectAllToggle) {
            pageAdapter.setSelectionMode(pageHasSelectedItems)
        }
        refreshToolbar()
    }

    override fun refresh() {
        refreshToolbar()
    }

    /**
     * Returns true only when selection mode was active, after ending it; otherwise it returns
     * false.
     */
    override fun shouldShowDrawer(): Boolean {
        if (isSelectionMode) {
            onStateChanged(false, true)
            return true
        } else {
            return false
        }
    }

    /**
     * Reached from the delete icon, since the selection toolbar sets this fragment as its tertiary
     * click listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.action_icon -> {
                // The selection is copied so later selection changes do not alter what the
                // confirmation dialog deletes.
                val list = ArrayList<TaskItem>(selectedTasks())
                if (list.isNotEmpty()) {
                    // Each task is stamped with the current user's network id as the acting user
                    // before deletion.
                    for (item in list) item.actionUserId = userController.currentUser.networkId

                    val msg = if (list.size > 1) R.string.delete_tasks_text else R.string.delete_task_text

                    DialogBuilder(activity!!)
                            .setContent(getString(msg))
                            .setPositiveText(R.string.delete)
                            .setNegativeText(R.string.cancel)
                            .setPositiveListener(object : SafeClickListener() {
                                override fun onSafeClick(v: View) {
                                    progressDialog.show()
                                    // An empty bundle is passed; the result is handled by the
                                    // DELETE_TASKS branches of onItemsChanged, onSuccess and
                                    // onError.
                                    taskController.deleteTasks(list, Bundle())
                                }
                            })
                            .build()
                            .show()
                } else {
                    // Pressing delete with nothing selected simply leaves selection mode.
                    onStateChanged(false, true);
                }
            }
        }
    }

    override fun onPositiveClick() {

    }

    override fun onNegativeClick() {
        // Progress shown here is dismissed only by a later task callback.
        progressDialog.show()
    }

    /**
     * Hides the add button only when the reported position is the page now on screen.
     */
    override fun onPositionSelected(position: Int) {
        if (viewPager.currentItem == position) {
            addTask.hide()
        }
    }

    override fun getTitle() = AppUtils.getResourceString(R.string.todo_list)

    /**
     * In selection mode the title is the selected count, for example "3" for three tasks, and the
     * compact bar shows the delete icon.
     */
    override fun getToolbarConfig(): FlagsBase {
        return if (!isSelectionMode) {
            ToolbarButtonConfigBuilder()
                    .setType(if (isNavigationTypeMenu) ToolbarButtonType.MENU else ToolbarButtonType.BACK)
                    .setTitle(AppUtils.getResourceString(R.string.todo_list))
                    .hideLeading()
                    .build()
        } else {
            ToolbarButtonConfigBuilder()
                    .setType(if (isNavigationTypeMenu) ToolbarButtonType.MENU else ToolbarButtonType.BACK)
                    .setCompact(true)
                    .setIconResId(R.drawable.delete_tast_icn)
                    .setTertiaryClickListener(this)
                    .setTitle(selectedTasks().size.toString())
                    .hideLeading()
                    .build()
        }
    }

    /**
     * A null task is ignored. After 300 ms the pager moves to page 0 if the task's assignee equals
     * the current user's network id, otherwise to page 1. The adapter highlights the task only if
     * the fragment is still visible.
     */
    fun selectTask(task: TaskItem?, animate: Boolean = false) {
        val owner = ControllersProvider.getInstance().userController.currentUser
        if (task != null) {
            handler.postDelayed({
                viewPager.currentItem = if (task.assignee == owner.networkId) {
                    0
                } else {
                    1
                }
                if (isVisible) {
                    pageAdapter.updateTaskState(task, animate)
                }
            }, 300L)
        }
    }

    /**
     * Shared TaskController state is reset before the dialog is built, so it starts with a new
     * owned task and no reminder.
     */
    private fun open() {
        TaskController.createOwnedTask()
        TaskController.setCurrentReminder(null)
        CreateTaskDialog(activity as MainActivity, FromSource.FROM_TODO_LIST_FRAGMENT).show()
    }

    companion object {
        private val KEY_SHOW_MY_TASKS_TAB = "SHOW_MY_TASKS_TAB"
        val KEY_IS_NAVIGATION_TYPE_MENU = "IS_NAVIGATION_TYPE_MENU"
        private val KEY_INPUT_TASK_PRIMARY_ID = "INPUT_TASK_PRIMARY_ID"
        private val KEY_INPUT_TASK_NETWORK_ID = "INPUT_TASK_NETWORK_ID"

        @JvmStatic
        fun newInstance(showMyTasksTab: Boolean): TodoListFragment {
            return TodoListFragment().withArguments(KEY_IS_NAVIGATION_TYPE_MENU to true,
                    KEY_SHOW_MY_TASKS_TAB to showMyTasksTab)
        }

        @JvmStatic
        fun newInstance(): TodoListFragment {
            return newInstance(false, -1L, -1L);
        }

        @JvmStatic
        fun newInstance(primaryId: Long): TodoListFragment {
            return newInstance(false, primaryId, -1L);
        }

        @JvmStatic
        fun newInstance(isNavigationTypeMenu: Boolean, primaryId: Long, networkId: Long): TodoListFragment {
            return TodoListFragment().withArguments(KEY_IS_NAVIGATION_TYPE_MENU to isNavigationTypeMenu,
                    KEY_INPUT_TASK_PRIMARY_ID to primaryId,
                    KEY_INPUT_TASK_NETWORK_ID to networkId);
        }

    }
}
