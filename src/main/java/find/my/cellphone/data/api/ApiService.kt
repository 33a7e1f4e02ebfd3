/*
 * Declares the server API for Retrofit. Each method is one POST whose path is resolved against the
 * base URL, which ends in "/" as ApiSelector sets it. Each call comes back as an RxJava Single:
 * the request runs when it is subscribed, and the Single delivers one decoded reply or one error.
 * Calls with a request object send it as the body. FormUrlEncoded calls send each argument as a
 * form field named by its annotation. Retrofit leaves out any field whose argument is null, while
 * a null body is refused when the request is built.
 */
package find.my.cellphone.data.api

import find.my.cellphone.data.api.models.ChatMessage
import find.my.cellphone.data.api.models.Dialog
import find.my.cellphone.data.api.models.Place
import find.my.cellphone.data.api.models.UserInfo
import find.my.cellphone.data.api.requests.*
import find.my.cellphone.data.api.responses.*
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The server's endpoints, one POST each under the base URL: a JSON body for the request classes,
 * form fields (named as Api's parameters) for the rest.
 */
interface ApiService {
    /**
     * addFriend and removeFriend share AddRemoveFriendRequest. The path alone tells the two apart.
     */
    @POST("addFriend")
    fun addFriend(@Body request: AddRemoveFriendRequest?): Single<BaseResponse>

    /**
     * Form fields go out in declaration order, for example
     * access_token=…&userId=…&placeId=…&deviceId=…. A null deviceId drops that pair.
     */
    @FormUrlEncoded
    @POST("addUserToPlace")
    fun addUserToPlace(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("placeId") placeId: String?,
        @Field("deviceId") deviceId: String?
    ): Single<BaseResponse>

    /**
     * auth and register take the same AuthRegisterRequest and differ only in path.
     */
    @POST("auth")
    fun auth(@Body request: AuthRegisterRequest?): Single<BaseResponse>

    @POST("authWithApple")
    fun authWithApple(@Body request: AuthWithAppleRequest?): Single<BaseResponse>

    @POST("authWithGoogle")
    fun authWithGoogle(@Body request: AuthWithGoogleRequest?): Single<BaseResponse>

    @POST("bindDevice")
    fun bindDevice(@Body request: BindDeviceRequest?): Single<BaseResponse>

    /**
     * All six values are plain strings. payload and orderId are passed through as given.
     */
    @FormUrlEncoded
    @POST("buySubscription")
    fun buySubscription(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("generatedId") generatedId: String?,
        @Field("payload") payload: String?,
        @Field("orderId") orderId: String?,
        @Field("packageName") packageName: String?
    ): Single<BaseResponse>

    @POST("checkIsEmailExist")
    fun checkIsEmailExist(@Body request: CheckIsEmailExistRequest?): Single<BaseResponse>

    @POST("checkIsPhoneExist")
    fun checkIsPhoneExist(@Body request: CheckIsPhoneExistRequest?): Single<BaseResponse>

    /**
     * The email-based recovery steps send the address as text, while the phone-based ones use the
     * Long fields below.
     */
    @FormUrlEncoded
    @POST("checkPasswordRecoveryCodeByEmail")
    fun checkPasswordRecoveryCodeByEmail(
        @Field("email") email: String?,
        @Field("code") code: String?
    ): Single<BaseResponse>

    /**
     * The phone number goes as a Long in the field named "email", written as its decimal digits,
     * for example 15551234567 becomes email=15551234567.
     */
    @FormUrlEncoded
    @POST("checkPasswordRecoveryCodeByPhone")
    fun checkPasswordRecoveryCodeByPhone(
        @Field("email") email: Long?,
        @Field("code") code: String?
    ): Single<BaseResponse>

    @POST("createDevice")
    fun createDevice(@Body request: CreateDeviceRequest?): Single<BaseResponse>

    @POST("createPlace")
    fun createPlace(@Body request: CreatePlaceRequest?): Single<BaseResponse>

    @POST("deleteDeviceNote")
    fun deleteDeviceNote(@Body request: DeleteDeviceNoteRequest?): Single<BaseResponse>

    /**
     * exit names the device in deviceId alongside the access_token and userId pair that most form
     * calls start with.
     */
    @FormUrlEncoded
    @POST("exit")
    fun exit(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("deviceId") deviceId: String?
    ): Single<BaseResponse>

    @FormUrlEncoded
    @POST("finishPasswordRecoveryByEmail")
    fun finishPasswordRecoveryByEmail(
        @Field("email") email: String?,
        @Field("code") code: String?,
        @Field("new_password") new_password: String?
    ): Single<BaseResponse>

    @FormUrlEncoded
    @POST("finishPasswordRecoveryByPhone")
    fun finishPasswordRecoveryByPhone(
        @Field("email") email: Long?,
        @Field("code") code: String?,
        @Field("new_password") new_password: String?
    ): Single<BaseResponse>

    /**
     * The reply is decoded straight into a list of UserInfo, with no BaseResponse wrapper.
     */
    @POST("getContacts")
    fun getContacts(@Body request: GetContactsRequest?): Single<List<UserInfo>>

    @FormUrlEncoded
    @POST("getDeviceHistory")
    fun getDeviceHistory(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("deviceId") deviceId: String?
    ): Single<GetDeviceHistoryResponse>

    /**
     * DeviceCallback mode 7 reads this reply type: an isSuccess flag, an error and the device
     * list.
     */
    @FormUrlEncoded
    @POST("getDevices")
    fun getDevices(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?
    ): Single<GetDevicesResponse>

    /**
     * Booleans are written as "true" or "false". A null all or lastTimestamp leaves that field
     * out.
     */
    @FormUrlEncoded
    @POST("getDialogDetails")
    fun getDialogDetails(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("id") id: String?,
        @Field("lastTimestamp") lastTimestamp: String?,
        @Field("all") all: Boolean?
    ): Single<List<ChatMessage>>

    @FormUrlEncoded
    @POST("getDialogs")
    fun getDialogs(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("all") all: Boolean?
    ): Single<List<Dialog>>

    /**
     * limit is sent as a decimal number, for example limit=10. grouped is sent as true or false.
     */
    @FormUrlEncoded
    @POST("getFavoriteLocations")
    fun getFavoriteLocations(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("deviceId") deviceId: String?,
        @Field("grouped") grouped: Boolean?,
        @Field("limit") limit: Int?
    ): Single<GetFavoriteLocationsResponse>

    @FormUrlEncoded
    @POST("getFriends")
    fun getFriends(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("target_user_id") target_user_id: String?
    ): Single<List<UserInfo>>

    @FormUrlEncoded
    @POST("getInviter")
    fun getInviter(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?
    ): Single<BaseResponse>

    /**
     * play_signal travels as "true" or "false". tracked_user_id names the user whose location is
     * asked for.
     */
    @FormUrlEncoded
    @POST("getLocation")
    fun getLocation(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("play_signal") play_signal: Boolean?,
        @Field("tracked_user_id") tracked_user_id: String?
    ): Single<BaseResponse>

    /**
     * Six text fields. Any that is null is dropped, so the server sees only those given.
     */
    @FormUrlEncoded
    @POST("getLocationByName")
    fun getLocationByName(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("tracked_user_id") tracked_user_id: String?,
        @Field("name") name: String?,
        @Field("uri") uri: String?,
        @Field("filter_by_registration_date") filter_by_registration_date: String?
    ): Single<BaseResponse>

    @FormUrlEncoded
    @POST("getPlaces")
    fun getPlaces(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?
    ): Single<List<Place>>

    /**
     * One of several calls whose reply is a bare model, here a single UserInfo.
     */
    @FormUrlEncoded
    @POST("getUser")
    fun getUser(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("devId") devId: String?,
        @Field("tracked_user_id") tracked_user_id: String?,
        @Field("language") language: String?
    ): Single<UserInfo>

    @FormUrlEncoded
    @POST("getUserAlert")
    fun getUserAlert(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("since") since: String?
    ): Single<GetAlertResponse>

    @FormUrlEncoded
    @POST("getUserHistory")
    fun getUserHistory(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("target_user_id") target_user_id: String?
    ): Single<List<UserInfo>>

    @POST("inviteContact")
    fun inviteContact(@Body request: NewInviteRequest?): Single<BaseResponse>

    /**
     * The only JSON-body call with its own reply type besides updateDeviceLocation.
     */
    @POST("isLoggedOut")
    fun isLoggedOut(@Body request: IsLoggedOutRequest?): Single<IsLoggedOutResponse>

    @FormUrlEncoded
    @POST("recoveryPassword")
    fun recoveryPassword(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("password") password: String?
    ): Single<BaseResponse>

    @POST("register")
    fun register(@Body request: AuthRegisterRequest?): Single<BaseResponse>

    @FormUrlEncoded
    @POST("removeAccount")
    fun removeAccount(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?
    ): Single<BaseResponse>

    @FormUrlEncoded
    @POST("removeDialog")
    fun removeDialog(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("dialogId") dialogId: String?
    ): Single<BaseResponse>

    @POST("removeFriend")
    fun removeFriend(@Body request: AddRemoveFriendRequest?): Single<BaseResponse>

    /**
     * removePlace sends only access_token and placeId, with no userId.
     */
    @FormUrlEncoded
    @POST("removePlace")
    fun removePlace(
        @Field("access_token") access_token: String?,
        @Field("placeId") placeId: String?
    ): Single<BaseResponse>

    /**
     * The user is named by userId and by the device field addedUserDevId.
     */
    @FormUrlEncoded
    @POST("removeUserFromPlace")
    fun removeUserFromPlace(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("placeId") placeId: String?,
        @Field("addedUserDevId") addedUserDevId: String?
    ): Single<BaseResponse>

    /**
     * searchUser takes a JSON request and returns a bare list of UserInfo.
     */
    @POST("searchUser")
    fun searchUser(@Body request: SearchUserRequest?): Single<List<UserInfo>>

    @POST("sendCodeByEmail")
    fun sendCodeByEmail(@Body request: SendCodeByEmailRequest?): Single<BaseResponse>

    @POST("sendCodeByPhoneNumber")
    fun sendCodeByPhoneNumber(@Body request: SendCodeByPhoneNumberRequest?): Single<BaseResponse>

    /**
     * new_status is sent as "true" or "false". A null value omits the field.
     */
    @FormUrlEncoded
    @POST("setBatteryNotifications")
    fun setBatteryNotifications(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("device_id") device_id: String?,
        @Field("new_status") new_status: Boolean?
    ): Single<BaseResponse>

    @POST("setDeviceNote")
    fun setDeviceNote(@Body request: SetDeviceNoteRequest?): Single<BaseResponse>

    @POST("setPrimary")
    fun setPrimary(@Body request: SetPrimaryDeviceRequest?): Single<BaseResponse>

    @FormUrlEncoded
    @POST("startPasswordRecoveryByEmail")
    fun startPasswordRecoveryByEmail(
        @Field("email") email: String?
    ): Single<BaseResponse>

    /**
     * The phone again goes as a Long under "email", together with a uri text field.
     */
    @FormUrlEncoded
    @POST("startPasswordRecoveryByPhone")
    fun startPasswordRecoveryByPhone(
        @Field("email") email: Long?,
        @Field("uri") uri: String?
    ): Single<BaseResponse>

    @FormUrlEncoded
    @POST("transferUser")
    fun transferUser(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?
    ): Single<BaseResponse>

    @POST("updateAllTrackingStatus")
    fun updateAllTrackingStatus(@Body request: UpdateTrackingStatusRequest?): Single<BaseResponse>

    /**
     * latitude, longitude, altitude and speed go as the caller's text. timestamp is an Int,
     * accuracy a Float written in decimal such as 12.5, and geolocX an Int.
     */
    @FormUrlEncoded
    @POST("updateCoordinates")
    fun updateCoordinates(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("deviceId") deviceId: String?,
        @Field("latitude") latitude: String?,
        @Field("longitude") longitude: String?,
        @Field("altitude") altitude: String?,
        @Field("speed") speed: String?,
        @Field("timestamp") timestamp: Int?,
        @Field("accuracy") accuracy: Float?,
        @Field("geolocX") geolocX: Int?
    ): Single<BaseResponse>

    @POST("updateDevice")
    fun updateDevice(@Body request: UpdateDeviceRequest?): Single<BaseResponse>

    /**
     * DeviceCallback mode 4 reads this reply: an isSuccess flag, a value and an error.
     */
    @POST("updateDeviceLocation")
    fun updateDeviceLocation(@Body request: UpdateDeviceLocationRequest?): Single<UpdateDeviceLocationResponse>

    @FormUrlEncoded
    @POST("updateFirebaseToken")
    fun updateFirebaseToken(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("deviceId") deviceId: String?,
        @Field("firebaseToken") firebaseToken: String?
    ): Single<BaseResponse>

    @POST("updatePlace")
    fun updatePlace(@Body request: UpdatePlaceRequest?): Single<BaseResponse>

    @POST("updateUser")
    fun updateUser(@Body request: UpdateUserRequest?): Single<BaseResponse>

    /**
     * newStatus is an Int sent in decimal. LocationAccessMode's mode values 0, 1 and 2 have that
     * form.
     */
    @FormUrlEncoded
    @POST("updateUserTrackingStatus")
    fun updateUserTrackingStatus(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?,
        @Field("deviceId") deviceId: String?,
        @Field("newStatus") newStatus: Int?
    ): Single<BaseResponse>

    /**
     * The Part carries its own form name, file name and content type. The reply is the raw body,
     * left for the caller to read.
     */
    @Multipart
    @POST("uploadFile")
    fun uploadFile(@Part file: MultipartBody.Part): Single<ResponseBody>

    /**
     * Like the other form calls, access_token and userId go first. The reply has its own type.
     */
    @FormUrlEncoded
    @POST("usersNearby")
    fun usersNearby(
        @Field("access_token") access_token: String?,
        @Field("userId") userId: String?
    ): Single<UsersNearbyResponse>
}
