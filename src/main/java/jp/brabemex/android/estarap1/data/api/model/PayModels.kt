/*
 * Gson bodies of the pay calls: the product id list, a purchase to grant, and the grant's result.
 */
package jp.brabemex.android.estarap1.data.api.model

/** The product ids the pay server sells. */
class PayProductsResponse(val productIds: List<String>)

/** A paid purchase as the billing client gave it. */
class ProvisionRequest(val originalJson: String, val signature: String)

class ProvisionResponse(val productId: String, val provisioned: Boolean)
