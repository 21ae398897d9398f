package com.ixvevia.data.service

import com.ixvevia.domain.model.Rule
import com.ixvevia.domain.model.SmsMessageData

/**
 * 化成真实的实体对象来处理，并且加入一些有用的信息帮助到外面的类或方法更方便的处理
 */
data class MatchedPair(
    val rule: Rule, // 匹配到的规则
    val message: SmsMessageData // 接收到的短信内容
)
