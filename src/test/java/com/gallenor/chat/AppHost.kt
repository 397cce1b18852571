package com.gallenor.chat

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the app in its host here, Robolectric standing in for the phone: `mvn test -Dtest=AppHost`.
 * With -Dchat.server=URL -Dchat.key=KEY (and -Dchat.log=URL) it types them into Settings and saves,
 * starts the app again and sends -Dchat.say, then prints the conversation. Not part of the suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        var main = launchApp().get()
        val server = System.getProperty("chat.server")
        if (server != null) {
            main.find<Button>(R.id.btnSettings).performClick()
            val settings = startedBy(main, SettingsActivity::class.java).get()
            settings.find<EditText>(R.id.etUrl).setText(server)
            settings.find<EditText>(R.id.etKey).setText(System.getProperty("chat.key", ""))
            settings.find<EditText>(R.id.etLogUrl).setText(System.getProperty("chat.log", ""))
            settings.find<Button>(R.id.btnSave).performClick()
            println("设置: " + ShadowToast.getTextOfLatestToast())

            main = launchApp().get()
            main.find<EditText>(R.id.input).setText(System.getProperty("chat.say", "你好\n今天过得怎么样"))
            main.find<Button>(R.id.btnSend).performClick()
            val status = main.find<TextView>(R.id.tvStatus)
            val before = status.text
            waitUntil { main.rows().last().isNotEmpty() || status.text != before }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        }
        println("状态: " + main.find<TextView>(R.id.tvStatus).text)
        main.rows().forEach { println("消息: $it") }
    }
}
