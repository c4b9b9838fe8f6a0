/*
 * Binds WonderfulLifeBean items into video rows with the author's avatar and name, the title,
 * counts, a like state and an inline GSYVideoPlayer. Each bind first makes every optional area
 * visible. Then the type chosen at construction hides some of them, so a recycled row's visibility
 * depends only on that type. configPlayer sets the player up for the row, with the cover as a
 * thumbnail and the video URL. Every tap on the row, the player, the thumbnail or an action area
 * goes to the optional Callback with the bound position and bean. With no callback, taps are
 * ignored.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.WonderfulLifeBean
import com.torvero.jialebang.data.image.ImageEngine

class MyWonderLifeListAdapter(val context: Context,
                              val type: Int,
                              val callback: Callback? = null) : ListBaseAdapter<WonderfulLifeBean>(context) {


    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val data = dataList[position]

        val view = holder.itemView
        val context = view.context
        ImageEngine.renderAvatar(context, data.user_avatar, view.findViewById(R.id.iv_avatar))
        view.findViewById<TextView>(R.id.tv_name).text = data.user_name
        view.findViewById<TextView>(R.id.tv_title).text = data.title
        // The play count is followed by the Chinese suffix meaning "plays".
        view.findViewById<TextView>(R.id.tv_play_count).text = "${data.play_count}次播放"
        view.findViewById<TextView>(R.id.tv_zan).text = data.like_count.toString()
        // The like icon's selected state mirrors is_liked, so the layout can style liked and
        // unliked rows differently.
        view.findViewById<ImageView>(R.id.iv_zan).isSelected = data.is_liked
        view.findViewById<TextView>(R.id.tv_comment).text = data.comment_count

        // These resets undo anything a previous bind hid, so each row starts fully visible before
        // the type rules below.
        view.findViewById<RelativeLayout>(R.id.ll_status).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_zan).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_share).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_menu).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_play_count).visibility = View.VISIBLE
        // Type 3 shows the status with the remark and hides the like, comment, share and
        // play-count views but keeps the menu. Type 2 hides the status, menu and play count. Type
        // 1 hides only the status. Any other type leaves everything visible.
        when {
            type == 3 -> {
                view.findViewById<TextView>(R.id.tv_status).text = data.remark
                view.findViewById<LinearLayout>(R.id.ll_zan).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.ll_comment).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.ll_share).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_play_count).visibility = View.GONE
            }
            type == 2 -> {
                view.findViewById<RelativeLayout>(R.id.ll_status).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.ll_menu).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_play_count).visibility = View.GONE
            }
            type == 1 -> {

                view.findViewById<RelativeLayout>(R.id.ll_status).visibility = View.GONE

            }

        }

        val player = view.findViewById<StandardGSYVideoPlayer>(R.id.player)

        // The player is configured on every bind, because a recycled row may still hold the
        // previous item's video and cover.
        configPlayer(player, data, position)

        view.setOnClickListener { callback?.onItemClick(position, data) }
        view.findViewById<LinearLayout>(R.id.ll_zan).setOnClickListener { callback?.onLikeClick(position, data) }
        view.findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener { callback?.onCommentClick(position, data) }
        view.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener { callback?.onShareClick(position, data) }
        // Taps on the player go to onItemClick, as do taps on the whole row and on the thumbnail
        // set in configPlayer.
        player.setOnClickListener { callback?.onItemClick(position, data) }
        view.findViewById<TextView>(R.id.delete).setOnClickListener { callback?.onDelete(position, data) }

    }

    /**
     * The player's own title and back button are hidden, since the row already shows the title.
     * Its fullscreen button opens window fullscreen using the adapter's constructor context rather
     * than the row view's context.
     */
    private fun configPlayer(player: StandardGSYVideoPlayer, data: WonderfulLifeBean, position: Int) {
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        player.fullscreenButton.setOnClickListener {
            //直接横屏
            player.startWindowFullscreen(context, false, true)
        }
        // The shared TAG and the row position are stored on the player, so GSY playback tracking
        // across the list can tell which row a playing video belongs to.
        player.setPlayTag(TAG)
        player.setPlayPosition(position)
        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认oritenteverander要设置为true。
        player.setAutoFullWithSize(false)
        //音频焦点冲突时是否释放
        player.setReleaseWhenLossAudio(false)
        //全屏动画
        player.setShowFullAnimation(true)
        //小屏时不触摸滑动
        player.setIsTouchWiget(false)
        // A fresh center-cropped ImageView is made on each bind and used as the player's
        // thumbnail. Its tap handler forwards to onItemClick, since the thumbnail covers the
        // player until playback starts.
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setOnClickListener { callback?.onItemClick(position, data) }
        player.thumbImageView = imageView
        ImageEngine.render(imageView, data.cover)
        // The video URL is set up with caching enabled and an empty title, because the title view
        // is hidden.
        player.setUp(data.video, true, "")
    }

    override fun getLayoutId(): Int {
        return R.layout.item_wonder_life_mine
    }

    /**
     * Implementers must supply all five methods. Every method receives the position captured at
     * bind time together with the bean.
     */
    interface Callback {
        fun onItemClick(position: Int, bean: WonderfulLifeBean)
        fun onLikeClick(position: Int, bean: WonderfulLifeBean)
        fun onCommentClick(position: Int, bean: WonderfulLifeBean)
        fun onShareClick(position: Int, bean: WonderfulLifeBean)
        fun onDelete(position: Int, bean: WonderfulLifeBean)
    }

    companion object {
        /**
         * Every player created by this adapter gets the same tag.
         */
        val TAG = "WonderLifeListAdapter"
    }
}
