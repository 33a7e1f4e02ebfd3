/*
 * Runs the second sign-up step: it shows the login passed in the arguments, collects a name, a
 * password and an optional photo, and registers the account through SignUpUserInfoViewModel.
 * Results come back through the companion's static methods, which call private handlers.
 * onRegister either starts the photo step or goes straight to doAfterRegister, and onPhotoUpload
 * sends the chosen file with uploadFile. doAfterRegister looks for an invite link, first in the
 * launch intent and then in the clipboard, and calls addInviter when it finds one; otherwise it
 * navigates home. mPhotoFile, mBundlePhoneNumber and mBundleEmail carry state between these steps.
 * onCreateView must run initViews before checkBundle, and both before the view model is created.
 */
package find.my.cellphone.presentation.ui.sign_up_user_info

import analytics.Analytics
import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import app.data.Resource
import de.hdodenhof.circleimageview.CircleImageView
import app.dialogs.ConfirmDialogFragment
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui._base.PermissionRequestResult
import find.my.cellphone.presentation.views.top_alert.TopAlert
import java.io.File
import friends.Friend
import listeners.DialogCallback
import signupuserinfo.SignUpUserInfoClickListener
import signupuserinfo.SignUpUserInfoObserver

class SignUpUserInfoFragment : BaseFragment() {

    private lateinit var mView: View
    private lateinit var mViewModel: SignUpUserInfoViewModel

    private lateinit var mBackImageView: ImageView
    private lateinit var mUserPhotoImageView: CircleImageView
    private lateinit var mLoginTextView: TextView
    private lateinit var mNameEditText: EditText
    private lateinit var mPasswordEditText: EditText
    private lateinit var mPasswordRepeatEditText: EditText
    private lateinit var mCreateButton: Button

    /**
     * Stays null until a gallery or camera photo is chosen. onRegister uses it to decide whether
     * to run the photo step, and onPhotoUpload passes it to uploadFile.
     */
    private var mPhotoFile: File? = null
    /**
     * An empty string means no phone number was passed. onRegisterClicked checks this field before
     * mBundleEmail, and registers nothing if both are empty.
     */
    private var mBundlePhoneNumber: String = ""
    private var mBundleEmail: String = ""

    override fun getFragmentTag(): String = TAG

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_sign_up_user_info, container, false)
        initViews()
        // Must follow initViews because it writes to mLoginTextView.
        checkBundle()

        mViewModel =
            ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[SignUpUserInfoViewModel::class.java]

        return mView
    }

    /**
     * A phone number takes priority: if BUNDLE_PHONE_NUMBER is non-empty, BUNDLE_EMAIL is never
     * read. Missing or empty arguments leave both fields empty and the login text unchanged.
     */
    private fun checkBundle() {
        val bundle = arguments
        if (bundle != null && !bundle.isEmpty) {
            val phoneNumber = bundle.getString("BUNDLE_PHONE_NUMBER")
            if (phoneNumber != null && phoneNumber.isNotEmpty()) {
                mBundlePhoneNumber = phoneNumber
                mLoginTextView.text = phoneNumber
            } else {
                val email = bundle.getString("BUNDLE_EMAIL")
                if (email != null && email.isNotEmpty()) {
                    mBundleEmail = email
                    mLoginTextView.text = email
                }
            }
        }
    }

    private fun initViews() {
        mUserPhotoImageView = mView.findViewById(R.id.user_photo_circle_image_view)
        mUserPhotoImageView.setOnClickListener(SignUpUserInfoClickListener(this, 0))

        mLoginTextView = mView.findViewById(R.id.user_login_text_view)
        mNameEditText = mView.findViewById(R.id.user_name_edit_text)
        mPasswordEditText = mView.findViewById(R.id.password_edit_text)
        mPasswordRepeatEditText = mView.findViewById(R.id.password_repeat_edit_text)
        mCreateButton = mView.findViewById(R.id.create_button)
        mCreateButton.setOnClickListener(SignUpUserInfoClickListener(this, 1))
        mBackImageView = mView.findViewById(R.id.back_image_view)
        mBackImageView.setOnClickListener(SignUpUserInfoClickListener(this, 2))
    }

    /**
     * Shows a ConfirmDialogFragment whose callback holds this fragment and the value 20. Nothing
     * is shown if the fragment is detached.
     */
    private fun choosePhoto() {
        val dialog = ConfirmDialogFragment()
        dialog.dialogCallback =
            DialogCallback(this, 20)
        val hostActivity = activity
        if (hostActivity != null) {
            dialog.show(hostActivity.supportFragmentManager, "w6.m")
        }
    }

    /**
     * Public, and not called anywhere else in this class. The permission result is delivered to an
     * observer built with index 6.
     */
    fun checkCameraPermissions() {
        checkPermissions(Manifest.permission.CAMERA).observe(
            viewLifecycleOwner,
            SignUpUserInfoObserver(this, 6)
        )
    }

    fun checkStoragePermissions() {
        checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).observe(
            viewLifecycleOwner,
            SignUpUserInfoObserver(this, 2)
        )
    }

    /**
     * Every emission first passes true to showLoading. Status 2 moves on to the photo step or to
     * doAfterRegister, and status 4 passes false and shows the message. Other statuses leave the
     * loading alert as it was.
     */
    private fun onRegister(resource: Resource<*>) {
        TopAlert.showLoading(activity, true)
        when (resource.status) {
            2 -> {
                if (mPhotoFile != null) {
                    updatePhoto()
                } else {
                    doAfterRegister()
                }
            }
            4 -> {
                TopAlert.showLoading(activity, false)
                TopAlert.showError(activity, resource.message)
            }
        }
    }

    /**
     * Observes the current user with observer index 5. The upload itself is started in
     * onPhotoUpload once a status 2 Resource arrives.
     */
    private fun updatePhoto() {
        //Update user photo
        mViewModel.currentUser.observe(
            viewLifecycleOwner,
            SignUpUserInfoObserver(this, 5)
        )
    }

    /**
     * Checks the intent data first, then the clipboard, then navigates home. Each addInviter
     * branch returns early, so in those cases navigation happens when the inviter result arrives.
     */
    private fun doAfterRegister() {
        TopAlert.showLoading(activity, false)
        Analytics.logEvent("registration_completed")

        // Invite link from the launch intent
        val intent = activity!!.intent
        val dataString = intent?.dataString
        if (dataString != null && dataString.isNotEmpty()) {
            if (dataString.contains("/i/")) {
                // The id is the text after the last "/i/", for example "x/i/abc" gives "abc" and
                // "a/i/b/i/c" gives "c".
                val uniqueId = dataString
                    .substring(dataString.lastIndexOf("/i/") + "/i/".length)
                mViewModel.addInviter(uniqueId)
                    .observe(viewLifecycleOwner,
                        SignUpUserInfoObserver(this, 8))
                return
            }
        }

        // Otherwise look for an invite link in the clipboard
        val clipboardManager = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Checks that the clip exists, has items and has a non-null first item before reading its
        // text.
        if (clipboardManager.primaryClip != null &&
            clipboardManager.primaryClip!!.itemCount > 0 &&
            clipboardManager.primaryClip!!.getItemAt(0) != null) {
            if (clipboardManager.primaryClip!!.getItemAt(0).text != null &&
                clipboardManager.primaryClip!!.getItemAt(0).text.toString().isNotEmpty()) {
                if (clipboardManager.primaryClip!!.getItemAt(0).text.toString().contains("/i/")) {
                    val link = clipboardManager.primaryClip!!.getItemAt(0).text.toString()
                    val uniqueId = link
                        .substring(link.lastIndexOf("/i/") + "/i/".length)
                    // The clipboard is cleared once the link has been read, so later reads no
                    // longer find it. API 28 and above have clearPrimaryClip. Older versions set a
                    // null clip inside a try block, and any exception is ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (clipboardManager.hasPrimaryClip()) {
                            clipboardManager.clearPrimaryClip()
                        }
                    } else {
                        try {
                            clipboardManager.setPrimaryClip(null)
                        } catch (e: Exception) {
                            /* ignore */
                        }
                    }
                    // A link that ends in "/i/" gives an empty id and falls through to the home
                    // navigation.
                    if (uniqueId.isNotEmpty()) {
                        mViewModel.addInviter(uniqueId)
                            .observe(viewLifecycleOwner,
                                SignUpUserInfoObserver(this, 1))
                        return
                    }
                }
            }
        }

        navigate(R.id.action_signupUserInfoFragment_to_homeFragment)
    }

    /**
     * Statuses 2 and 4 both navigate home, so a failed result still leaves the screen.
     */
    private fun onRegisterDone(resource: Resource<*>) {
        when (resource.status) {
            2, 4 -> navigate(R.id.action_signupUserInfoFragment_to_homeFragment)
        }
    }

    private fun onPhotoUpdate(resource: Resource<*>) {
        when (resource.status) {
            // Either status continues to doAfterRegister, so a failed photo update does not stop
            // sign-up.
            2, 4 -> doAfterRegister()
        }
    }

    private fun onPhotoUpload(resource: Resource<*>) {
        when (resource.status) {
            // Only status 2 starts the upload. The data is cast to Friend? and sent together with
            // mPhotoFile.
            2 -> mViewModel.uploadFile(
                resource.data as Friend?,mPhotoFile)
                .observe(viewLifecycleOwner,
                    SignUpUserInfoObserver(this, 4))
        }
    }

    /**
     * Stores the file and previews it with Glide, showing the placeholder colour until it loads.
     * setCameraPhoto does exactly the same.
     */
    private fun setGalleryPhoto(imageFile: File) {
        mPhotoFile = imageFile
        Glide.with(this)
                .load(mPhotoFile)
                .placeholder(R.color.photo_placeholder)
                .into(mUserPhotoImageView)
    }

    private fun setCameraPhoto(imageFile: File) {
        mPhotoFile = imageFile
        Glide.with(this)
                .load(mPhotoFile)
                .placeholder(R.color.photo_placeholder)
                .into(mUserPhotoImageView)
    }

    private fun onAddInviter(resource: Resource<*>) {
        when (resource.status) {
            2, 4 -> navigate(R.id.action_signupUserInfoFragment_to_homeFragment)
        }
    }

    companion object {
        const val TAG =
            "find.my.cellphone.presentation.ui.sign_up_user_info.SignUpUserInfoFragment"

        @JvmStatic
        fun onPhotoClicked(fragment: SignUpUserInfoFragment, source: View) {
            fragment.choosePhoto()
        }

        @JvmStatic
        fun onCloseClicked(fragment: SignUpUserInfoFragment, source: View) {
            // The true argument pops everything up to and including loginFragment.
            fragment.navigation.popBackStack(R.id.loginFragment, true)
        }

        @JvmStatic
        fun onPhotoUpdateResult(fragment: SignUpUserInfoFragment, resource: Resource<*>) {
            fragment.onPhotoUpdate(resource)
        }

        @JvmStatic
        fun onAddInviterResult(fragment: SignUpUserInfoFragment, resource: Resource<*>) {
            fragment.onAddInviter(resource)
        }

        @JvmStatic
        fun onPhotoUploadResult(fragment: SignUpUserInfoFragment, resource: Resource<*>) {
            fragment.onPhotoUpload(resource)
        }

        @JvmStatic
        fun setCameraPhoto(fragment: SignUpUserInfoFragment, file: File) {
            fragment.setCameraPhoto(file)
        }

        @JvmStatic
        fun onRegisterClicked(fragment: SignUpUserInfoFragment, source: View) {
            val name = fragment.mNameEditText.text.toString()
            val password = fragment.mPasswordEditText.text.toString()
            val passwordRepeat = fragment.mPasswordRepeatEditText.text.toString()

            // The checks run in order: empty fields, then password length under 6, then a
            // mismatch, and the first failure shows its alert and returns. For example "abc"/"abc"
            // fails on length, and "abcdef"/"abcdeg" passes the length check but fails the match.
            if (name.isEmpty() || password.isEmpty() || passwordRepeat.isEmpty()) {
                TopAlert.showError(
                    fragment.activity,
                    fragment.getString(R.string.sign_up_user_info_register_data_empty)
                )
                return
            }
            if (password.length < 6) {
                TopAlert.showError(
                    fragment.activity,
                    fragment.getString(R.string.sign_up_user_info_password_short)
                )
                return
            }
            if (password != passwordRepeat) {
                TopAlert.showError(
                    fragment.activity,
                    fragment.getString(R.string.sign_up_user_info_password_not_equals)
                )
                return
            }

            // Continue registration
            if (fragment.mBundlePhoneNumber.isNotEmpty()) {
                fragment.mViewModel.registerByPhoneNumber(
                    name, fragment.mBundlePhoneNumber, password)
                    .observe(fragment.viewLifecycleOwner,
                        SignUpUserInfoObserver(fragment, 0))
            } else if (fragment.mBundleEmail.isNotEmpty()) {
                fragment.mViewModel.registerByEmail(
                    name, fragment.mBundleEmail, password)
                    .observe(fragment.viewLifecycleOwner,
                        SignUpUserInfoObserver(fragment, 0))
            }
        }

        @JvmStatic
        fun onRegisterResult(fragment: SignUpUserInfoFragment, resource: Resource<*>) {
            fragment.onRegister(resource)
        }

        @JvmStatic
        fun setGalleryPhoto(fragment: SignUpUserInfoFragment, file: File) {
            fragment.setGalleryPhoto(file)
        }

        @JvmStatic
        fun onStoragePermissionResult(fragment: SignUpUserInfoFragment, permissions: List<PermissionRequestResult>) {
            // The gallery opens only when isPermissionsGranted returns true. A denial does
            // nothing.
            if (fragment.isPermissionsGranted(permissions)) {
                fragment.getPhotoFromGallery().observe(
                    fragment.viewLifecycleOwner,
                    SignUpUserInfoObserver(fragment, 7)
                )
            }
        }

        @JvmStatic
        fun onCameraPermissionResult(fragment: SignUpUserInfoFragment, permissions: List<PermissionRequestResult>) {
            if (fragment.isPermissionsGranted(permissions)) {
                fragment.getPhotoFromCamera().observe(
                    fragment.viewLifecycleOwner,
                    SignUpUserInfoObserver(fragment, 3)
                )
            }
        }

        @JvmStatic
        fun onRegisterDoneResult(fragment: SignUpUserInfoFragment, resource: Resource<*>) {
            fragment.onRegisterDone(resource)
        }
    }
}
