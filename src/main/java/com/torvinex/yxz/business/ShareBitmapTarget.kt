/*
 * Takes the bitmap Glide loaded for a share and sends it to WeChat as a mini program card. Without
 * SHTApp.api it toasts a failure, and without WeChat installed it toasts that instead. Otherwise
 * it builds a WXMiniProgramObject from the link, id and path stored on the listener's layout. It
 * wraps that object in a message with a title and thumbnail and sends it to a chat session.
 */
package com.torvinex.yxz.business

import android.graphics.Bitmap
import android.widget.Toast

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.torvinex.yxz.SHTApp

import kotlin.TypeCastException

class ShareBitmapTarget(private val share: ShareClickListener) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap, animation: GlideAnimation<in Bitmap>) {
        if (SHTApp.api != null) {

            if (!SHTApp.api.isWXAppInstalled) {
                Toast.makeText(share.layout.context, SHTApp.getForeign("您还未安装微信客户端"), Toast.LENGTH_SHORT).show()
            } else {
                // The thumbnail is built from the first loaded bitmap and cached on the layout, so
                // later shares reuse it and ignore the newly loaded bitmap.
                if (share.layout.bitmapShare == null) {
                    share.layout.bitmapShare =
                            share.layout.createBitmapThumbnail(bitmap, 180) ?: throw TypeCastException("null cannot be cast to non-null type android.graphics.Bitmap")
                }
                //初始化WXMiniProgramObject对象
                val miniProgram = WXMiniProgramObject()
                miniProgram.webpageUrl = share.layout.share_url // 小程序 低版本网页链接
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE // 小程序正式版-默认/TEST-开发/PREVIEW-体验
                miniProgram.userName = share.layout.userNameWX // 小程序原始 id
                miniProgram.path = share.layout.pathWX // 小程序页面路路径;对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入
                // "?foo=bar"
                //用WXMiniProgramObject对象初始化一个ShareMessageToWX.Req，包装了WXMiniProgramObject的消息进行分享
                val msg = WXMediaMessage(miniProgram)
                msg.title = share.layout.titleWX // 小程序消息 title
                // The title also serves as the description.
                msg.description = share.layout.titleWX // 小程序消息 desc

                msg.setThumbImage(share.layout.bitmapShare) // 小程序消息封面图片

                val req = SendMessageToWX.Req()
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession  // 会话

                SHTApp.api.sendReq(req)
            }
        } else {
            Toast.makeText(share.layout.context, SHTApp.getForeign("分享失败！"), Toast.LENGTH_SHORT).show()
        }
    }
}
