package app.reviews.style

/**
 * A text's size (px) and colour.
 */
class TextStyleConfig(size: Int, val color: Int) {
    val size = size.toFloat()
}

/**
 * The review field: text size (px), hint colour, the colour of its frame, text colour.
 */
class ReviewHintStyleConfig(size: Int, val hintColor: Int, val backgroundColor: Int, val color: Int) {
    val size = size.toFloat()
    val cornerRadius = 24f
}

/**
 * A button: text size (px), background colour, text colour.
 */
class ButtonStyleConfig(size: Int, val backgroundColor: Int, val titleTextColor: Int) {
    val titleTextSize = size.toFloat()
    val cornerRadius = 24f
}
