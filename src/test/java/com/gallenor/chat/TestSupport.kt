package com.gallenor.chat

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

val app: Application get() = RuntimeEnvironment.getApplication()

fun prefs(): SharedPreferences = app.getSharedPreferences("cfg", Activity.MODE_PRIVATE)

/** Starts the activity that the manifest names as launcher, as the phone's home screen does. */
fun launchApp(): ActivityController<MainActivity> {
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Starts the activity that [from] asked for last, as the system would. */
fun <T : Activity> startedBy(from: Activity, cls: Class<T>): ActivityController<T> {
    val intent: Intent = shadowOf(from).nextStartedActivity!!
    check(intent.component!!.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Runs the main looper until [done] holds; background threads post their results there. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun <T : android.view.View> Activity.find(id: Int): T = findViewById<T>(id)!!

/** Each row of the message list, bound through the list's own adapter; user rows start with ">". */
fun MainActivity.rows(): List<String> {
    val recycler = find<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
    val adapter = recycler.adapter as ChatAdapter
    return (0 until adapter.itemCount).map { i ->
        val holder = adapter.createViewHolder(recycler, 0)
        adapter.bindViewHolder(holder, i)
        val user = holder.binding.container.gravity and android.view.Gravity.END == android.view.Gravity.END
        (if (user) ">" else "") + holder.binding.tvMsg.text
    }
}
