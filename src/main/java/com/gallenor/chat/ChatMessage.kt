package com.gallenor.chat

/** 对话中的一条消息；流式回复时 content 会被逐段追加 */
class ChatMessage(var content: String, val isUser: Boolean) {
    /** 发给接口的角色名 */
    val role: String get() = if (isUser) "user" else "assistant"
}
