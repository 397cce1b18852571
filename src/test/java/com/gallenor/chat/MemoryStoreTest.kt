package com.gallenor.chat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryStoreTest {

    @Test
    fun seedMergesOnceAndFreshInstallHasNoMemories() {
        assertEquals(emptyList<String>(), MemoryStore.load(app))
        assertTrue(prefs().getBoolean("seed_merged_v105", false))
    }

    @Test
    fun addStripsBulletsAndSkipsDuplicatesAndContainedTexts() {
        MemoryStore.add(app, listOf("- 喜欢爬山", "• 养了一只猫", " - • 住在杭州 ", "  "))
        MemoryStore.add(app, listOf("喜欢爬山", "爬山", "养了一只猫叫团子"))
        assertEquals(listOf("喜欢爬山", "养了一只猫", "住在杭州"), MemoryStore.load(app))
    }

    @Test
    fun keepsNewestThirty() {
        MemoryStore.add(app, (1..35).map { "第${it}号事实。" })
        val kept = MemoryStore.load(app)
        assertEquals(30, kept.size)
        assertEquals("第6号事实。", kept.first())
        assertEquals("第35号事实。", kept.last())
    }

    @Test
    fun deleteIsOneBased() {
        MemoryStore.add(app, listOf("甲事", "乙事"))
        assertFalse(MemoryStore.delete(app, 0))
        assertFalse(MemoryStore.delete(app, 3))
        assertTrue(MemoryStore.delete(app, 2))
        assertEquals(listOf("甲事"), MemoryStore.load(app))
    }
}
