/*
 * Binds video feed rows: author avatar and name, title, play, like and comment counts, like state,
 * and an embedded GSY video player configured per row. Taps on the row, the player and the
 * thumbnail all report onItemClick; like, comment and share areas have their own callbacks, and
 * with no Callback every tap is ignored.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.WonderfulLifeBean
import com.torvero.jialebang.data.image.ImageEngine
import kotlinx.android.synthetic.main.item_wonder_life.view.*

class WonderLifeListAdapter(
    val context: Context,
    val callback: Callback? = null
) : ListBaseAdapter<WonderfulLifeBean>(context) {

    // Used as the play tag of every row's player, marking those players as belonging to this list.
    companion object {
        val TAG = "WonderLifeListAdapter"
    }

    override fun getLayoutId() = R.layout.item_wonder_life

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val data = dataList[position]
        with(holder.itemView) {
            ImageEngine.renderAvatar(context, data!!.user_avatar, iv_avatar)
            tv_name.text = data.user_name
            tv_title.text = data.title
            // E.g. a play_count of 120 shows as "120次播放".
            tv_play_count.text = "${data.play_count}次播放"
            tv_zan.text = data.like_count.toString()
            iv_zan.isSelected = data.is_liked
            tv_comment.text = data.comment_count

            // 配置播放器样式
            configPlayer(player, data, position)

            // 设置点击事件
            setOnClickListener {
                callback?.onItemClick(position, data)
            }

            ll_zan.setOnClickListener {
                callback?.onLikeClick(position, data)
            }

            ll_comment.setOnClickListener {
                callback?.onCommentClick(position, data)
            }

            ll_share.setOnClickListener {
                callback?.onShareClick(position, data)
            }

            player.setOnClickListener {
                callback?.onItemClick(position, data)
            }
        }
    }

    private fun configPlayer(player: StandardGSYVideoPlayer, data: WonderfulLifeBean, position: Int) {
        // 基础配置
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        player.fullscreenButton.setOnClickListener {
            player.startWindowFullscreen(context, false, true)
        }

        // 设置播放tag
        player.playTag = TAG
        // Tag plus position let the library's list playback tell which row's player is active.
        player.playPosition = position
        player.setAutoFullWithSize(false)
        player.setReleaseWhenLossAudio(false)
        player.setShowFullAnimation(true)
        player.setIsTouchWiget(false)

        // 设置缩略图
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener {
                callback?.onItemClick(position, data)
            }
        }
        player.thumbImageView = imageView
        ImageEngine.render(imageView, data.cover)

        // 设置播放源
        player.setUp(data.video, true, "")
    }

    // Row actions, each reported with the row position and its bean.
    interface Callback {
        fun onItemClick(position: Int, bean: WonderfulLifeBean)
        fun onLikeClick(position: Int, bean: WonderfulLifeBean)
        fun onCommentClick(position: Int, bean: WonderfulLifeBean)
        fun onShareClick(position: Int, bean: WonderfulLifeBean)
    }
}
