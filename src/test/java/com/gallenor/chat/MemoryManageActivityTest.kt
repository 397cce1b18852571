package com.gallenor.chat

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemoryManageActivityTest {
    private lateinit var screen: MemoryManageActivity

    /** Main screen, then Settings, then Manage memory, as the user gets there. */
    @Before
    fun open() {
        val main = launchApp().get()
        main.find<Button>(R.id.btnSettings).performClick()
        val settings = startedBy(main, SettingsActivity::class.java).get()
        settings.find<Button>(R.id.btnManageMem).performClick()
        screen = startedBy(settings, MemoryManageActivity::class.java).get()
    }

    private fun list() = screen.find<TextView>(R.id.tvMemList).text.toString()

    private fun click(id: Int, field: Int, text: String) {
        screen.find<EditText>(field).setText(text)
        screen.find<Button>(id).performClick()
    }

    @Test
    fun addRefusesEmptyAndListsNumberedEntries() {
        assertEquals("（暂无记忆）", list())
        click(R.id.btnAdd, R.id.etNewContent, "   ")
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        click(R.id.btnAdd, R.id.etNewContent, "  喜欢猫 ")
        click(R.id.btnAdd, R.id.etNewContent, "住在杭州")
        assertEquals("1. 喜欢猫\n2. 住在杭州", list())
        assertEquals("", screen.find<EditText>(R.id.etNewContent).text.toString())
    }

    @Test
    fun deleteTakesNumberAndRefusesBadOnes() {
        MemoryStore.add(app, listOf("喜欢猫", "住在杭州"))
        click(R.id.btnDel, R.id.etDelIndex, "0")
        assertEquals("请输入正确的编号（1 起）", ShadowToast.getTextOfLatestToast())
        click(R.id.btnDel, R.id.etDelIndex, "3")
        assertEquals("❌ 编号不存在，请刷新后重试", ShadowToast.getTextOfLatestToast())
        click(R.id.btnDel, R.id.etDelIndex, "1")
        assertEquals("✅ 已删除第 1 条", ShadowToast.getTextOfLatestToast())
        assertEquals("1. 住在杭州", list())
    }

    @Test
    fun backFinishes() {
        screen.find<Button>(R.id.btnBack).performClick()
        assertTrue(screen.isFinishing)
    }
}
