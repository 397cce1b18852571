package com.gallenor.chat

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * 对话持久化（JSON 文件）
 * - 存储路径：filesDir/chat_history.json，每条消息一项 {role, content}
 */
object ChatStorage {
    private const val FILE_NAME = "chat_history.json"

    private fun file(context: Context): File = File(context.filesDir, FILE_NAME)

    /** 文件不存在或读不出时返回空列表 */
    fun load(context: Context): List<ChatMessage> = try {
        val arr = JSONArray(file(context).readText(Charsets.UTF_8))
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            ChatMessage(content = o.getString("content"), isUser = o.getString("role") == "user")
        }
    } catch (_: Exception) {
        emptyList()
    }

    fun save(context: Context, messages: List<ChatMessage>) {
        val arr = JSONArray()
        messages.forEach { arr.put(JSONObject().put("role", it.role).put("content", it.content)) }
        try {
            file(context).writeText(arr.toString(), Charsets.UTF_8)
        } catch (_: Exception) {}
    }

    fun clear(context: Context) {
        try { file(context).delete() } catch (_: Exception) {}
    }
}
