/*
 * Lets an activity take a photo or pick one from the gallery through a bottom dialog, and receive
 * it as a Uri, a path and a bitmap. The dialog's buttons start the camera or the picker for a
 * result. onActivityResult tells the two apart by request code: it saves a camera bitmap to a
 * cache file first, and decodes a gallery Uri into a bitmap, before calling getImageBitmap.
 */
package cn.melvirio.miaomall.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.miaomall.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Activity基类
 *
 * 拍照或从相册选择图片: dialogUpload offers both, and the picked image arrives in
 * getImageBitmap(Uri, String, Bitmap).
 */
public abstract class BaseImageActivity<P extends BasePresenter> extends BaseActivity<P> {

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_ALBUM = 102;

    protected BaseDialog dialogUpload;

    @Override
    public void initView() {
        super.initView();
        // Created once per activity and reused for each show.
        dialogUpload = new UploadDialog(mActivity);
    }

    /**
     * An inner class, so startActivityForResult here goes to the activity and the result returns
     * to its onActivityResult.
     */
    private class UploadDialog extends BaseDialog {

        UploadDialog(Context context) {
            super(context);
        }

        @Override
        public Dialog initDialog(Context context) {
            View view = View.inflate(context, R.layout.dialog_upload, null);
            view.findViewById(R.id.tv_camera).setOnClickListener(this);
            view.findViewById(R.id.tv_album).setOnClickListener(this);
            view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
            return initBottomInputMethodDialog(view, context);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_camera:// 拍照
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    break;
                case R.id.tv_album:// 相册
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                    break;
            }
            // Runs for every click, so cancel and both choices all close the dialog.
            dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without result data, is ignored and the callback never runs.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera hands back its picture as a bitmap, which is saved so it has a Uri too.
            Bitmap bitmap = data.getParcelableExtra("data");
            File file = bitmap == null ? null : bitmapToFile(bitmap);
            if (file != null) {
                getImageBitmap(Uri.fromFile(file), file.getAbsolutePath(), bitmap);
            }
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            // Album images have no file path, so imagePath is null, and the bitmap is null when
            // decoding fails.
            getImageBitmap(data.getData(), null, uriToBitmap(this, data.getData()));
        }
    }

    public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

    public abstract void getImageBitmap(Bitmap imageBitmap);

    public Bitmap uriToBitmap(Context context, Uri uri) {
        // The stream is closed by try-with-resources; any failure, such as an unreadable Uri,
        // yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bitmap to a new file in the cache folder; the caller deletes it when done.
     */
    public File bitmapToFile(Bitmap bitmap) {
        // The millisecond timestamp in the name keeps successive photos apart.
        File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            // A failed write yields null, and onActivityResult then skips the callback.
            return null;
        }
    }
}
