package com.gallenor.chat

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

/** once() is what the memory summary calls; the summary itself never reaches it (hidden filter). */
class ApiClientTest {

    @Test
    fun onceSendsSystemAndMaxTokensAndReturnsContent() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"choices":[{"message":{"role":"assistant","content":"- 喜欢猫"}}]}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        val url = server.url("/").toString()

        assertEquals("- 喜欢猫", ApiClient.once(url, "k", "提炼", listOf("user" to "我喜欢猫"), 200))
        val body = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals(200, body.getInt("max_tokens"))
        assertFalse(body.has("stream"))
        val messages = body.getJSONArray("messages")
        assertEquals("system", messages.getJSONObject(0).getString("role"))
        assertEquals("我喜欢猫", messages.getJSONObject(1).getString("content"))

        assertThrows(IOException::class.java) { ApiClient.once(url, "k", "", emptyList(), 200) }
        server.shutdown()
    }
}
