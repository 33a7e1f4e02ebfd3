package network

import api.ApiResult
import java.io.IOException

/**
 * Runs a call to the reviews server: its answer, or the error that stopped it.
 */
suspend fun <T> runSubmit(call: suspend () -> T): ApiResult<T> =
    try {
        ApiResult.Success(call())
    } catch (e: IOException) {
        ApiResult.NetworkError
    } catch (e: Exception) {
        ApiResult.Error(e.message)
    }
