/*
 * Shows one conversation read-only. onCreateView reads the user id from the arguments, starts the
 * view model's user and conversation loads for that id, and observes both for the view lifecycle.
 * The companion's two handlers take a Resource and fill the header and the message list. They use
 * the lateinit views, so they must run only after onCreateView has set them.
 */
package find.my.cellphone.presentation.ui.notification_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.Resource
import com.bumptech.glide.Glide
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import friends.Friend
import model.ChatMessageItem

/**
 * One conversation, read only: its user's name and photo and its messages (BUNDLE_USER_ID names
 * the user).
 */
class NotificationDetailsFragment : BaseFragment() {

    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.notification_details.NotificationDetailsFragment"

        @JvmStatic
        fun onDialogDetailsChanged(fragment: NotificationDetailsFragment, res: Resource<*>?) {
            // res must not be null, since the !! throws. Status 2 puts a new DetailsAdapter with
            // the messages on the list, replacing any earlier one; status 4 shows the error; any
            // other status changes nothing.
            when (res!!.status) {
                2 -> fragment.mMessagesRecyclerView.adapter = DetailsAdapter(res.data as List<ChatMessageItem>)
                4 -> TopAlert.showError(fragment.activity, res.message)
            }
        }

        @JvmStatic
        fun onUserChanged(fragment: NotificationDetailsFragment, res: Resource<*>?) {
            if (res!!.status == 2) {
                val user = res.data as Friend
                fragment.mNameTextView.text = user.name
                // The load is bound to the fragment's lifecycle. A failed load shows the default
                // avatar, and no placeholder is set while it loads.
                Glide.with(fragment).load(user.photoUrl).error(R.drawable.img_avatar_default).into(fragment.mPhotoImageView)
            }
        }
    }

    private lateinit var mMessagesRecyclerView: RecyclerView
    private lateinit var mNameTextView: TextView
    private lateinit var mPhotoImageView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notification_details, container, false)
        view.findViewById<View>(R.id.notification_details_back).setOnClickListener { navigation.popBackStack() }
        mNameTextView = view.findViewById(R.id.notification_details_name)
        mPhotoImageView = view.findViewById(R.id.notification_details_photo)
        mMessagesRecyclerView = view.findViewById(R.id.notification_details_messages)
        mMessagesRecyclerView.layoutManager = LinearLayoutManager(context)
        val viewModel = ViewModelProvider(this)[NotificationDetailsViewModel::class.java]
        // requireArguments throws when the fragment was opened without arguments, and a missing id
        // comes through as null.
        val userId = requireArguments().getString("BUNDLE_USER_ID")
        viewModel.getUser(userId).observe(viewLifecycleOwner, NotificationDetailsObserver(this, 1))
        viewModel.getDialogDetails(userId).observe(viewLifecycleOwner, NotificationDetailsObserver(this, 0))
        return view
    }

    override fun getFragmentTag(): String {
        return TAG
    }
}
