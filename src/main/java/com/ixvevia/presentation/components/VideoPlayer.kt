/*
 * Plays a video from a URI string inside Compose by hosting a Media3 PlayerView through
 * AndroidView, with controls hidden and autoplay on. One ExoPlayer is built and remembered for the
 * composition's lifetime. The view factory attaches it to the PlayerView, and a DisposableEffect
 * releases it when the composable leaves the composition.
 */
package com.ixvevia.presentation.components

import android.net.Uri
import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@OptIn(UnstableApi::class)
@Composable
fun VideoPlayer(
    videoUri: String, // 直接传字符串
    modifier: Modifier = Modifier,
    loop: Boolean = false
) {
    val context = LocalContext.current

    // 1. 使用 remember 直接构建 player
    // 不带 key，确保 Composition 生命周期内只创建一个实例
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(videoUri)))
            repeatMode = if (loop) {
                Player.REPEAT_MODE_ONE
            } else {
                Player.REPEAT_MODE_OFF
            }
            // prepare starts loading the media, and playWhenReady makes playback begin once enough
            // is buffered.
            prepare()
            playWhenReady = true
        }
    }

    // 2. 绘制视图
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                this.player = player
                useController = false
                // 按轮廓裁剪视图，配合外部圆角
                setClipToOutline(true)
            }
        },
        modifier = modifier
    )

    // 3. 生命周期管理
    // 当 Composable 移出组合树时，释放 Player 内存
    DisposableEffect(Unit) {
        // A released player cannot be reused, so release is tied to the same lifetime as the
        // remember above.
        onDispose {
            player.release()
        }
    }
}
