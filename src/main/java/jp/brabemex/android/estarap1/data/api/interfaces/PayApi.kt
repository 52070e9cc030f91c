/*
 * Both paths resolve under the same base URL as the GraphQL calls. Both return a Deferred from
 * NetworkModule's adapter, which throws HttpException on an error status.
 */
package jp.brabemex.android.estarap1.data.api.interfaces

import jp.brabemex.android.estarap1.data.api.model.PayProductsResponse
import jp.brabemex.android.estarap1.data.api.model.ProvisionRequest
import jp.brabemex.android.estarap1.data.api.model.ProvisionResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The pay server: the read-ticket products on sale, and granting a paid purchase. */
interface PayApi {
    @GET("pay/products") fun products(): Deferred<PayProductsResponse>
    @POST("pay/provision") fun provision(@Body request: ProvisionRequest): Deferred<ProvisionResponse>
}
