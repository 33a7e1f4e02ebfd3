package sdk

import app.reviews.style.ButtonStyleConfig
import app.reviews.style.ReviewHintStyleConfig
import app.reviews.style.TextStyleConfig

/**
 * Who sends a review: the user, and the app and device it is sent from.
 */
class AppConfig {
    var userId: String = ""
    var appName: String = ""
    var appVersion: String = ""
    var deviceName: String = ""
    var osVersion: String = ""
}

/**
 * The review view's texts, sizes (px) and colours; ReviewView applies it when it is assigned.
 */
class StyleConfig {
    lateinit var titleText: String
    lateinit var titleStyleConfig: TextStyleConfig
    lateinit var descriptionText: String
    lateinit var descriptionStyleConfig: TextStyleConfig
    lateinit var reviewHintText: String
    lateinit var enterTextConfig: ReviewHintStyleConfig
    lateinit var cancelButtonText: String
    lateinit var cancelButtonConfig: ButtonStyleConfig
    lateinit var confirmButtonText: String
    lateinit var confirmButtonConfig: ButtonStyleConfig
    var ratingBarColor = 0
    var ratingBarEmptyColor = 0
    var progressBarColor = 0
    var successIconColor = 0
    lateinit var successText: String
    lateinit var successStyleConfig: TextStyleConfig
    var errorIconColor = 0
    lateinit var errorText: String
    lateinit var errorStyleConfig: TextStyleConfig
}

/**
 * How the review prompt ended: closed, sent with this rating, or failed with a message.
 */
interface ReviewListener {
    fun onDismiss()

    fun onSuccess(rating: Int)

    fun onError(message: String)
}
