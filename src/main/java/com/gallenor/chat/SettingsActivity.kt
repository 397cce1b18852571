/*
 * Provides the settings screen. It loads the server URL, token and log URL from the "cfg"
 * preferences, along with the PLUS and memory switches, and shows a string-resource default for
 * any text value stored as empty. Switch changes are written as soon as they flip, while the text
 * fields are written only when saveSettings runs. The test button sends a tiny chat-completions
 * request on a worker thread and posts the outcome back to the UI thread. The memory summary
 * refreshes on create, on resume and after memory actions; the history summary refreshes on create
 * and after clearing.
 */
package com.gallenor.chat

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gallenor.chat.databinding.ActivitySettingsBinding
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var prefs: SharedPreferences
    /**
     * Built lazily on the first connection test, with an 8-second connect timeout and a 15-second
     * read timeout.
     */
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    }
    private val JSON = "application/json; charset=utf-8".toMediaType()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = getSharedPreferences("cfg", MODE_PRIVATE)

        // takeIf treats a stored empty string like a missing one, so the default appears in the
        // field, and pressing save then stores that default.
        binding.etUrl.setText(prefs.getString("url", "")?.takeIf { it.isNotEmpty() } ?: getString(R.string.default_server_url))
        binding.etKey.setText(prefs.getString("key", "")?.takeIf { it.isNotEmpty() } ?: getString(R.string.default_api_token))
        binding.etLogUrl.setText(prefs.getString("log_url", "")?.takeIf { it.isNotEmpty() } ?: getString(R.string.default_log_url))

        // PLUS 开关
        binding.swPlus.isChecked = prefs.getBoolean("plus", true)
        // The listener is attached after isChecked is set, so restoring the saved state neither
        // rewrites the preference nor shows a toast.
        binding.swPlus.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("plus", checked).apply()
            Toast.makeText(this, if (checked) "💗 PLUS 已开启（一直生效）" else "PLUS 已关闭", Toast.LENGTH_SHORT).show()
        }

        // 记忆开关
        binding.swMemory.isChecked = prefs.getBoolean("memory", true)
        binding.swMemory.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("memory", checked).apply()
            updateMemInfo()
            Toast.makeText(this, if (checked) "🧠 记忆已开启（一直生效）" else "记忆已关闭", Toast.LENGTH_SHORT).show()
        }

        updateHistoryInfo()
        updateMemInfo()

        binding.btnTest.setOnClickListener { testDeepSeek() }
        binding.btnSave.setOnClickListener { saveSettings() }
        binding.btnClear.setOnClickListener { confirmClear() }
        binding.btnManageMem.setOnClickListener {
            startActivity(Intent(this, MemoryManageActivity::class.java))
        }
        binding.btnClearMem.setOnClickListener {
            MemoryStore.clear(this)
            updateMemInfo()
            Toast.makeText(this, "记忆已清空", Toast.LENGTH_SHORT).show()
        }
        binding.btnBack.setOnClickListener { finish() }
    }

    /**
     * This also runs right after onCreate, so the first launch counts memories twice. Coming back
     * from MemoryManageActivity picks up changes made there.
     */
    override fun onResume() { super.onResume(); updateMemInfo() }

    private fun updateMemInfo() {
        val n = MemoryStore.count(this)
        binding.tvMemInfo.text = if (n > 0) "已记住 $n 条（每聊满5条自动提炼）" else "暂无记忆（聊满5条自动记住你的事）"
    }

    private fun updateHistoryInfo() {
        val file = File(filesDir, "chat_history.json")
        // The length check skips parsing an empty file. Unparseable JSON shows a count of 0 but
        // still shows the size. Size uses integer division, so 1500 bytes shows as 1 KB and
        // anything under 1024 bytes shows as 0 KB.
        if (file.exists() && file.length() != 0L) {
            val count = try { JSONArray(file.readText(Charsets.UTF_8)).length() } catch (e: Exception) { 0 }
            binding.tvHistoryInfo.text = "已存 $count 条消息  ·  ${file.length() / 1024} KB"
        } else binding.tvHistoryInfo.text = "暂无聊天记录"
    }

    private fun testDeepSeek() {
        val url = binding.etUrl.text.toString().trim()
        val key = binding.etKey.text.toString().trim()
        if (url.isEmpty() || key.isEmpty()) { binding.tvTestResult.text = "请先填写地址和 Key"; return }

        binding.tvTestResult.text = "正在测试 DeepSeek…"
        // Disabling the button stops overlapping tests. Every path, success or exception,
        // re-enables it in runOnUiThread.
        binding.btnTest.isEnabled = false

        Thread {
            val result = try {
                val msgs = JSONArray().apply { put(JSONObject().put("role","user").put("content","ping")) }
                // max_tokens of 4 keeps the reply minimal, since only the status code matters.
                val body = JSONObject().put("model","deepseek-chat").put("messages",msgs).put("max_tokens",4)
                val req = Request.Builder()
                    .url("${url.trimEnd('/')}/v1/chat/completions")
                    .addHeader("Authorization","Bearer $key")
                    .post(body.toString().toRequestBody(JSON)).build()
                // use closes the response. isSuccessful covers codes 200–299, and anything else
                // shows its code, e.g. "HTTP 401".
                client.newCall(req).execute().use {
                    if (it.isSuccessful) "✅ DeepSeek 连接正常（直连成功）" else "❌ HTTP ${it.code}"
                }
            } catch (e: Exception) { "❌ 连接失败：${e.javaClass.simpleName} ${e.message ?: ""}" }
            // Views may be touched only on the main thread, so the result is handed back there.
            runOnUiThread { binding.tvTestResult.text = result; binding.btnTest.isEnabled = true }
        }.start()
    }

    private fun saveSettings() {
        val url = binding.etUrl.text.toString().trim()
        val key = binding.etKey.text.toString().trim()
        val log = binding.etLogUrl.text.toString().trim()
        // Only URL and key are required; an empty log URL is saved as-is.
        if (url.isEmpty() || key.isEmpty()) { Toast.makeText(this, "地址和 Key 不能为空", Toast.LENGTH_SHORT).show(); return }
        prefs.edit().putString("url", url).putString("key", key)
            .putString("log_url", log)
            .putBoolean("plus", binding.swPlus.isChecked)
            .putBoolean("memory", binding.swMemory.isChecked)
            .apply()
        Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show()
    }

    private fun confirmClear() {
        // History is cleared and its summary recomputed only on the positive button. The null
        // negative listener just dismisses the dialog.
        AlertDialog.Builder(this).setTitle("清空聊天记录？")
            .setMessage("此操作不可恢复，确定要清空所有聊天记录吗？")
            .setPositiveButton("清空") { _, _ -> ChatStorage.clear(this); updateHistoryInfo(); Toast.makeText(this,"已清空",Toast.LENGTH_SHORT).show() }
            .setNegativeButton("取消", null).show()
    }
}
