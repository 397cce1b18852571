package com.gallenor.chat

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /** Opens Settings the way the user does: the main screen's settings button. */
    private fun openSettings(): SettingsActivity {
        val main = launchApp().get()
        main.find<Button>(R.id.btnSettings).performClick()
        return startedBy(main, SettingsActivity::class.java).get()
    }

    private fun SettingsActivity.text(id: Int) = find<TextView>(id).text.toString()

    @Test
    fun fieldsShowDefaultsThenSaveStoresThem() {
        val settings = openSettings()
        assertEquals(app.getString(R.string.default_server_url), settings.text(R.id.etUrl))
        assertEquals("", settings.text(R.id.etKey))

        settings.find<EditText>(R.id.etUrl).setText(" http://127.0.0.1:8787 ")
        settings.find<EditText>(R.id.etKey).setText("k2")
        settings.find<EditText>(R.id.etLogUrl).setText("http://127.0.0.1:9000")
        settings.find<Button>(R.id.btnSave).performClick()
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertEquals("http://127.0.0.1:8787", prefs().getString("url", null))
        assertEquals("http://127.0.0.1:9000", prefs().getString("log_url", null))

        assertEquals("k2", openSettings().text(R.id.etKey))
    }

    @Test
    fun saveRefusesEmptyKey() {
        val settings = openSettings()
        settings.find<Button>(R.id.btnSave).performClick()
        assertEquals("地址和 Key 不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs().contains("url"))
    }

    @Test
    fun connectionTestRefusesEmptyKeyThenShowsResult() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setResponseCode(401))
        val settings = openSettings()
        val test = settings.find<Button>(R.id.btnTest)
        test.performClick()
        assertEquals("请先填写地址和 Key", settings.text(R.id.tvTestResult))
        assertEquals(0, server.requestCount)

        settings.find<EditText>(R.id.etUrl).setText(server.url("/").toString())
        settings.find<EditText>(R.id.etKey).setText("k3")
        test.performClick()
        waitUntil { test.isEnabled }
        assertTrue(settings.text(R.id.tvTestResult).startsWith("✅"))
        test.performClick()
        waitUntil { test.isEnabled }
        assertEquals("❌ HTTP 401", settings.text(R.id.tvTestResult))
        assertEquals("Bearer k3", server.takeRequest().getHeader("Authorization"))
        server.shutdown()
    }

    @Test
    fun switchesAreStoredAtOnce() {
        val settings = openSettings()
        settings.find<SwitchCompat>(R.id.swPlus).performClick()
        settings.find<SwitchCompat>(R.id.swMemory).performClick()
        assertFalse(prefs().getBoolean("plus", true))
        assertFalse(prefs().getBoolean("memory", true))
    }

    @Test
    fun historyClearAsksFirst() {
        ChatStorage.save(app, listOf(ChatMessage("你好", true), ChatMessage("嗨", false)))
        val settings = openSettings()
        assertEquals("已存 2 条消息  ·  0 KB", settings.text(R.id.tvHistoryInfo))

        settings.find<Button>(R.id.btnClear).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(File(app.filesDir, "chat_history.json").exists())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(File(app.filesDir, "chat_history.json").exists())
        assertEquals("暂无聊天记录", settings.text(R.id.tvHistoryInfo))
    }

    @Test
    fun memoryInfoAndClearMemory() {
        MemoryStore.add(app, listOf("喜欢猫", "住在杭州"))
        val settings = openSettings()
        assertTrue(settings.text(R.id.tvMemInfo).startsWith("已记住 2 条"))
        settings.find<Button>(R.id.btnClearMem).performClick()
        assertEquals(0, MemoryStore.count(app))
        assertTrue(settings.text(R.id.tvMemInfo).startsWith("暂无记忆"))
    }

    @Test
    fun backFinishes() {
        val settings = openSettings()
        settings.find<Button>(R.id.btnBack).performClick()
        assertTrue(settings.isFinishing)
    }
}
