/*
 * Runs the chat screen: it restores the saved conversation into a list shown by a RecyclerView,
 * sends each typed message with the earlier history to a streaming chat call, and appends streamed
 * tokens into an empty reply row. Server URL, key, log URL and two switches come from the "cfg"
 * preferences, and the switches decide what is added to the system prompt. Sends, finished replies
 * and errors schedule a debounced save on the main looper, and onDestroy cancels it and writes at
 * once. After a finished reply a background thread may distill remembered facts, while every list
 * edit is done on the main thread.
 */
package com.gallenor.chat

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallenor.chat.databinding.ActivityMainBinding
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 主聊天界面，直连 DeepSeek。
 *
 * 启动时向日志地址上报一条开发日志（不影响对话）。
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var prefs: SharedPreferences

    /**
     * This same list is handed to the adapter, so every change to it must be followed by a
     * matching notify call.
     */
    private val messages = mutableListOf<ChatMessage>()
    private lateinit var adapter: ChatAdapter
    /**
     * Set on the main thread and cleared in the worker's finally block, so only one summary runs
     * at a time.
     */
    private var summarizing = false

    // 对话本地持久化 + 防抖写盘（停稳 800ms 保一次）
    private val saveHandler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending write before a new one
     * is posted.
     */
    private val saveRunnable = Runnable { persistNow() }

    /**
     * Short timeouts for the launch report and the connection test only; chat traffic goes through
     * ApiClient.
     */
    private val lightClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()
    }

    private val JSON = "application/json; charset=utf-8".toMediaType()

    private val systemPrompt = ""

    private val plusBlock = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = getSharedPreferences("cfg", MODE_PRIVATE)
        // 默认开启 plus 与 memory 两个开关
        if (!prefs.contains("plus")) prefs.edit().putBoolean("plus", true).apply()
        if (!prefs.contains("memory")) prefs.edit().putBoolean("memory", true).apply()

        // 恢复上次对话（持久化）
        val restored = ChatStorage.load(this)
        // Restored before the adapter is built, so the first layout already shows the history.
        messages.addAll(restored)

        adapter = ChatAdapter(messages)
        // stackFromEnd keeps a short conversation pinned to the bottom of the screen.
        binding.recycler.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.recycler.adapter = adapter

        // 恢复历史后滚到最后一条
        if (restored.isNotEmpty()) {
            scrollBottom()
        }

        binding.btnSend.setOnClickListener { send() }
        binding.btnSettings.setOnClickListener { openSettings() }
        binding.btnConnect.setOnClickListener { testDeepSeek() }

        if (messages.isEmpty()) {
            // The welcome text is shown only for an empty list and is never saved, so it reappears
            // whenever no history was restored.
            addBot(getString(R.string.welcome_msg))
        }

        binding.tvStatus.text = if (restored.isNotEmpty())
            "🦈 在线 · DeepSeek 直连（已恢复 ${restored.size}${statusTags()}"
        else
            "${statusTags()}"

        reportLaunch()
    }

    // 从设置页回来时同步开关标记
    override fun onResume() {
        super.onResume()
        // Settings may have flipped a switch while this screen was paused, so the tags are rebuilt
        // here.
        binding.tvStatus.text = "${statusTags()}"
    }

    // 开关标记：双开显示双标记
    private fun statusTags(): String = buildString {
        if (getPlus()) append("")
        if (getMemory()) append("")
    }

    // 退出时立刻写盘，防丢
    override fun onDestroy() {
        // Drops any pending debounced write first, so the same data is not written twice after the
        // synchronous save.
        saveHandler.removeCallbacks(saveRunnable)
        persistNow()
        super.onDestroy()
    }

    // ── 启动时上报开发日志（日志服务不影响对话功能） ──
    private fun reportLaunch() {
        val url = getLogUrl()
        // A blank URL turns the report off completely.
        if (url.isBlank()) return
        // The network call runs off the main thread, errors are swallowed, and the response is
        // closed to free the connection.
        Thread {
            try {
                val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(Date())
                val body = JSONObject()
                    .put("app", "虚拟林小舟手机版").put("device", "android")
                    .put("level", "info").put("text", "App 启动（直连 DeepSeek）").put("", ts)
                val req = Request.Builder()
                    .url(url.trimEnd(*charArrayOf()) + "/api/log")
                    .post(body.toString().toRequestBody(JSON)).build()
                lightClient.newCall(req).execute().close()
            } catch (_: Exception) {}
        }.start()
    }

    /** 测试 DeepSeek 直连 */
    private fun testDeepSeek() {
        binding.tvStatus.text = ""
        Thread {
            val r = try {
                val msgs = JSONArray().put(JSONObject().put("role", "user").put("content", "ping"))
                // A single "ping" with max_tokens 4 keeps the probe small; only the HTTP status is
                // checked.
                val body = JSONObject().put("model", "deepseek-chat")
                    .put("messages", msgs).put("max_tokens", 4)
                val req = Request.Builder()
                    .url(getUrl().trimEnd(*charArrayOf()) + "/v1/chat/completions")
                    .addHeader("Authorization", "Bearer " + getKey())
                    .post(body.toString().toRequestBody(JSON)).build()
                lightClient.newCall(req).execute().use {
                    if (it.isSuccessful) ""
                    else "⚠️ DeepSeek 返回 HTTP ${it.code}"
                }
            } catch (e: Exception) { "${e::class.java.simpleName}" }
            // The result, or the exception's class name, is posted back to the UI thread.
            runOnUiThread { binding.tvStatus.text = r }
        }.start()
    }

    /**
     * Stored value if present, else the bundled resource default; null and empty both fall back.
     */
    private fun getUrl(): String = prefs.getString("url", "")
        .let { if (it.isNullOrEmpty()) getString(R.string.default_server_url) else it }
    private fun getKey(): String = prefs.getString("key", "")
        .let { if (it.isNullOrEmpty()) getString(R.string.default_api_token) else it }
    private fun getLogUrl(): String = prefs.getString("log_url", "")
        .let { if (it.isNullOrEmpty()) getString(R.string.default_log_url) else it }
    /**
     * The false default only applies if the key is missing, which onCreate prevents.
     */
    private fun getPlus(): Boolean = prefs.getBoolean("plus", false)
    private fun getMemory(): Boolean = prefs.getBoolean("memory", false)

    /**
     * Builds the prompt from the base text, the plus block when that switch is on, and stored
     * facts when memory is on; facts ["likes tea", "has a cat"] add "\n- likes tea\n- has a cat".
     */
    private fun effectiveSystemPrompt(): String {
        var p = systemPrompt
        if (getPlus()) p += plusBlock
        if (getMemory()) {
            val facts = MemoryStore.load(this)
            if (facts.isNotEmpty()) {
                // 记住我的事：把已存的事实逐行附在 system prompt 后
                p += ""
                for (f in facts) p += "\n- $f"
            }
        }
        return p
    }

    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun addBot(text: String) {
        messages.add(ChatMessage(content = text, isUser = false))
        // Does not schedule a save, so a bot line added this way is only stored when a later
        // change or onDestroy writes.
        adapter.notifyItemInserted(messages.size - 1)
        scrollBottom()
    }

    private fun scrollBottom() {
        // Guard avoids scrolling to position -1 on an empty list.
        if (messages.isNotEmpty()) binding.recycler.scrollToPosition(messages.size - 1)
    }

    // ── 对话持久化 ──
    /** 防抖：改动后停稳 800ms 写一次盘 */
    private fun scheduleSave() {
        // Debounce: three edits 300 ms apart lead to one write 800 ms after the last.
        saveHandler.removeCallbacks(saveRunnable)
        saveHandler.postDelayed(saveRunnable, 800)
    }
    /** 真正写盘：只存真实对话（欢迎语/空占位不存） */
    private fun persistNow() {
        // A reply row that is still empty is skipped as well, since its trimmed text is empty.
        val toSave = messages.filter { isPersistentMessage(it) }
        ChatStorage.save(this, toSave)
    }
    private fun isPersistentMessage(m: ChatMessage): Boolean {
        val s = m.content.trim()
        if (s.isEmpty()) return false
        if (s == getString(R.string.welcome_msg)) return false
        return true
    }

    // ── 记住我的事：每 5 轮后台总结一次 ──
    private fun maybeSummarize() {
        if (!getMemory() || summarizing) return
        val userCount = messages.count { it.isUser }
        // Runs only at 5, 10, 15… user messages; 7 returns. A reply that ends in error never
        // reaches this call, so that multiple is skipped.
        if (userCount < 5 || userCount % 5 != 0) return
        summarizing = true
        val recent = messages.takeLast(10)   // 在主线程取快照：后台线程不碰 messages
        Thread {
            try {
                val convo = recent
                    .filter { it.content.isNotBlank() && !it.content.startsWith("") }
                    .joinToString("\n") { (if (it.isUser) "" else "") + it.content.trim() }
                // Returning here still runs finally, so the summarizing flag is cleared.
                if (convo.isBlank()) return@Thread
                val summarizeSystem = "你是记忆提炼器。从下面的对话里提炼1~3条值得长期记住的关于对方（聊天人）的事实：喜好、身份、重要日子、情绪、你们之间发生的事。每条一句话、不超过25字，每行用\"- \"开头。不要输出其它内容。"
                val content = ApiClient.once(getUrl(), getKey(), summarizeSystem, listOf("user" to convo), 200)
                // 提取像记忆条目的行，去掉前缀，过滤太短太长的噪声
                val newFacts = content.lineSequence()
                    .map { it.trim() }
                    .filter { it.startsWith("-") || it.startsWith("") || Regex("").containsMatchIn(it) }
                    .map { it.removePrefix("-").removePrefix("").trim()
                        .replace(Regex(""), "").trim() }
                    .filter { it.length in 4..60 }   // 噪声过滤（太短/太长=废话）
                    .toList()
                if (newFacts.isNotEmpty()) {
                    // The change in count is reported rather than newFacts.size, so only facts
                    // MemoryStore really kept are announced.
                    val beforeCount = MemoryStore.count(this)
                    MemoryStore.add(this, newFacts)
                    val added = MemoryStore.count(this) - beforeCount
                    if (added > 0) runOnUiThread {
                        Toast.makeText(this@MainActivity, "$added 条关于你的事", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (_: Exception) {
                // 总结失败不影响对话
            } finally { summarizing = false }
        }.start()
    }

    // ── 角色扫描：把当前发言和最近的用户发言交给 BioStore 生成人物设定 ──
    /** 返回要追加给 system prompt 的人物设定 */
    private fun personContextOf(text: String): String {
        // Looks at the newest eight messages and keeps user lines other than the one being sent,
        // which send has already appended.
        val stored = messages.asReversed().take(8)
            .filter { it.isUser && it.content.isNotBlank() && it.content != text }
            .joinToString("\n") { it.content }
        return BioStore.personContext(this, text, stored)
    }

    private fun send() {
        val text = binding.input.text.toString().trim()
        if (text.isEmpty()) return
        binding.input.setText("")

        messages.add(ChatMessage(content = text, isUser = true))
        // Empty placeholder that streamed tokens will fill.
        messages.add(ChatMessage(content = "", isUser = false))
        val botIdx = messages.size - 1
        // With 4 earlier messages the user line lands at 4 and the placeholder at 5, so botIdx is
        // 5 and the range inserted starts at 4 with length 2.
        adapter.notifyItemRangeInserted(botIdx - 1, 2)
        scrollBottom()
        scheduleSave()

        // 流式回复 — 直连 DeepSeek（占位空字串排除，喂完整发言）
        ApiClient.streamChat(
            baseUrl = getUrl(),
            key = getKey(),
            system = effectiveSystemPrompt() + personContextOf(text),
            history = messages.subList(0, botIdx).map { it.role to it.content },
            onToken = { tok -> runOnUiThread {
                // botIdx stays valid because this list is only appended to, never shortened.
                messages[botIdx].content += tok
                adapter.notifyItemChanged(botIdx)
                scrollBottom()
            } },
            onDone = { runOnUiThread {
                // Saving and summarizing happen only after a full reply; errors take the other
                // callback.
                scheduleSave()
                maybeSummarize()   // 记住我的事：成功后才总结（每 5 轮）
            } },
            onError = { err -> runOnUiThread {
                // 追加而非原地覆盖：保留已流出的回复，只附错误信息
                messages[botIdx].content += "" + err
                adapter.notifyItemChanged(botIdx)
                binding.tvStatus.text = "$err"
                scheduleSave()
            } }
        )
    }
}
