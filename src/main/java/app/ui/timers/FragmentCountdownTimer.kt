/*
 * Counts down for one of three fragments, chosen by state, and acts on that fragment when time
 * runs out. States 0 and 1 run for 60 seconds on a PasswordRecoveryFragment or
 * SignUpVerificationFragment. Each tick writes the remaining whole seconds into the fragment's
 * timer text, and the finish calls onTimerFinish(true). The MapFragment constructor fixes state 2
 * and a 3-second run. When that run finishes, it builds an AppConfig and a StyleConfig from the
 * fragment's resources and shows a ReviewDialogFragment. Like any CountDownTimer, nothing happens
 * until start() is called.
 */
package app.ui.timers

import android.os.CountDownTimer
import androidx.fragment.app.FragmentManager
import app.reviews.ReviewDialogFragment
import app.reviews.style.ButtonStyleConfig
import app.reviews.style.ReviewHintStyleConfig
import app.reviews.style.TextStyleConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.AppConfig as DeviceInfo
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui.map.MapFragment
import find.my.cellphone.presentation.ui.password_recovery.PasswordRecoveryFragment
import find.my.cellphone.presentation.ui.sign_up_verification.SignUpVerificationFragment
import sdk.AppConfig
import sdk.StyleConfig
import storage.DataStoreHolder

class FragmentCountdownTimer : CountDownTimer {

    /**
     * Cast in every callback to the concrete fragment type that state selects, so the two must
     * agree.
     */
    @JvmField
    val fragment: BaseFragment
    /**
     * 0 means password recovery, 1 means sign-up verification, and any other value means the map
     * review prompt.
     */
    @JvmField
    val state: Int

    /**
     * Runs 60000 ms in 1000 ms steps. state is not checked here, so passing 2 or more makes
     * onFinish cast this fragment to MapFragment.
     */
    constructor(fragment: BaseFragment, state: Int) : super(60000L, 1000L) {
        this.state = state
        this.fragment = fragment
    }

    /**
     * Runs 3000 ms. Ticks still arrive, but state 2 ignores them, so only onFinish has any effect.
     */
    constructor(fragment: MapFragment) : super(3000L, 1000L) {
        this.state = 2
        this.fragment = fragment
    }



    /**
     * Integer division truncates, so 42999 ms left shows "42".
     */
    override fun onTick(millisUntilFinished: Long) {
        when(state){
            0 -> {
                // A cleared timer view fails the !! and a wrong fragment fails the cast. Either
                // exception is only printed, and the countdown keeps running.
                try {
                    (fragment as PasswordRecoveryFragment).mTimerTextView!!.setText((millisUntilFinished / 1000).toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                try {
                    (fragment as SignUpVerificationFragment).mTimerTextView.text = (millisUntilFinished / 1000).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    /**
     * The finish handlers have no try block, so a cast failure here reaches the caller.
     */
    override fun onFinish() {
        when(state){
            0 -> {
                (fragment as PasswordRecoveryFragment?)!!.onTimerFinish(true)
            }
            1 -> {
                (fragment as SignUpVerificationFragment?)!!.onTimerFinish(true)
            }
            else -> {

                // Reached through the MapFragment constructor, or when the first constructor is
                // given a state of 2 or more.
                val currentFragment = fragment as MapFragment

                //<-------Логика отображения оценки приложения---------->
                if (currentFragment.getActivity() != null) {
                    // Identifies the user, app and device to the review dialog. The device fields
                    // come from the config.AppConfig singleton, which is imported as DeviceInfo.
                    val appConfig = AppConfig()
                    appConfig.userId = currentFragment.mViewModel.userId
                    appConfig.appName = currentFragment.getString(R.string.app_name)
                    val deviceInfo = DeviceInfo.instance
                    appConfig.appVersion = deviceInfo.appVersion
                    appConfig.deviceName = deviceInfo.deviceName
                    appConfig.osVersion = deviceInfo.osVersion

                    // Each text in the dialog gets a paired style. The size is read in pixels from
                    // a dimension resource, and the colors are read from color resources.
                    val styleConfig = StyleConfig() //кастомизация дизайна

                    val titleText = currentFragment.getString(R.string.review_sdk_title)
                    val titleStyle = TextStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.main_text_size),
                        currentFragment.resources.getColor(R.color.color_title_text)
                    )

                    val descriptionText =
                        currentFragment.getString(R.string.review_sdk_description)
                    val descriptionStyle = TextStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.message_text_size),
                        currentFragment.resources.getColor(R.color.color_subtitle_text)
                    )
                    val reviewHintText =
                        currentFragment.getString(R.string.input_your_review_edit_text)
                    // A hint style takes a text size followed by three colors, where a plain text
                    // style takes one.
                    val reviewHintStyle = ReviewHintStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.message_text_size),
                        currentFragment.resources.getColor(R.color.color_subtitle_text),
                        currentFragment.resources.getColor(R.color.color_review_background),
                        currentFragment.resources.getColor(R.color.white)
                    )
                    styleConfig.titleText = titleText
                    styleConfig.titleStyleConfig = titleStyle
                    styleConfig.descriptionText = descriptionText
                    styleConfig.descriptionStyleConfig = descriptionStyle
                    styleConfig.reviewHintText = reviewHintText
                    styleConfig.enterTextConfig = reviewHintStyle

                    val cancelButtonText =
                        currentFragment.getString(R.string.review_sdk_cancel_button)
                    // A button style takes a text size and two colors.
                    val cancelButtonStyle = ButtonStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.message_text_size),
                        currentFragment.resources.getColor(R.color.color_subtitle_text),
                        currentFragment.resources.getColor(R.color.color_cross_tint)
                    )
                    val confirmButtonText =
                        currentFragment.getString(R.string.review_sdk_confirm_button)
                    val confirmButtonStyle = ButtonStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.message_text_size),
                        currentFragment.resources.getColor(R.color.color_confirm_button_tint),
                        currentFragment.resources.getColor(R.color.white)
                    )

                    styleConfig.cancelButtonText = cancelButtonText
                    styleConfig.cancelButtonConfig = cancelButtonStyle
                    styleConfig.confirmButtonText = confirmButtonText
                    styleConfig.confirmButtonConfig = confirmButtonStyle


                    // The filled rating bar and the progress bar both use white. Empty rating
                    // stars use color_low_rating.
                    val primaryColor = currentFragment.resources.getColor(R.color.white)
                    val secondaryColor = currentFragment.resources.getColor(R.color.color_low_rating)
                    val tertiaryColor = currentFragment.resources.getColor(R.color.white)


                    styleConfig.ratingBarColor = primaryColor
                    styleConfig.ratingBarEmptyColor = secondaryColor
                    styleConfig.progressBarColor = tertiaryColor

                    // The success and error states each get an icon color, a message and a text
                    // style.
                    val successColor = currentFragment.resources.getColor(R.color.white)
                    val successText = currentFragment.getString(R.string.review_sdk_success)
                    val successStyle = TextStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.main_text_size),
                        currentFragment.resources.getColor(R.color.color_subtitle_text)
                    )
                    styleConfig.successIconColor = successColor
                    styleConfig.successText = successText
                    styleConfig.successStyleConfig = successStyle

                    val errorColor = currentFragment.resources.getColor(R.color.color_error_text)
                    val errorText = currentFragment.getString(R.string.error)
                    val errorStyle = TextStyleConfig(
                        currentFragment.resources.getDimensionPixelSize(R.dimen.main_text_size),
                        currentFragment.resources.getColor(R.color.color_subtitle_text)
                    )
                    styleConfig.errorIconColor = errorColor
                    styleConfig.errorText = errorText
                    styleConfig.errorStyleConfig = errorStyle

                    // show() throws if the fragment manager has already saved its state. Any such
                    // failure is logged to Crashlytics instead of crashing the app.
                    try {
                        // Создаем и отображаем BottomSheetDialogFragment
                        if (currentFragment.activity != null) {
                            // The dialog reports reviews to a DataStoreHolder built from this
                            // timer and the number 6.
                            val listener = DataStoreHolder(this, 6)
                            val fragmentManager: FragmentManager =
                                currentFragment.activity!!.supportFragmentManager
                            val dialog = ReviewDialogFragment()
                            dialog.reviewListener = listener
                            dialog.appConfig = appConfig
                            dialog.styleConfig = styleConfig
                            // The tag lets the fragment manager find this dialog later by name.
                            dialog.show(fragmentManager, "ReviewBottomDialog")
                        }
                    } catch (s: Exception) {
                        FirebaseCrashlytics.getInstance().log(
                            "MapFragment.ReviewSdk.showDialog exception: " + s.localizedMessage
                        )
                    }
                }
            }
        }
    }

}
