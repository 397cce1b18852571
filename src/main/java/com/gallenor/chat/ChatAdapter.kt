package com.gallenor.chat

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallenor.chat.databinding.ItemMessageBinding

/** 消息列表：用户的气泡靠右，机器人的靠左 */
class ChatAdapter(private val messages: List<ChatMessage>) : RecyclerView.Adapter<ChatAdapter.Holder>() {

    class Holder(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val m = messages[position]
        holder.binding.tvMsg.text = m.content
        holder.binding.tvMsg.setBackgroundResource(if (m.isUser) R.drawable.bg_bubble_user else R.drawable.bg_bubble_bot)
        holder.binding.container.gravity = if (m.isUser) Gravity.END else Gravity.START
    }
}
