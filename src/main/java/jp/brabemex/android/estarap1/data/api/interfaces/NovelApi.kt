/*
 * Declares the GraphQL calls. Every one POSTs to the graphql path under the base URL, with the
 * operation name and variables in a GraphQLRequest body. Each returns a Deferred from
 * NetworkModule's adapter, so calling a method starts the request, and await gives the decoded
 * reply or throws.
 */
package jp.brabemex.android.estarap1.data.api.interfaces

import jp.brabemex.android.estarap1.data.api.GraphQLRequest
import jp.brabemex.android.estarap1.data.api.model.DeviceTokenRequest
import jp.brabemex.android.estarap1.data.api.model.DeviceTokenResponse
import jp.brabemex.android.estarap1.data.api.model.SelfUserResponse
import jp.brabemex.android.estarap1.data.api.model.novel.*
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/** The novel operations of the GraphQL API. */
interface NovelApi {
    /**
     * Gson fills each reply class by property name, so deleteNovelPages in DeletePagesResponse
     * must match the key the server sends.
     */
    @POST("graphql") fun deleteEpisodes(@Body request: GraphQLRequest<DeleteEpisodesRequest>): Deferred<DeleteEpisodesResponse>
    @POST("graphql") fun deletePages(@Body request: GraphQLRequest<DeletePagesRequest>): Deferred<DeletePagesResponse>
    @POST("graphql") fun fetchNovel(@Body request: GraphQLRequest<FetchNovelRequest>): Deferred<FetchNovelResponse>
    @POST("graphql") fun hidePageAfter(@Body request: GraphQLRequest<HidePageAfterRequest>): Deferred<HidePageAfterResponse>
    @POST("graphql") fun publishPageBefore(@Body request: GraphQLRequest<PublishPageBeforeRequest>): Deferred<PublishPageBeforeResponse>
    @POST("graphql") fun saveNovelPages(@Body request: GraphQLRequest<SaveNovelPagesRequest>): Deferred<SaveNovelPagesResponse>
    @POST("graphql") fun scheduledPublishPage(@Body request: GraphQLRequest<ScheduledPublishPageRequest>): Deferred<ScheduledPublishPageResponse>
}

/** Push-token registration. */
interface NotificationApi {
    @POST("graphql") fun register(@Body request: GraphQLRequest<DeviceTokenRequest>): Deferred<DeviceTokenResponse>
    @POST("graphql") fun unRegister(@Body request: GraphQLRequest<DeviceTokenRequest>): Deferred<DeviceTokenResponse>
}

/** The signed-in user. */
interface UserApi {
    /**
     * Its variables are a plain map of strings rather than a model class.
     */
    @POST("graphql") fun selfUser(@Body request: GraphQLRequest<Map<String, String>>): Deferred<SelfUserResponse>
}
