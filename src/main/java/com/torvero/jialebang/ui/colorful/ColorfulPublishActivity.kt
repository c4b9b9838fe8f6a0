/*
 * Builds a post from a chosen category, a title, optional content and up to five images, then
 * uploads the images and publishes the post. Images come in through the camera callbacks or the
 * gallery result and all pass through setPhoto, which rebuilds picturePublicList from the grid
 * adapter's list plus the new path. submit checks the category, the title and picturePublicList,
 * then uploadPics starts one upload per image and zips the results into a list of remote paths.
 * publish sends those paths as a JSON array string. The category comes either from the launching
 * intent or from a picker filled by loadTypes.
 */
package com.torvero.jialebang.ui.colorful

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.OptionsPickerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.MaintainPictureAdapter
import com.torvero.jialebang.bean.ColorfulTypeBean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.UploadRespBean
import com.torvero.jialebang.bean.WashCarOrderPictureBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.dialog.PhotographDialog
import com.torvero.jialebang.ui.image.ImageActivity
import com.torvero.jialebang.ui.image.ImageInfo
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.CameraUtil
import com.torvero.jialebang.utils.KeyBoardUtils
import com.torvero.jialebang.utils.LogUtils
import com.torvero.jialebang.utils.UploadOssUtils
import com.torvero.jialebang.utils.baseutils.ComUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast
import com.torvero.jialebang.view.CustomAlertDialog

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.io.File

import kotlinx.android.synthetic.main.activity_publish.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.textColor
import org.json.JSONArray

/**
 * Both the back arrow and the system back button go through a confirm dialog before the screen
 * closes.
 */
class ColorfulPublishActivity : BaseActivity() {

    /**
     * Holds the dataList shown in the grid. That list is what the five-image limit, the preview
     * and deletion work on.
     */
    private lateinit var picPublicAdapter: MaintainPictureAdapter

    /**
     * Snapshot that setPhoto rebuilds on each added image. submit and uploadPics read this list,
     * not the adapter's.
     */
    private val picturePublicList = ArrayList<WashCarOrderPictureBean>()

    /**
     * Category id sent with the post. An empty or null value means no category is chosen yet, and
     * submit refuses to continue.
     */
    private var type: String? = ""
    private var options: List<ColorfulTypeBean> = arrayListOf()
    /**
     * Stays null until loadTypes succeeds, so showOptions does nothing when the type came from the
     * intent or the load failed.
     */
    private var pvOptions: OptionsPickerView<Any>? = null

    private val selectedLis = ArrayList<LocalMedia>()

    /**
     * Created on first use in showAlert and reused afterwards, so repeated back presses show the
     * same dialog.
     */
    private var dialog: CustomAlertDialog? = null
    override fun initLayoutId(): Int {
        return R.layout.activity_publish
    }

    override fun initView() {
        tv_left.visibility = View.VISIBLE
        tv_right.visibility = View.VISIBLE
        tv_right.text = "发布"
        tv_title.text = "发布帖子"
        tv_right.textColor=resources.getColor(R.color.black)
        tv_left.textColor=resources.getColor(R.color.black)
        tv_left.setOnClickListener {
            showAlert()
        }
        tv_right.setOnClickListener {
            submit()
        }

        // Three columns, so the five-image limit fills at most two rows.
        recycler_pic_public.layoutManager = GridLayoutManager(context, 3)
        picPublicAdapter = MaintainPictureAdapter(this)
        picPublicAdapter.setOnCheckListener(object : MaintainPictureAdapter.onCheckListener {
            override fun onAdd() {
                // Checked before the dialog opens, and checked again after the storage permission
                // is granted, before the gallery opens.
                if (picPublicAdapter.dataList.size >= 5) {
                    MyToast.show(this@ColorfulPublishActivity.context, "最多上传5张图片！")
                    return
                }
                // A new CameraUtil is assigned on each add, so onActivityResult and
                // onRequestPermissionsResult forward to the most recent instance.
                camera = CameraUtil(this@ColorfulPublishActivity, this@ColorfulPublishActivity as CameraUtil.CameraDealListener)
                PhotographDialog(this@ColorfulPublishActivity, camera, object : PhotographDialog.Callback {
                    override fun onAlbumClick() {
                        val permissions = RxPermissions(this@ColorfulPublishActivity)
                        permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe { aBoolean ->
                                if (aBoolean == true) {
                                    if (picPublicAdapter.dataList.size >= 5) {
                                        MyToast.show(this@ColorfulPublishActivity.context, "最多上传5张图片！")
                                        return@subscribe
                                    }
                                    pickPhoto()
                                } else {
                                    Toast.makeText(
                                        this@ColorfulPublishActivity,
                                        "请去设置中打开存储权限！",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                    }
                }).show()
            }

            // Builds a preview list from every image URL and opens it at the tapped index. For
            // example, pos 2 with five images gives the title "3/5".
            override fun onChck(pos: Int) {
                val imageData = ArrayList<ImageInfo>()
                for (i in 0 until picPublicAdapter.dataList.size) {
                    val imageInfo = ImageInfo()
                    imageInfo.setPath(picPublicAdapter.dataList[i].url)
                    imageData.add(imageInfo)
                }
                val bundle = Bundle()
                bundle.putParcelableArrayList("TAG_DATA", imageData)
                bundle.putInt("TAG_INDEX", pos)
                bundle.putString("TAG_TITLE", "" + (pos + 1) + "/" + imageData.size)
                startAct(ImageActivity::class.java, bundle)
            }

            // Removes the image from the adapter only. The next setPhoto copies the adapter list
            // again, so picturePublicList catches up when another image is added.
            override fun onDel(pos: Int) {
                picPublicAdapter.dataList.removeAt(pos)
                picPublicAdapter.notifyDataSetChanged()
            }
        })
        // The LRecyclerView needs this wrapper. Pull-to-refresh and load-more are turned off
        // because the grid only shows local picks.
        val adapter = LRecyclerViewAdapter(picPublicAdapter)
        recycler_pic_public.adapter = adapter
        recycler_pic_public.setPullRefreshEnabled(false)
        recycler_pic_public.setLoadMoreEnabled(false)

        cv_types.setOnClickListener {
            // Hides the soft keyboard first so it does not cover the bottom picker.
            KeyBoardUtils.closeKeybord(et_title, context)
            showOptions()
        }
    }

     fun pickPhoto() {
        // Limits the gallery to the remaining slots: with 2 images already added, at most 3 can be
        // picked. The result comes back to onActivityResult under request code 188, which must
        // match the check there.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(5 - picPublicAdapter.dataList.size)
            .minSelectNum(0)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .previewVideo(true)
            .enablePreviewAudio(false)
            .isCamera(false)
            .isZoomAnim(true)
            .sizeMultiplier(0.5f)
            .setOutputCameraPath("/CustomPath")
            .enableCrop(false)
            .compress(false)
            .hideBottomControls(true)
            .isGif(true)
            .openClickSound(false)
            .previewEggs(true)
            .cropCompressQuality(90)
            .forResult(188)
    }

     /**
      * Ignores empty paths and paths containing the "no jurisdiction" marker. Otherwise it appends
      * one path to a copy of the adapter list and hands that copy back to the adapter. If
      * compression throws, the new path is skipped, but the adapter still receives the copied
      * list.
      */
     fun setPhoto(path: String?) {
        if (!AppUtil.isEmpty(path)) {
            if (path!!.contains("no jurisdiction")) {
                return
            } else {
                MyLog.d(path)
                picturePublicList.clear()
                picturePublicList.addAll(picPublicAdapter.dataList)
                // The progress dialog is closed in both the success path and the catch path, so it
                // cannot stay on screen.
                buildProgressDialog(true)
                try {
                    ComUtil.startCompress(path, 50)
                    picturePublicList.add(WashCarOrderPictureBean(path))
                    cancelProgressDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                    cancelProgressDialog()
                }
                picPublicAdapter.setDataList(picturePublicList)
            }
        }
    }

    /**
     * A positive answer finishes the activity. A negative answer only closes the dialog.
     */
    private fun showAlert() {
        if (dialog == null) {
            dialog = CustomAlertDialog(context, object : CustomAlertDialog.Callback {
                override fun onPositiveClick() {
                    finish()
                }

                override fun onNegativeClick() {}
            })
        }
        dialog?.show()
    }

    /**
     * Checks run in order (type, then title, then images), and only the first failure is shown.
     * Content may be empty.
     */
    private fun submit() {
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this@ColorfulPublishActivity, "请先选择类型！", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(et_title.text.toString())) {
            Toast.makeText(this@ColorfulPublishActivity, "请填写标题！", Toast.LENGTH_SHORT).show()
            return
        }
        if (picturePublicList.isEmpty()) {
            Toast.makeText(this@ColorfulPublishActivity, "请至少选择一张图片！", Toast.LENGTH_SHORT).show()
            return
        }
        uploadPics()
    }

    /**
     * Sends the user id and token from userDeta together with the title, content, JSON paths and
     * type. The server message is always shown, but the screen closes only when code is 0.
     */
    private fun publish(pics: String) {
        LogUtils.d("pics:$pics")
        addSubscription(
            ApiUtil.getApiService()
                .community_publish(userDeta.uid, userDeta.token, et_title.text.toString(),et_content.text.toString(), pics, type)
                .compose(RxHelper.handleResult<CommonResponse<Any>>())
                .subscribeWith(object : RxSubscriber<CommonResponse<Any>>(context) {
                    override fun _onNext(t: CommonResponse<Any>) {
                        Toast.makeText(this@ColorfulPublishActivity, t.msg, Toast.LENGTH_SHORT).show()
                        if (t.code == 0) {
                            finish()
                        }
                    }
                })
        )
    }

    private fun uploadPics() {
        val pathList = ArrayList<Flowable<UploadRespBean>>()
        // Builds one upload Flowable per image with a non-empty URL, named after the file and read
        // from its local path.
        for (mData in picturePublicList) {
            if (TextUtils.isEmpty(mData.url)) {
                continue
            }
            val file = File(mData.url)
            val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)
                )
                .build()
            pathList.add(UploadOssUtils.upload(file.getName(), file.getPath()))
        }

        val pics = ArrayList<String>()
        // zipIterable waits for one result from every upload before calling the combiner once.
        // With delayError false, the first error ends the chain. The buffer size is 100.
        addSubscription(
            Flowable
                .zipIterable(
                    pathList,
                    object : Function<Array<Any>, ArrayList<String>> {
                        // Keeps only uploads whose status is 1 and that carry a non-empty path.
                        // For example, three uploads with one failing status yield two paths, and
                        // the post still goes out.
                        override fun apply(o: Array<Any>): ArrayList<String> {
                            for (`object` in o) {
                                val data = `object` as UploadRespBean
                                if (data.status != null && data.status == 1) {
                                    if (!TextUtils.isEmpty(data.data?.path)) {
                                        pics.add(data.data!!.path!!)
                                    }
                                }
                            }
                            return pics
                        }
                    },
                    false,
                    100
                )
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<List<String>>(context) {
                    override fun _onNext(t: List<String>) {
                        // Turns the path list into a JSON array string such as ["a.jpg","b.jpg"],
                        // which publish sends as a single field.
                        val jsonArray = JSONArray(t)
                        publish(jsonArray.toString())
                    }
                })
        )
    }

    /**
     * Called only when no type came with the intent. Any code other than 0 leaves options empty
     * and the picker unbuilt.
     */
    private fun loadTypes(){
        addSubscription(
            ApiUtil.getApiService()
                .community_catagory()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponseList<ColorfulTypeBean>>(this@ColorfulPublishActivity) {
                    override fun _onNext(t: CommonResponseList<ColorfulTypeBean>) {
                        if (t.code == 0) {
                            options= t.data!!.toList()
                            initOptionsPicker(options)
                        }
                    }
                })
        )
    }
    private fun initOptionsPicker(options:List<ColorfulTypeBean>){
        // i is the index in the first picker column. The column is filled with titles in the same
        // order as options, so options[i] is the bean the user chose.
        pvOptions= OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener {
            i,i2,i3,v ->
            run {
                val bean=options[i]
                type=bean.id
                tv_type.text=bean.title
            }
        }).build()
        // The picker shows titles only, while type keeps the matching id.
        val data= ArrayList<Any>()
        options.forEach {
            data.add(it.title)
        }
        pvOptions?.setPicker(data as MutableList<Any>?)
    }
    private fun showOptions() {
        pvOptions?.show()
    }

    override fun onViewClick(v: View?) {

    }

    override fun ownTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        // The "data" extra is the one INSTANCE puts in. When it is present and non-empty, the
        // category list is never loaded.
        if (intent != null) {
            type=intent.getStringExtra("data")
        }
        if (TextUtils.isEmpty(type)) {
            loadTypes()
        }
    }

    /**
     * A photo from the camera enters through the same setPhoto path as gallery picks.
     */
    override fun onCameraTakeSuccess(uri: String?) {
        setPhoto(uri)
    }

    override fun onCameraPickSuccess(uri: String?) {
        setPhoto(uri)
    }

    /**
     * The camera helper sees every result first, so it can handle its own request codes. Code 188
     * is the gallery result started by pickPhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        camera?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Each selected item is appended one by one. Since setPhoto copies the adapter list
            // every time, the images accumulate in order.
            for (media in selectList){
                setPhoto(media.path)
            }
        }
    }
    /**
     * After the system permission dialog, the permission is checked again. For 2001 (camera) or
     * 2002 (storage), the matching camera-helper action resumes, or a toast explains what is
     * missing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            2001 -> run {
                // 摄像头权限申请
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取相机或文件读写权限成功")
                    camera?.onDlgCameraClick()
                } else {
                    MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启")
                }
            }
            2002 -> {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    MyLog.d("获取文件写权限成功")
                    camera?.onDlgPhotoClick()
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启")
                }
            }
            else -> {
            }
        }
    }

    companion object{
        /**
         * Starts the screen with a preset category, which skips loadTypes and the picker.
         */
        fun INSTANCE(activity: Activity,type:String){
            val intent= Intent(activity,ColorfulPublishActivity::class.java)
            intent.putExtra("data",type)
            activity.startActivity(intent)
        }
    }
    /**
     * Dismisses the dialog and the picker so no window stays attached to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        pvOptions?.dismiss()
    }

    /**
     * Back does not close the screen directly. It asks for confirmation through showAlert instead.
     */
    override fun onBackPressed() {
        showAlert()
    }
}
