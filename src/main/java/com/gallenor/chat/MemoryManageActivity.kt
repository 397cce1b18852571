/*
 * Shows the stored memory entries as a numbered list and lets the user add or delete entries
 * through MemoryStore. onCreate binds the layout, fills the list, then wires three buttons. After
 * each successful add or delete, the handler clears its input field and calls refreshList.
 * Re-reading the store this way keeps the displayed numbers equal to the 1-based positions that
 * delete expects.
 */
package com.gallenor.chat

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.gallenor.chat.databinding.ActivityMemoryManageBinding

class MemoryManageActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMemoryManageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemoryManageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        refreshList()

        // 添加记忆
        binding.btnAdd.setOnClickListener {
            val content = binding.etNewContent.text.toString().trim()
            if (content.isEmpty()) {
                toast("内容不能为空")
            } else {
                MemoryStore.add(this, listOf(content))
                binding.etNewContent.setText("")
                refreshList()
                toast("✅ 已添加记忆")
            }
        }

        // 删除指定编号的记忆
        binding.btnDel.setOnClickListener {
            // The input is parsed as a 1-based position. Non-numeric text gives null, and it is
            // rejected here along with zero and negative values before the store is touched.
            val index = binding.etDelIndex.text.toString().trim().toIntOrNull()
            if (index == null || index < 1) {
                toast("请输入正确的编号（1 起）")
                return@setOnClickListener
            }
            // Returns false when the number is past the end of the current list or when the
            // rewrite fails. For example, with 3 entries, entering 4 gives false and nothing
            // changes.
            val ok = MemoryStore.delete(this, index)
            if (ok) {
                binding.etDelIndex.setText("")
                refreshList()
                toast("✅ 已删除第 $index 条")
            } else {
                toast("❌ 编号不存在，请刷新后重试")
            }
        }

        // 返回
        binding.btnBack.setOnClickListener { finish() }
    }

    /**
     * load runs the one-time seed merge first, so seeded entries can appear the first time the
     * list is shown.
     */
    private fun refreshList() {
        val memories = MemoryStore.load(this)
        binding.tvMemList.text = if (memories.isEmpty()) {
            "（暂无记忆）"
        } else {
            buildString {
                memories.forEachIndexed { i, item ->
                    append("${i + 1}. $item")
                    // A newline goes only between items, so there is no trailing blank line; two
                    // items give "1. a\n2. b".
                    if (i != memories.lastIndex) append("\n")
                }
            }
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
