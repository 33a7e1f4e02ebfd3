package find.my.cellphone.data.api

/**
 * Where the server is: one setting, the system property "api.url" (a base URL ending in "/"),
 * which the start command and the tests point at the server on this machine.
 */
object ApiSelector {
    const val API_URL_PROPERTY = "api.url"
    private const val DEFAULT_API_URL = "http://localhost:8080/api/"

    class ApiEndpoint(private val url: String) {
        fun getApiUrl(): String = url

        fun getApiHost(): String = java.net.URI(url).host
    }

    @JvmStatic
    fun getDefaultApi(): ApiEndpoint = ApiEndpoint(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL))

    // A single server: the best one is the default one.
    @JvmStatic
    fun getBestApi(): ApiEndpoint = getDefaultApi()
}
