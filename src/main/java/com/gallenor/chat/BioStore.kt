package com.gallenor.chat

import android.content.Context
import org.json.JSONObject

/**
 * 人物设定：assets/bios.json 把人名映射到一段简介。
 * 资源缺失或格式错误时当作没有人物。
 */
object BioStore {
    private const val ASSET_NAME = "bios.json"

    /** 为 text 与 stored 中出现的每个人名返回一行设定（先 text 中的，每人一次）；无人时返回 "" */
    fun personContext(context: Context, text: String, stored: String): String {
        val bios = try {
            JSONObject(context.assets.open(ASSET_NAME).bufferedReader(Charsets.UTF_8).use { it.readText() })
        } catch (_: Exception) {
            return ""
        }
        val names = bios.keys().asSequence().toList()
        val named = names.filter { text.contains(it) } + names.filter { !text.contains(it) && stored.contains(it) }
        return named.joinToString("") { "\n$it：${bios.optString(it)}" }
    }
}
