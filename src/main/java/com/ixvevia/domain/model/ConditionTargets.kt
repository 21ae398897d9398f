package com.ixvevia.domain.model

/**
 * Plain vals rather than const, so Java reads them through getters.
 */
object ConditionTargets {
    val SenderPhone = "SENDER_PHONE"
    val Message = "MESSAGE"
}
