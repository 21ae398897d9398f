/*
 * Immutable value of an integer ret and a token string.
 */
package com.ixvevia.domain.model

data class BaseResponse(
    val ret: Int,
    val exportkeyToken: String
)
