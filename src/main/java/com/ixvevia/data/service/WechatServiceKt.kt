/*
 * Builds a login state string from a random UUID followed by the current epoch milliseconds.
 */
@file:JvmName("WechatServiceKt")

package com.ixvevia.data.service

import java.util.UUID

fun generateState(): String{
    return "${UUID.randomUUID()}${System.currentTimeMillis()}"
}
