/*
 * Adds an image-loading helper to BaseViewHolder. Round-cornered images go through ImageLoader
 * with SHTApp's rounded options, and others go through Glide with the application context.
 * setImageUrlOf lets Java callers pass the holder explicitly.
 */
@file:JvmName("MerchantFoodLayoutKt")

package com.torvinex.yxz.business

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.nostra13.universalimageloader.core.ImageLoader
import com.torvinex.yxz.SHTApp

fun BaseViewHolder.setImageUrl(viewId:Int,imageUrl:String, isRoundConner:Boolean):BaseViewHolder{
    val imageView = getView<ImageView>(viewId)
    if (isRoundConner){
        ImageLoader.getInstance().displayImage(imageUrl, imageView, SHTApp.options_cacheOnDiscWithRound)
    }else{
        Glide.with(SHTApp.applicationContext).load(imageUrl).into(imageView)
    }
    // Returning the holder lets calls chain.
    return this
}

@JvmName("setImageUrlOf")
fun setImageUrl(helper: BaseViewHolder, viewId: Int, imageUrl: String, isRoundConner: Boolean): BaseViewHolder {
    return helper.setImageUrl(viewId, imageUrl, isRoundConner)
}
