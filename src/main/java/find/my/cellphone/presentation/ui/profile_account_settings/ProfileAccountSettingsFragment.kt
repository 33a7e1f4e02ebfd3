/*
 * Lets the user edit their account: view the photo and login, change name and status, upload a new
 * photo, change the password, or remove the account. As on the profile screen, the ViewModel's
 * current user is observed, and each SUCCESS stores the Friend in mUser and wires the action
 * buttons that save and upload rely on. The photo path runs from a confirm dialog to
 * checkStoragePermissions or checkCameraPermissions, then to a gallery or camera File, then to
 * uploadFile. The upload result shows an alert and observes the current user again. Removal goes
 * from a confirmation dialog to confirmRemoveAccount and, on success, leaves this activity.
 */
package find.my.cellphone.presentation.ui.profile_account_settings

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import holders.AccountSettingsHolder
import com.bumptech.glide.Glide
import app.data.Resource
import de.hdodenhof.circleimageview.CircleImageView
import app.dialogs.AccountSettingsFragment
import app.dialogs.ConfirmDialogFragment
import app.dialogs.PasswordChangeDialogFragment
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui._base.PermissionRequestResult
import find.my.cellphone.presentation.views.top_alert.TopAlert
import listeners.DialogCallback
import friends.Friend
import java.io.File

class ProfileAccountSettingsFragment : BaseFragment() {

    private lateinit var mView: View
    /**
     * Null until the first successful load. It holds the Friend from the Resource itself, so
     * saving edits that object in place before sending it.
     */
    @JvmField
    var mUser: Friend? = null
    private lateinit var mUserPhotoImageView: CircleImageView
    private lateinit var mUserLoginTextView: TextView
    private lateinit var mUserNameEditText: EditText
    private lateinit var mUserStatusEditText: EditText
    private lateinit var mChangePasswordButton: Button
    private lateinit var mRemoveAccountButton: Button
    private lateinit var mBackImageView: ImageView
    private lateinit var mSaveButton: Button

    lateinit var mViewModel: ProfileAccountSettingsViewModel

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.frg_profile_account_settings, viewGroup, false)

        initViews()

        mViewModel = ViewModelProvider(
            this.viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[ProfileAccountSettingsViewModel::class.java]

        mViewModel.getCurrentUser().observe(
            viewLifecycleOwner,
            Observer(this::onGetCurrentUser)
        )

        return mView
    }

    private fun initViews() {
        mUserPhotoImageView = mView.findViewById(R.id.image_view_account_user_photo)
        mUserLoginTextView = mView.findViewById(R.id.text_view_user_login)
        mUserNameEditText = mView.findViewById(R.id.edit_text_username)
        mUserStatusEditText = mView.findViewById(R.id.edit_text_user_status)

        mChangePasswordButton = mView.findViewById(R.id.button_change_password)
        mRemoveAccountButton = mView.findViewById(R.id.button_remove_account)

        mBackImageView = mView.findViewById(R.id.image_view_arrow_back)
        // Only the back arrow is wired at bind time; every other action waits for a loaded user.
        mBackImageView.setOnClickListener { v: View -> this.onBackPressed(v) }

        mSaveButton = mView.findViewById(R.id.button_save)
    }

    private fun onGetCurrentUser(resource: Resource<Friend?>) {
        if (resource.status == Resource.Status.SUCCESS) {
            val friend = resource.data
            this.mUser = friend

            Glide.with(this)
                .load(friend!!.photoUrl)
                .placeholder(R.color.colorDivider)
                .into(mUserPhotoImageView)

            // Shows the nickname when it is non-empty, otherwise the login. For example, a
            // nickname of "" shows the login.
            mUserLoginTextView.text = if (!friend.nickname.isNullOrEmpty()) friend.nickname as CharSequence? else friend.login
            mUserNameEditText.setText(friend.name)
            mUserStatusEditText.setText(friend.status)

            // Wiring these only after a SUCCESS means save and upload are reached only once mUser
            // has been set.
            mSaveButton.setOnClickListener { v: View -> onSaveButtonClicked(v) }
            mUserPhotoImageView.setOnClickListener { v: View -> onChoosePhotoClicked(v) }
            mChangePasswordButton.setOnClickListener { v: View -> onChangePasswordClicked(v) }
            mRemoveAccountButton.setOnClickListener { v: View -> onRemoveAccountClicked(v) }
        }
    }

    private fun onBackPressed(view: View) {
        navigation.navigateUp()
    }

    /**
     * Calls observe again, so onGetCurrentUser runs with whatever the ViewModel's current user now
     * holds and the screen rebinds. Each upload adds one more observer for the view's lifetime.
     */
    private fun onPhotoUploadResult(resource: Resource<Friend?>) {
        if (resource.status == Resource.Status.SUCCESS) {
            TopAlert.showSuccess(activity, getString(R.string.text_photo_upload_succeed))
        } else if (resource.status == Resource.Status.ERROR) {
            TopAlert.showError(activity, resource.message)
        }

        mViewModel.currentUser.observe(
            viewLifecycleOwner,
            Observer(this::onGetCurrentUser))
    }

    private fun onRemoveAccountResult(resource: Resource<Friend?>) {
        if (resource.status == Resource.Status.SUCCESS) {
            // On success, leaves for the signed-out start.
            navigate(R.id.firstConnectionActivity)
            // Finishing after navigating removes this activity, so back does not return to the
            // removed account's settings.
            requireActivity().finish()
        } else if (resource.status == Resource.Status.ERROR) {
            TopAlert.showError(activity, resource.message)
        }
    }

    /**
     * On success it returns to the previous screen. On error it formats the message into
     * text_save_settings_failed.
     */
    private fun onUpdateResultReceived(resource: Resource<Friend?>) {
        if (resource.status == Resource.Status.SUCCESS) {
            TopAlert.showSuccess(activity, getString(R.string.text_save_settings_complete))
            navigation.navigateUp()
        } else if (resource.status == Resource.Status.ERROR) {
            TopAlert.showError(activity, getString(R.string.text_save_settings_failed, resource.message))
        }
    }

    private fun onSaveButtonClicked(view: View) {
        // An empty name stops the save with no feedback. Only emptiness is checked, so a name of "
        // " passes, and the status may be empty.
        if (mUserNameEditText.text.toString().isEmpty()) {
            return
        }

        // The fields change on the shared Friend before the update result arrives, so after a
        // failure the local object still holds the edited values.
        mUser!!.name = mUserNameEditText.text.toString()
        mUser!!.status = mUserStatusEditText.text.toString()

        mViewModel.updateCurrentUser(mUser).observe(
            viewLifecycleOwner, this::onUpdateResultReceived
        )
    }

    private fun onChoosePhotoClicked(view: View) {
        val dialog = ConfirmDialogFragment()
        dialog.dialogCallback = DialogCallback(this, 18)

        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "w6.m")
        }
    }

    private fun onChangePasswordClicked(view: View) {
        changePassword()
    }

    /**
     * The emitted list is cast to MutableList<PermissionRequestResult>. The gallery is opened only
     * when isPermissionsGranted accepts the results.
     */
    fun checkStoragePermissions() {
        checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .observe(viewLifecycleOwner) { permissions -> onStoragePermissionGranted(permissions as MutableList<PermissionRequestResult>) }
    }

    fun checkCameraPermissions() {
        checkPermissions(Manifest.permission.CAMERA).observe(
            viewLifecycleOwner
        ) { permissions -> onCameraPermissionGranted(permissions as MutableList<PermissionRequestResult>) }
    }

    private fun onRemoveAccountClicked(view: View) {
        removeAccount()
    }

    private fun onStoragePermissionGranted(permissions: MutableList<PermissionRequestResult>) {
        if (isPermissionsGranted(permissions)) {
            // Each emitted value is cast to File before it is passed to the upload.
            getPhotoFromGallery().observe(viewLifecycleOwner) { file -> onGetPhoto(file as File) }
        }
    }

    private fun onCameraPermissionGranted(permissions: MutableList<PermissionRequestResult>) {
        if (isPermissionsGranted(permissions)) {
            getPhotoFromCamera().observe(viewLifecycleOwner) { file -> onGetPhoto(file as File) }
        }
    }

    private fun onGetPhoto(file: File) {
        // Sends the current mUser together with the chosen file; the result is handled for the
        // life of the view.
        mViewModel.uploadFile(mUser, file)
            .observe(viewLifecycleOwner) { resource: Resource<Friend?> -> onPhotoUploadResult(resource) }
    }


    private fun changePassword() {
        val dialog = PasswordChangeDialogFragment()
        dialog.settingsHolder = AccountSettingsHolder(this, 17)

        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "w6.j")
        }
    }

    private fun removeAccount() {
        val dialog = AccountSettingsFragment()
        // Removal runs only when the user confirms in the dialog, which calls this fragment back.
        dialog.viewModelHolder = AccountSettingsHolder(this, 0)

        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "w6.I")
        }
    }

    /**
     * Starts the removal and routes its result to onRemoveAccountResult.
     */
    fun confirmRemoveAccount() {
        mViewModel.removeAccount().observe(
            viewLifecycleOwner
        ) { resource: Resource<Friend?> -> onRemoveAccountResult(resource) }
    }

    companion object {
        /**
         * The fully qualified class name, returned by getFragmentTag and exposed to Java as a
         * static field.
         */
        @JvmField
        val TAG: String = ProfileAccountSettingsFragment::class.java.getName()
    }
}
