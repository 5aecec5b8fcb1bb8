/*
 * Shows one saved signature, received as a Serializable extra, and lets the user save it to the
 * album or share it. The image view is sized to the signature's width:height ratio and filled with
 * Glide. Saving captures that view as a bitmap after a 1.5 second delay and writes it on a new
 * thread through ImageSaver. The callback then sets savedToAlbum and either shows a toast or, if
 * shareAfterSave is set, shares the written file. Sharing uses the bean's file or the last saved
 * file when one exists, and otherwise saves first; storage permission comes from the
 * PermissionHelper that ElectronicSignatureActivity holds statically.
 */
package com.raldator.electronic_signature.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.raldator.electronic_signature.bean.EleSignBean;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import lib.image.capture.util.ViewCapture;
import lib.signature.module.common.ImageSaver;
import lib.signature.module.common.PermissionHelper;
import lib.signature.module.common.SaveRunnable;
import lib.signature.module.common.StorageUtil;

import java.io.File;

public class SignDetailActivity extends BFYBaseActivity {

    public ImageView signImage;
    public TextView saveText;
    public TextView shareText;

    public EleSignBean signBean;
    /**
     * Chosen on the first save in this activity and reused, so later saves from this page write
     * the same name.
     */
    public String fileName = "";//保存到相册的文件名字
    public String filePath = "";//文件全路径
    /**
     * Set once a save completes. After that the save button only shows a toast, while share still
     * works.
     */
    public boolean savedToAlbum;
    /**
     * Set by whichever button was pressed last, and read in the save callback to choose between a
     * toast and sharing.
     */
    public boolean shareAfterSave;
    /**
     * When no PermissionHelper is available, only the first entry, write access, is checked.
     */
    public final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_sign_detail;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setBarForBlack();
        StorageUtil.protectScreen(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        if (getIntent() != null) {
            signBean = (EleSignBean) getIntent().getSerializableExtra("eleSignBean");
        }
        // Views and listeners are bound before the null check, and a missing bean simply closes
        // the page.
        bindViews();
        if (signBean == null) {
            finish();
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) signImage.getLayoutParams();
            // For example, a 600 by 300 signature gives "600:300", so the view keeps a 2:1 shape
            // at any width.
            layoutParams.dimensionRatio = signBean.getWidth() + ":" + signBean.getHeight();
            signImage.setLayoutParams(layoutParams);
            Glide.with(this).load(signBean.getPath()).into(signImage);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void bindViews() {
        signImage = findViewById(R.id.iv_sign);
        saveText = findViewById(R.id.tv_save);
        shareText = findViewById(R.id.tv_share);

        StorageUtil.preventFastClick(saveText);
        StorageUtil.preventFastClick(shareText);

        saveText.setOnClickListener(this::onSaveClick);
        shareText.setOnClickListener(this::onShareClick);
    }

    private void onSaveClick(View view) {
        requestSave();
    }

    public final void requestSave() {
        // Cleared first, so a save started here ends with a toast even if share was pressed
        // earlier.
        shareAfterSave = false;
        if (savedToAlbum) {
            ToastUtils.showShort("签名已保存到相册");
            return;
        }
        PermissionHelper permissionHelper = ElectronicSignatureActivity.permissionHelper;
        // Without a helper, the save runs only if write permission is already granted; otherwise
        // the tap does nothing.
        if (permissionHelper == null) {
            if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                saveSignatureImage();
            }
        } else {
            permissionHelper.requestPermission(this, "electronic_signature_storage2", "存储权限:用于保存图片到相册", storagePermissions, this::onSavePermissionGranted);
        }
    }

    private void onShareClick(View view) {
        requestShare();
    }

    public final void requestShare() {
        shareAfterSave = true;
        PermissionHelper permissionHelper = ElectronicSignatureActivity.permissionHelper;
        if (permissionHelper == null) {
            if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                shareSignatureImage();
            }
        } else {
            permissionHelper.requestPermission(this, "electronic_signature_storage3", "存储权限:用于保存生成的签名图片到相册并分享给好友", storagePermissions, this::onSharePermissionGranted);
        }
    }

    private void onSavePermissionGranted() {
        saveSignatureImage();
    }

    private void onSharePermissionGranted() {
        shareSignatureImage();
    }

    /**
     * Tries the bean's stored path first, then filePath from an earlier save on this page. If
     * neither file exists it saves the image, and because shareAfterSave is true the save callback
     * then shares it.
     */
    public final void shareSignatureImage() {
        File file = new File(signBean.getPath());
        if (file.exists()) {
            shareFile(file);
        } else {
            if (!filePath.equals("")) {
                file = new File(filePath);
                if (file.exists()) {
                    shareFile(file);
                    return;
                }
            }
            saveSignatureImage();
        }
    }

    public final void shareFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
                .getUriForFile(this, getPackageName() + ".fileprovider", file));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    @Override
    public void initAnylayerShow() {

    }

    public final void saveSignatureImage() {
        // For example, a first save at millis 1234 names the file 1234.png in the save directory.
        // Later calls keep that name and build the same filePath again.
        if (fileName.equals("")) {
            fileName = System.currentTimeMillis() + ".png";
        }
        filePath = StorageUtil.getSaveDir() + "/" + fileName;
        StorageUtil.showLoading(this, "签名保存中...");
        // Handler() uses the looper of the calling main thread, so the capture runs there 1.5
        // seconds after the loading dialog appears. It is skipped if the page is closing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                exportImage(signImage);
            }
        }, 1500);
    }

    public final void exportImage(View view) {
        try {
            ImageSaver imageSaver = new ImageSaver(this, StorageUtil.getSaveDir());
            String fileName = this.fileName;
            ImageSaver.Callback callback = new ImageSaver.Callback() {
                @Override
                public void onSaved() {
                    // The save runs on its own thread, so UI work is posted back with
                    // runOnUiThread and skipped once the page is finishing.
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StorageUtil.dismissLoading();
                            savedToAlbum = true;
                            if (shareAfterSave) {
                                shareFile(new File(filePath));
                            } else {
                                ToastUtils.showShort("签名已保存到相册!");
                            }
                        }
                    });
                }
            };
            Bitmap captureBitmap = ViewCapture.capture(view);
            new Thread(new SaveRunnable(imageSaver, captureBitmap, fileName, callback)).start();
        } catch (Exception e) {
            e.printStackTrace();
            if (isFinishing()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StorageUtil.dismissLoading();
                    ToastUtils.showShort("签名保存失败");
                }
            });
        }
    }
}
