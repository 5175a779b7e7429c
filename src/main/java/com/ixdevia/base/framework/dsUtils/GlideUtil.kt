/*
 * Lazily builds and caches one Glide RequestOptions that uses the same drawable as both the
 * placeholder and the error image.
 */
package com.ixdevia.base.framework.dsUtils

import com.bumptech.glide.request.RequestOptions
import com.ixdevia.base.framework.R

object GlideUtil {

    private var requestOptions: RequestOptions? = null

    @JvmStatic
    fun getRequestOptions(): RequestOptions {
        // The options are built only on the first call, and later calls return the cached instance
        // unchanged.
        if (requestOptions == null) {
            requestOptions = RequestOptions()
            //设置占位符图片
            requestOptions!!.placeholder(R.drawable.photo_select)
            //设置错误占位符图片
            requestOptions!!.error(R.drawable.photo_select)
        }
        return requestOptions as RequestOptions
    }

}
