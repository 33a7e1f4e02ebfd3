/*
 * Lists the user's conversations. onCreateView builds the views, sets swipe handling on the list
 * and starts a load, and onGetDialogs then shows either the list or the empty view. The
 * companion's static functions let back presses, refreshes, callbacks and swipes reach the
 * instance; a refresh or a callback reloads the same way as the first load. A swipe opens
 * NotificationDialogFragment with the current adapter, this screen and the swiped item.
 */
package find.my.cellphone.presentation.ui.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.Resource
import app.dialogs.NotificationDialogFragment
import app.listeners.ScreenObserver
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.swipe_delete.SwipeCallback
import find.my.cellphone.presentation.views.top_alert.TopAlert
import lists.ListHolder
import model.DialogItem

/**
 * The user's conversations: open one or its user, or swipe it away after the delete dialog.
 */
class NotificationsFragment : BaseFragment() {

    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.notifications.NotificationsFragment"

        @JvmStatic
        fun onBackButtonClick(fragment: NotificationsFragment, view: View?) {
            fragment.navigation.popBackStack()
        }

        @JvmStatic
        fun onActionButtonClick(fragment: NotificationsFragment, view: View?) {
            fragment.loadDialogs()
        }

        @JvmStatic
        fun onCallback(fragment: NotificationsFragment) {
            fragment.loadDialogs()
        }

        /** Nothing is deleted until the dialog's delete button is pressed. */
        @JvmStatic
        fun onDialogSwiped(fragment: NotificationsFragment, item: DialogItem) {
            val dialog = NotificationDialogFragment()
            dialog.userName = item.username
            dialog.notificationRef = ListHolder(fragment.mAdapter, fragment, item)
            // The dialog is shown on the activity's fragment manager, tagged with its class name.
            dialog.show(fragment.requireActivity().supportFragmentManager, NotificationDialogFragment::class.java.name)
        }
    }

    lateinit var mViewModel: NotificationsViewModel

    private lateinit var mView: View
    private lateinit var mDialogsRecyclerView: RecyclerView
    private lateinit var mNoDialogsView: View
    private var mAdapter: NotificationAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_notifications, container, false)
        mView.findViewById<View>(R.id.notifications_back).setOnClickListener(FragmentClickListener(this, 0))
        mView.findViewById<View>(R.id.notifications_refresh).setOnClickListener(FragmentClickListener(this, 1))
        mNoDialogsView = mView.findViewById(R.id.no_notifications)
        mDialogsRecyclerView = mView.findViewById(R.id.notifications_list)
        mDialogsRecyclerView.layoutManager = LinearLayoutManager(context)
        ItemTouchHelper(SwipeCallback(requireContext(), SwipeActionsHandler(this))).attachToRecyclerView(mDialogsRecyclerView)
        mViewModel = ViewModelProvider(this)[NotificationsViewModel::class.java]
        // The first load runs here, after mViewModel is set, because loadDialogs reads it along
        // with the view lifecycle owner.
        loadDialogs()
        return mView
    }

    fun loadDialogs() {
        // Each call observes the LiveData that getDialogs returns with a new ScreenObserver tied
        // to the view lifecycle, so it must run while the view exists.
        mViewModel.getDialogs().observe(viewLifecycleOwner, ScreenObserver(this, 11))
    }

    // status 2 = loaded, 3 = none, 4 = error
    fun onGetDialogs(res: Resource<*>?) {
        // The !! throws on a null result. A loaded list gets a new NotificationAdapter each time,
        // which mAdapter then holds for the swipe dialog. An error leaves both views' visibility
        // as it was, and any other status does nothing.
        when (res!!.status) {
            2 -> {
                mAdapter = NotificationAdapter(res.data as List<DialogItem>)
                mAdapter!!.setActionsListener(DialogActionsListener(this))
                mDialogsRecyclerView.adapter = mAdapter
                mDialogsRecyclerView.visibility = View.VISIBLE
                mNoDialogsView.visibility = View.GONE
            }

            3 -> {
                mDialogsRecyclerView.visibility = View.GONE
                mNoDialogsView.visibility = View.VISIBLE
            }

            4 -> TopAlert.showError(activity, res.message)
        }
    }

    override fun getFragmentTag(): String {
        return TAG
    }
}
