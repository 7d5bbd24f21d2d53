/*
 * Declares the Retrofit HTTP endpoints for user data, contacts, backups, settings, travel, news,
 * subscription, caller lookup and event tracking. Retrofit builds each request by putting @Path
 * values into the template, adding @Query values to the URL and serializing any @Body object. Most
 * methods are suspend and return Response<T>, so an HTTP error status comes back as a value, while
 * a network failure is thrown. The Connect methods at the end instead return unexecuted Call<T>
 * objects for the caller to run. Each method sends a fixed X-Tracking-Tag header that names its
 * operation.
 */
package app.net

import app.entity.ConnectUserEmailResponse
import app.entity.CountryDTO
import app.entity.DeleteAccount
import app.entity.LookupCallStatus
import app.entity.LookupReport
import app.entity.LookupReportCategory
import app.entity.LookupRequest
import app.entity.LookupResult
import app.entity.MagnetEvent
import app.entity.MobileMerge
import app.entity.NewsResponse
import app.entity.RestContactBackup
import app.entity.TelenorSmsPurchaseResponse
import app.entity.TelenorSubscription
import app.callerid.CallerId

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.ResponseBody

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState
import se.melterel.contactsync.net.restclient.payload.RestContact
import se.melterel.contactsync.net.restclient.payload.RestContactPhoto
import se.melterel.contactsync.net.restclient.payload.User
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactData
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactListSize
import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectTransformAccountRequest
import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectVerifiedMobicalUser
import se.melterel.contactsync.telenorcommonlibrary.entity.UserSetting

interface RestServiceTelenorNorge {

    @Headers("X-Tracking-Tag: postUser")
    @POST("users/{userId}")
    suspend fun createUserAsync(@Path("userId") userId: String): Response<User>

    /**
     * Response<Void> has no body to parse, so the HTTP status code alone shows whether the backup
     * was deleted.
     */
    @DELETE("users/{userId}/contactbackups/{id}")
    @Headers("X-Tracking-Tag: deleteContactBackup")
    suspend fun deleteContactBackupAsync(
            @Path("userId") userId: String,
            @Path("id") id: String,
    ): Response<Void>

    /**
     * Unlike most methods here, this one is not suspend, and neither are postUserSettingAsync and
     * putUserSettingAsync.
     */
    @DELETE("users/{userId}/settings/{key}")
    @Headers("X-Tracking-Tag: deleteUserSetting")
    fun deleteUserSettingAsync(
            @Path("userId") userId: String,
            @Path("key") key: String,
    ): Response<Void>

    /**
     * The id segment selects one backup inside the same contactbackups collection that
     * getContactBackupListAsync lists.
     */
    @GET("users/{userId}/contactbackups/{id}/contacts")
    @Headers("X-Tracking-Tag: getBackupContacts")
    suspend fun getContactBackupContactListAsync(
            @Path("userId") userId: String,
            @Path("id") id: String,
    ): Response<List<RestContact>>

    @GET("users/{userId}/contactbackups")
    @Headers("X-Tracking-Tag: getContactBackups")
    suspend fun getContactBackupListAsync(@Path("userId") userId: String): Response<List<RestContactBackup>>

    /**
     * A backup photo is addressed by its photoHash inside a backup, while getContactPhotoAsync
     * addresses a live contact's photo by contactId.
     */
    @GET("users/{userId}/contactbackups/{id}/contactphotos/{photoHash}")
    @Headers("X-Tracking-Tag: getBackupContactPhoto")
    suspend fun getContactBackupPhotoAsync(
            @Path("userId") userId: String,
            @Path("id") id: String,
            @Path("photoHash") photoHash: String,
    ): Response<RestContactPhoto>

    @GET("users/{userId}/contacts")
    @Headers("X-Tracking-Tag: getContacts")
    suspend fun getContactListAsync(@Path("userId") userId: String): Response<List<RestContact>>

    /**
     * This returns only the contact count, so a caller can check the size without downloading the
     * list from getContactListAsync.
     */
    @GET("users/{userId}/contacts/size")
    @Headers("X-Tracking-Tag: getContactsCount")
    suspend fun getContactListSizeAsync(@Path("userId") userId: String): Response<ContactListSize>

    @GET("users/{userId}/contacts/{contactId}/photo")
    @Headers("X-Tracking-Tag: getContactPhoto")
    suspend fun getContactPhotoAsync(
            @Path("userId") userId: String,
            @Path("contactId") contactId: String,
    ): Response<RestContactPhoto>

    @GET("users/{userId}/contactsmergestate")
    @Headers("X-Tracking-Tag: getContactsMergeReport")
    suspend fun getContactsMergeStateAsync(@Path("userId") userId: String): Response<ContactsMergeState>

    @GET("users/{userId}")
    @Headers("X-Tracking-Tag: getUser")
    suspend fun getUserAsync(@Path("userId") userId: String): Response<User>

    /**
     * The key in the path selects one setting; putUserSettingAsync and deleteUserSettingAsync use
     * the same path.
     */
    @GET("users/{userId}/settings/{key}")
    @Headers("X-Tracking-Tag: getUserSetting")
    suspend fun getUserSettingAsync(
            @Path("userId") userId: String,
            @Path("key") key: String,
    ): Response<UserSetting>

    /**
     * This POST goes to the settings collection with no key segment, unlike the PUT on the keyed
     * path below it.
     */
    @Headers("X-Tracking-Tag: postUserSetting")
    @POST("users/{userId}/settings")
    fun postUserSettingAsync(
            @Path("userId") userId: String,
            @Body userSetting: UserSetting,
    ): Response<UserSetting>

    @Headers("X-Tracking-Tag: putUserSetting")
    @PUT("users/{userId}/settings/{key}")
    fun putUserSettingAsync(
            @Path("userId") userId: String,
            @Path("key") key: String,
            @Body userSetting: UserSetting,
    ): Response<UserSetting>

    /**
     * Retrofit binds path values by the annotation's name and not by the Kotlin parameter name, so
     * connectId fills the {userId} segment.
     */
    @Headers("X-Tracking-Tag: updateContact")
    @PUT("users/{userId}/contacts/{contactId}")
    suspend fun updateContactAsync(
            @Path("userId") connectId: String,
            @Path("contactId") contactId: String,
            @Body restContact: RestContact,
    ): Response<ContactData>

    /**
     * The trailing slash is kept in the built URL, and locale is added as ?locale=<value>.
     */
    @GET("travel/v1/users/{userId}/")
    @Headers("X-Tracking-Tag: getTravelInfo")
    suspend fun getCountriesAsync(@Path("userId") userId: String, @Query("locale") locale: String): Response<List<CountryDTO>>

    /**
     * ResponseBody skips the converter and gives the raw image bytes. The caller must close it to
     * free the connection. The hyphenated {image-slug} segment is filled from imageSlug.
     */
    @GET("travel/v1/users/{userId}/country/{slug}/images/{image-slug}")
    @Headers("X-Tracking-Tag: getTravelInfoImage")
    suspend fun getCountryImageAsync(
            @Path("userId") userId: String,
            @Path("slug") slug: String,
            @Path("image-slug") imageSlug: String,
    ): Response<ResponseBody>

    @GET("connect/email")
    @Headers("X-Tracking-Tag: getUserEmail")
    suspend fun getEmailAsync(): Response<ConnectUserEmailResponse>

    /**
     * For a List, Retrofit adds one tag[] query parameter per element: listOf("a", "b") gives two
     * tag[] entries, and an empty list adds none. The brackets in the name are URL-encoded.
     */
    @GET("news/v1/users/{userId}/articles")
    @Headers("X-Tracking-Tag: getNews")
    suspend fun getNewsArticlesAsync(
            @Path("userId") userId: String,
            @Query("tag[]") tags: List<String>,
    ): Response<List<NewsResponse>>

    /**
     * This follows the same raw-body and slug pattern as getCountryImageAsync, but under a news
     * article's path.
     */
    @GET("news/v1/users/{userId}/articles/{slug}/images/{image-slug}")
    @Headers("X-Tracking-Tag: getNewsArticleImage")
    suspend fun getNewsImageAsync(
            @Path("userId") userId: String,
            @Path("slug") slug: String,
            @Path("image-slug") imageSlug: String,
    ): Response<ResponseBody>

    /**
     * Tags are encoded the same way as in getNewsArticlesAsync. The result is a plain list of slug
     * strings.
     */
    @GET("news/v1/users/{userId}/slugs")
    @Headers("X-Tracking-Tag: getNewsSlugs")
    suspend fun getNewsSlugsAsync(
            @Path("userId") userId: String,
            @Query("tag[]") tags: List<String>,
    ): Response<List<String>>

    /**
     * This is scoped to both the user and a device, unlike the Connect getTelenorSubscription,
     * which carries no ids in its path.
     */
    @GET("subscription/v1/users/{userId}/devices/{deviceId}/status")
    @Headers("X-Tracking-Tag: getTelenorSubscription")
    suspend fun getTelenorSubscriptionAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
    ): Response<TelenorSubscription>

    @GET("lookup/v1/users/{userId}/devices/{deviceId}/feedbackcategories")
    @Headers("X-Tracking-Tag: getLookupFeedbackCategories")
    suspend fun getLookupReportCategoriesAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
            @Query("locale") locale: String,
    ): Response<List<LookupReportCategory>>

    /**
     * Despite the "get" name, this is a POST: the lookup query travels in the LookupRequest body,
     * not in the URL.
     */
    @Headers("X-Tracking-Tag: postQueryLookup")
    @POST("lookup/v1/users/{userId}/devices/{deviceId}/query")
    suspend fun getLookupResultByQueryAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
            @Body lookupRequest: LookupRequest,
    ): Response<List<LookupResult>>

    /**
     * The merge URL comes from server configuration for the user, wrapped in MobileMerge.
     */
    @GET("users/{userId}/configurations/mobilemergeurl")
    @Headers("X-Tracking-Tag: getMobileMergeUrl")
    suspend fun getMobileMergeUrlAsync(@Path("userId") userId: String): Response<MobileMerge>

    @GET("users/{userId}/configurations/deleteaccounturl")
    @Headers("X-Tracking-Tag: getDeleteAccountUrl")
    suspend fun getDeleteAccountUrlAsync(@Path("userId") userId: String): Response<DeleteAccount>

    /**
     * The MagnetEvent body is posted for this user and device, and the Void response carries only
     * a status code.
     */
    @Headers("X-Tracking-Tag: postEvent")
    @POST("event/v1/users/{userId}/devices/{deviceId}")
    suspend fun trackMagnetEventAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
            @Body magnetEvent: MagnetEvent,
    ): Response<Void>

    /**
     * The three lookup POSTs here and below all return Void, so callers can only check the status
     * code.
     */
    @Headers("X-Tracking-Tag: postLookupCallStatus")
    @POST("lookup/v1/users/{userId}/devices/{deviceId}/report")
    suspend fun postLookupCallStatusAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
            @Body lookupCallStatus: LookupCallStatus,
    ): Response<Void>

    @Headers("X-Tracking-Tag: postLookupFeedback")
    @POST("lookup/v1/users/{userId}/devices/{deviceId}/feedback")
    suspend fun postLookupReportAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
            @Body lookupReport: LookupReport,
    ): Response<Void>

    /**
     * This sends the same LookupReport body type as postLookupReportAsync; only the final path
     * segment differs.
     */
    @Headers("X-Tracking-Tag: postLookupNeutralFeedback")
    @POST("lookup/v1/users/{userId}/devices/{deviceId}/neutralfeedback")
    suspend fun postLookupNeutralReportAsync(
            @Path("userId") userId: String,
            @Path("deviceId") deviceId: String,
            @Body lookupReport: LookupReport,
    ): Response<Void>

    // The older Connect calls of RestClientTelenorNorge (unexecuted Calls): like getEmailAsync, the
    // Connect user is the access token's, so the paths have no user segment.

    @GET("connect/user")
    @Headers("X-Tracking-Tag: getConnectUser")
    fun getUser(): Call<User>

    /**
     * This POST has no body, like createUserAsync, and the user is the one behind the access
     * token.
     */
    @POST("connect/user")
    @Headers("X-Tracking-Tag: postConnectUser")
    fun createUser(): Call<User>

    @GET("connect/{connectId}/contacts/size")
    @Headers("X-Tracking-Tag: getConnectContactListSize")
    fun getContactListSize(@Path("connectId") connectId: String?): Call<ContactListSize>

    /**
     * The contact list is parsed as an Array rather than a List.
     */
    @GET("connect/{connectId}/contacts")
    @Headers("X-Tracking-Tag: getConnectContactList")
    fun getContactList(@Path("connectId") connectId: String?): Call<Array<ContactData>>

    @GET("connect/verifiedmsisdns")
    @Headers("X-Tracking-Tag: getVerifiedMsisdns")
    fun getVerifiedMSISDNsPresentInMobical(): Call<List<ConnectVerifiedMobicalUser>>

    /**
     * The phone number is sent as a URL-encoded number query parameter.
     */
    @GET("connect/callerid")
    @Headers("X-Tracking-Tag: getCallerId")
    fun getCallerId(@Query("number") phoneNumber: String): Call<CallerId>

    /**
     * ConnectTransformAccountRequest is serialized as the body, and the resulting User is
     * returned.
     */
    @POST("connect/transform")
    @Headers("X-Tracking-Tag: postTransformAccount")
    fun transformMobicalAccountToConnect(@Body request: ConnectTransformAccountRequest): Call<User>

    @GET("connect/subscription")
    @Headers("X-Tracking-Tag: getConnectSubscription")
    fun getTelenorSubscription(): Call<TelenorSubscription>

    /**
     * The purchase response is posted as the body, and Void means only the status code matters.
     */
    @POST("connect/smspurchase")
    @Headers("X-Tracking-Tag: postSmsPurchaseResponse")
    fun postTelenorSmsPurchaseResponse(@Body response: TelenorSmsPurchaseResponse): Call<Void>
}
