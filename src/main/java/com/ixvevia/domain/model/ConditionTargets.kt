/*
 * Two shared string constants naming a sender phone and a message target.
 */
package com.ixvevia.domain.model

object ConditionTargets {
    val senderPhone = "SENDER_PHONE"
    val message = "MESSAGE"
}
