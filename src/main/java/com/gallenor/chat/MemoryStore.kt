/*
 * Persists memory strings as a JSON array in an app-private file, capped at the newest 30 entries.
 * load, add, count and delete all go through load, which first runs seedIfNeeded and then parses
 * the file with loadRaw. seedIfNeeded is a one-time merge of bundled seed text, guarded by a
 * SharedPreferences flag. add and delete read the whole list, change it in memory and rewrite the
 * whole file. Entries are trimmed, blank ones are dropped, and read, parse or write errors are
 * swallowed, with reads falling back to an empty list.
 */
package com.gallenor.chat

import android.content.Context
import org.json.JSONArray
import java.io.File

/**
 * 简单记忆存储（JSON 文件）
 * - 存储路径：filesDir/memory.json
 */
object MemoryStore {
    private const val FILE_NAME = "memory.json"
    /**
     * When a list grows past this size, the oldest entries at the front are dropped.
     */
    private const val MAX_KEEP = 30

    private fun file(context: Context): File = File(context.filesDir, FILE_NAME)

    /**
     * 把 assets/memory_seed.json 中的初始记忆按文本去重后合并进记忆文件。
     * 合并成功后记录标记，之后不再重复合并；读取或写入失败时不记录标记。
     */
    private fun seedIfNeeded(context: Context) {
        val prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE)
        // The flag is written only after the read, the parse and any needed write all succeed.
        // Each early return leaves it false, so the next load tries the merge again.
        val done = prefs.getBoolean("seed_merged_v105", false)
        if (done) return

        val raw = try {
            context.assets.open("memory_seed.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (_: Exception) {
            return
        }

        // 当前记忆（原始）
        val cur = loadRaw(context).toMutableList()

        val seed = try {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i ->
                arr.optString(i, "").trim().takeIf { it.isNotEmpty() }
            }
        } catch (_: Exception) {
            return
        }

        var changed = false

        seed.forEach { s ->
            // 按文本去重：完全相同或互相包含
            val dup = cur.any { it == s || it.contains(s) || s.contains(it) }
            if (!dup) { cur.add(s); changed = true }
        }

        // The file is also written when the merged list is empty, which leaves an empty JSON array
        // on disk.
        if (changed || cur.isEmpty()) {
            // 保持最多 30 条
            val trimmed = if (cur.size > MAX_KEEP) cur.subList(cur.size - MAX_KEEP, cur.size) else cur
            try {
                val outArr = JSONArray()
                trimmed.forEach { outArr.put(it) }
                file(context).parentFile?.mkdirs()
                file(context).writeText(outArr.toString(), Charsets.UTF_8)
            } catch (_: Exception) {
                return
            }
        }

        prefs.edit().putBoolean("seed_merged_v105", true).apply()
    }

    private fun loadRaw(context: Context): List<String> {
        val f = file(context)
        // A missing or zero-length file, and malformed JSON below, all yield an empty list.
        if (!f.exists() || f.length() == 0L) return emptyList()
        return try {
            val arr = JSONArray(f.readText(Charsets.UTF_8))
            (0 until arr.length()).mapNotNull { i ->
                arr.optString(i, "").trim().takeIf { it.isNotEmpty() }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun load(context: Context): List<String> {
        seedIfNeeded(context)
        return loadRaw(context)
    }

    fun add(context: Context, newFacts: List<String>) {
        val cur = load(context).toMutableList()
        var added = 0
        for (f in newFacts) {
            // Strips one leading "-" or "•" marker plus surrounding spaces, so "- likes tea"
            // becomes "likes tea".
            val t = f.trim().removePrefix("-").trim().removePrefix("•").trim()
            if (t.isEmpty()) continue
            // 简单去重：完全相同或互相包含
            val dup = cur.any { it == t || it.contains(t) || t.contains(it) }
            if (!dup) {
                cur.add(t)
                added++
            }
        }
        // Nothing is written when every fact was blank or a duplicate.
        if (added == 0) return
        // 保持最多 MAX_KEEP 条
        val trimmed = if (cur.size > MAX_KEEP) cur.subList(cur.size - MAX_KEEP, cur.size) else cur
        try {
            val arr = JSONArray()
            trimmed.forEach { arr.put(it) }
            // A failed write is ignored, and the caller receives no signal of it.
            file(context).writeText(arr.toString(), Charsets.UTF_8)
        } catch (_: Exception) {}
    }

    fun count(context: Context): Int = load(context).size

    fun delete(context: Context, index1: Int): Boolean {
        val cur = load(context).toMutableList()
        val idx = index1 - 1
        // index1 is 1-based, so 1 removes the first entry. Zero or a value above the size returns
        // false without writing.
        if (idx !in cur.indices) return false
        cur.removeAt(idx)
        return try {
            val arr = JSONArray()
            cur.forEach { arr.put(it) }
            file(context).writeText(arr.toString(), Charsets.UTF_8)
            true
        } catch (_: Exception) {
            false
        }
    }

    fun clear(context: Context) {
        // Removing the file empties the list. The seed flag stays set, so the next load returns
        // empty instead of reseeding.
        try { file(context).delete() } catch (_: Exception) {}
    }
}
