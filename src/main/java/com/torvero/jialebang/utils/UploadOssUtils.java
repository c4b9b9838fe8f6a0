/*
 * Builds a one-part multipart form around a picture file and hands it to the Retrofit service.
 */
package com.torvero.jialebang.utils;

import com.torvero.jialebang.bean.UploadRespBean;
import com.torvero.jialebang.data.retrofit.ApiUtil;

import java.io.File;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadOssUtils {

    /** Uploads the picture file as multipart field "file" through ApiService.upload_oss. */
    public static Flowable<UploadRespBean> upload(String name, String path) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/*"), new File(path)))
                .build();
        return ApiUtil.INSTANCE.getApiService().upload_oss(body);
    }
}
