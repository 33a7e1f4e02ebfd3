/*
 * One review with its rating and sender details; @Serializable generates its kotlinx serializer.
 */
package requests

import kotlinx.serialization.Serializable

@Serializable
class ReviewRequest(
    val userId: String,
    val text: String,
    val appName: String,
    val rating: Int,
    val appVersion: String,
    val deviceName: String,
    val osVersion: String
)
