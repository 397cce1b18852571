package com.gallenor.chat

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = MockWebServer()
    private val history get() = File(app.filesDir, "chat_history.json")

    @Before
    fun setUp() {
        server.start()
        prefs().edit().putString("url", "http://${server.hostName}:${server.port}").putString("key", "k1").apply()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun sse(vararg events: String) = MockResponse()
        .setHeader("Content-Type", "text/event-stream")
        .setBody(events.joinToString("") { "data: $it\n\n" })

    private fun delta(text: String) = """{"choices":[{"delta":{"content":${JSONObject.quote(text)}}}]}"""

    private fun send(activity: MainActivity, text: String) {
        activity.find<android.widget.EditText>(R.id.input).setText(text)
        activity.find<android.view.View>(R.id.btnSend).performClick()
    }

    private fun status(activity: MainActivity) =
        activity.find<android.widget.TextView>(R.id.tvStatus).text.toString()

    private fun systemOf(request: RecordedRequest): String? {
        val first = JSONObject(request.body.readUtf8()).getJSONArray("messages").getJSONObject(0)
        return if (first.getString("role") == "system") first.getString("content") else null
    }

    @Test
    fun sendStreamsReplyIntoListAndSavesIt() {
        server.enqueue(sse("""{"choices":[{"delta":{"role":"assistant"}}]}""", delta("你"), delta("好呀"), "[DONE]"))
        val activity = launchApp().get()
        val welcome = app.getString(R.string.welcome_msg)
        assertEquals(listOf(welcome), activity.rows())

        send(activity, "  你好  ")
        waitUntil { activity.rows().last() == "你好呀" }
        assertEquals(listOf(welcome, ">你好", "你好呀"), activity.rows())
        assertEquals("", activity.find<android.widget.EditText>(R.id.input).text.toString())

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/v1/chat/completions", request.path)
        assertEquals("Bearer k1", request.getHeader("Authorization"))
        val body = JSONObject(request.body.readUtf8())
        assertEquals("deepseek-chat", body.getString("model"))
        assertTrue(body.getBoolean("stream"))
        val last = body.getJSONArray("messages").let { it.getJSONObject(it.length() - 1) }
        assertEquals("user", last.getString("role"))
        assertEquals("你好", last.getString("content"))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val saved = JSONArray(history.readText())
        assertEquals(2, saved.length())
        assertEquals("你好呀", saved.getJSONObject(1).getString("content"))
    }

    @Test
    fun emptyInputSendsNothing() {
        val activity = launchApp().get()
        send(activity, "   ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, activity.rows().size)
        assertEquals(0, server.requestCount)
        assertFalse(history.exists() && JSONArray(history.readText()).length() > 0)
    }

    @Test
    fun httpErrorIsAppendedToReplyAndShownInStatus() {
        server.enqueue(MockResponse().setResponseCode(401))
        val activity = launchApp().get()
        send(activity, "在吗")
        waitUntil { activity.rows().last().contains("401") }
        assertTrue(status(activity).contains("HTTP 401"))
    }

    @Test
    fun brokenStreamKeepsPartialReplyAndAppendsError() {
        server.enqueue(sse(delta("半句"), "{broken"))
        val activity = launchApp().get()
        send(activity, "讲个故事")
        waitUntil { activity.rows().last().length > 2 }
        val reply = activity.rows().last()
        assertTrue(reply, reply.startsWith("半句") && reply.contains("JSONException"))
        assertTrue(status(activity).contains("JSONException"))
    }

    @Test
    fun conversationIsSavedOnDestroyAndRestoredWithoutWelcome() {
        server.enqueue(sse(delta("记住了"), "[DONE]"))
        val first = launchApp()
        send(first.get(), "我叫小李")
        waitUntil { first.get().rows().last() == "记住了" }
        first.pause().stop().destroy()

        val activity = launchApp().get()
        assertEquals(listOf(">我叫小李", "记住了"), activity.rows())
        assertEquals(2, JSONArray(history.readText()).length())
    }

    @Test
    fun connectionTestShowsHttpCodeOnFailure() {
        server.enqueue(MockResponse().setResponseCode(503))
        val activity = launchApp().get()
        activity.find<android.view.View>(R.id.btnConnect).performClick()
        waitUntil { status(activity).contains("503") }
        val body = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals(4, body.getInt("max_tokens"))
    }

    @Test
    fun launchPostsLogLineWhenLogUrlIsSet() {
        prefs().edit().putString("log_url", "http://${server.hostName}:${server.port}").apply()
        launchApp()
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/log", request.path)
        assertEquals("info", JSONObject(request.body.readUtf8()).getString("level"))
    }

    @Test
    fun namedPersonsBioGoesIntoSystemPrompt() {
        server.enqueue(sse("[DONE]"))
        send(launchApp().get(), "周末和王芳去看展")
        val system = systemOf(server.takeRequest(5, TimeUnit.SECONDS)!!)!!
        assertTrue(system, system.contains("王芳") && system.contains("平面设计"))
    }

    @Test
    fun messageNamingNobodySendsNoSystemPrompt() {
        server.enqueue(sse("[DONE]"))
        send(launchApp().get(), "今天天气不错")
        assertEquals(null, systemOf(server.takeRequest(5, TimeUnit.SECONDS)!!))
    }

    @Test
    fun storedFactsGoIntoSystemPromptWithMemoryOn() {
        MemoryStore.add(app, listOf("喜欢爬山"))
        server.enqueue(sse("[DONE]"))
        send(launchApp().get(), "周末干嘛")
        val system = systemOf(server.takeRequest(5, TimeUnit.SECONDS)!!)!!
        assertTrue(system, system.contains("- 喜欢爬山"))
    }
}
