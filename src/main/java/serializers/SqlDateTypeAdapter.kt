package serializers

/**
 * The date adapter RetrofitUtils registers last for Date, so the one Gson uses.
 */
class SqlDateTypeAdapter : DateTypeAdapter(1)
