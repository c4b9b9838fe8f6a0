/*
 * Shares image Uris with specific installed apps and turns bitmaps, files or image URLs into Uris
 * for that purpose. Every share method first checks with PackageUtils.hasApplication that the
 * target package is installed, and does nothing otherwise. The QQ and WX paths name an exact
 * activity and hand it off to jump, which sends the whole list as an ACTION_SEND_MULTIPLE intent.
 * The two save methods return Flowables built by RxHelper.createFlowable that write image files
 * into the external cache directory. Their Uri lists can then be passed to the share methods.
 */
package com.torvero.jialebang.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.torvero.jialebang.data.rx.RxHelper
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object ShareHelper {

    /**
     * Flag 0 picks the chat share activity; shareImages2circleUri passes 1 for the timeline
     * activity.
     */
    fun shareImages2wxUri(context: Context, images: List<Uri>) {
        shareImage2WX(context, 0, images)
    }

    fun shareImages2circleUri(context: Context, images: List<Uri>) {
        shareImage2WX(context, 1, images)
    }

    fun shareImage2sina(context: Context, imageUris: List<Uri>) {

        if (PackageUtils.hasApplication(context, "com.sina.weibo")) {
            val intent = Intent()
            // Only the package is set, not a component, so the system resolves which of its
            // activities handles a multi-image send.
            intent.`package` = "com.sina.weibo"
            intent.action = Intent.ACTION_SEND_MULTIPLE

            intent.type = "image/*"

            val uris = ArrayList<Uri>()
            uris.addAll(imageUris)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

            context.startActivity(intent)
        }
    }

    fun shareImage2QQ(context: Context, imageUris: List<Uri>, flag: Int = 0) {

        if (PackageUtils.hasApplication(context, "com.tencent.mobileqq")) {

            // Flag 0 picks the first component; any other value picks the second.
            val comp = if (flag == 0) {
                ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")

            } else {
                ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity")

            }

            jump(context, comp, imageUris)
        }

    }

    /**
     * 分享图片到朋友或者朋友圈
     */
    private fun shareImage2WX(context: Context, flag: Int, imageUris: List<Uri>) {

        if (PackageUtils.hasApplication(context, "com.tencent.mm")) {

            val comp = if (flag == 0) {
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")

            } else {
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            }


            jump(context, comp, imageUris)

        }

    }

    private fun jump(
        context: Context,
        comp: ComponentName,
        imageUris: List<Uri>
    ) {
        // An explicit component makes startActivity open exactly that activity. The list is copied
        // into an ArrayList because putParcelableArrayListExtra accepts only ArrayList.
        val intent = Intent()
        intent.component = comp
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        val uris = ArrayList<Uri>()
        uris.addAll(imageUris)
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        context.startActivity(intent)
    }
    /*****************************
     * 以下是根据bitmap路径转换为uri保存到本地
     */
    fun saveImage2localBitmap(
        context: Context,
        bitmaps: List<Bitmap>
    ): Flowable<List<Uri>> {

        // Each bitmap is written to externalCacheDir/image/. The name combines the current millis
        // with the index, so two bitmaps give names ending "_0.jpg" and "_1.jpg". The directory is
        // created on first need.
        return RxHelper.createFlowable {

            val uris = ArrayList<Uri>()

            for (i in 0 until bitmaps.size) {
                val path = context.externalCacheDir!!.absolutePath + "/image/"
                val file = File(path)
                val fileName = "welnevan_share_" + System.currentTimeMillis() + "_" + i + ".jpg"

                if (!file.exists()) file.mkdirs()

                val f = File(file, fileName)
                // Any existing file with the same name is deleted before writing.
                if (f.exists()) f.delete()
                val out = FileOutputStream(f)

                val bitmap = bitmaps[i]
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()

                // 注意 保存文件后需要手动通知系统文件媒体库
                // 不通知 系统文件媒体库不能及时更新几条保存的图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    val build = MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        f.absolutePath, fileName, null
                    )

                    val uri1 = Uri.parse(build)
                    uris.add(uri1)

                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri1
                        )
                    )
                } else {
                    val uri = Uri.fromFile(f)
                    uris.add(uri)

                    context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                        )
                    )
                }
            }
            // Uris are added in the same order as the input bitmaps.
            uris
        }
    }

    /**
     * 将多个file file集合转换为uri
     *
     * @param context  context
     * @param list     file集合
     */
    fun convertFiles2uri(context: Context, list: List<File>): ArrayList<Uri> {

        // Output order and size match the input list, one Uri per file.
        val uris = ArrayList<Uri>()

        for (f in list) {
            uris.add(converFile2uri(context, f))
        }

        return uris
    }

    /**
     * 将图片的file类型转换为uri类型
     *
     * @param context context
     * @param file    图片file
     */
    fun converFile2uri(context: Context, file: File): Uri {

        return Uri.fromFile(file)
    }
    /***********************************
     * 以下是根据网络图片的url保存到本地并转换为uri
     */
    /**
     * 创建一个stable的 image file 示范
     */
    internal fun createStableImageFile(context: Context): File {
        // 文件放在外部缓存目录下
        val imageFileName = "temp" + System.currentTimeMillis() + ".jpg"
        // Only a File object is returned. Nothing exists on disk until something writes to it.
        return File(context.externalCacheDir, imageFileName)
    }

    /**
     * 保存网络图片到本地
     */
    fun saveImage2localUrl(context: Context, image: List<String>): Flowable<List<Uri>> {

        return RxHelper.createFlowable {
            val uris = ArrayList<Uri>()
            for (i in image.indices) {
                // Each URL has its own try, so one failing image is logged and left out while the
                // rest continue. The result can then be shorter than the input, and positions no
                // longer line up.
                try {
                    val isImageFile = createStableImageFile(context)
                    // 保存彩色图片
                    val uri = URL(image[i])
                    val conn = uri.openConnection() as HttpURLConnection
                    // The use block closes the stream, and the finally block disconnects even if
                    // decoding throws. If the data does not decode, the bitmap is null and the !!
                    // below throws into the catch, which skips that image.
                    val bitmap: Bitmap? = try {
                        conn.inputStream.use { BitmapFactory.decodeStream(it) }
                    } finally {
                        conn.disconnect()
                    }
                    FileOutputStream(isImageFile).use { fos ->
                        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                    }

                    //转换为uri
                    uris.add(converFile2uri(context, isImageFile))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            uris
        }

    }

}
