/*
 * Hosts a signature drawing screen: a GraffitiBoard takes strokes, four swatches and a size seek
 * bar tune the pen, and buttons clear, undo or redo. Saving goes trySave, then a storage
 * permission, then saveSignature, which paints the board white and waits 1500 ms before
 * exportImage captures the board as a bitmap. A background SaveRunnable writes the PNG, and its
 * callback returns to the UI thread to close the loading dialog and call finishWithBean, which
 * finishes with result code 155.
 */
package com.raldator.electronic_signature.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.raldator.electronic_signature.bean.EleSignBean;
import com.raldator.electronic_signature.graffiti.view.GraffitiBoard;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import modules.features.signature.support.GraffitiPen;
import lib.signature.module.common.ImageSaver;
import modules.features.signature.support.InitRunnable;
import modules.features.signature.support.PaintSizeListener;
import lib.signature.module.common.PermissionHelper;
import lib.signature.module.common.SaveRunnable;
import lib.signature.module.common.StorageUtil;
import modules.features.signature.support.UndoRedoCallback;
import lib.image.capture.util.ViewCapture;
import modules.display.bar.StatusBarUtil;

public class SignatureActivity extends BFYBaseActivity {

    /**
     * Empty until the first save. saveSignature then fills it with a millisecond timestamp plus
     * .png and keeps it, so a later save in the same screen reuses the same name.
     */
    public String fileName = ""; //签名文件名称
    public String filePath = ""; //签名文件路径
    /**
     * Gate for trySave: while false, trying to save only shows a toast. This class writes it only
     * through setHasSignature.
     */
    public boolean hasSignature; //是否存在签名

    public GraffitiPen graffiti;

    public GraffitiBoard graffitiBoard; //签名画板

    public TextView saveButton; //保存按钮
    public ConstraintLayout colorButton1, colorButton2, colorButton3, colorButton4; //颜色
    public ImageView clearButton, undoButton, redoButton; //清空按钮，撤销按钮、重做按钮
    public SeekBar sizeSeekBar;
    public View seekbarHeightView;
    public TextView tipsView;

    /**
     * Static setter that stores the flag on the given activity and returns the same value, so a
     * caller can use it inline.
     */
    public static boolean setHasSignature(SignatureActivity activity, boolean hasSignature) {
        activity.hasSignature = hasSignature;
        return hasSignature;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }
    
    @Override
    public int getBaseLayout() {
        return R.layout.activity_signature;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.setTransparent(getWindow());
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        // bindViews must come before the lines below, which dereference undoButton, graffitiBoard
        // and the other fields it fills.
        bindViews();

        //判断是否可以撤销/重做
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        graffitiBoard.setUndoRedoCallback(new UndoRedoCallback(this));
        //初始化画笔
        seekbarHeightView.post(new InitRunnable(this));
        // The start value 21 is set before the listener is attached, so PaintSizeListener is not
        // called for it.
        sizeSeekBar.setProgress(21);
        sizeSeekBar.setOnSeekBarChangeListener(new PaintSizeListener(this));
    }

    public void hideTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    public final void bindViews() {
        saveButton = findViewById(R.id.tv_save);
        tipsView = findViewById(R.id.tv_tips);
        clearButton = findViewById(R.id.iv_clear);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);

        sizeSeekBar = findViewById(R.id.sb_paint_size);
        seekbarHeightView = findViewById(R.id.v_seekbar_height);

        colorButton1 = findViewById(R.id.cl_color_1);
        colorButton2 = findViewById(R.id.cl_color_2);
        colorButton3 = findViewById(R.id.cl_color_3);
        colorButton4 = findViewById(R.id.cl_color_4);

        graffitiBoard = findViewById(R.id.mGraffitiBoard);

        // 按钮点击效果
        StorageUtil.applyClickEffect(saveButton);
        StorageUtil.applyClickEffect(clearButton);
        StorageUtil.applyClickEffect(undoButton);
        StorageUtil.applyClickEffect(redoButton);

        saveButton.setOnClickListener(this::onSaveClick);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiBoard.clear();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiBoard.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graffitiBoard.redo();
            }
        });
        colorButton1.setOnClickListener(this::onColor1Click);
        colorButton2.setOnClickListener(this::onColor2Click);
        colorButton3.setOnClickListener(this::onColor3Click);
        colorButton4.setOnClickListener(this::onColor4Click);
    }

    private void onSaveClick(View v) {
        trySave();
    }

    //权限相关
    public final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Three outcomes: with no signature it shows a toast and stops. With no shared
     * PermissionHelper it only checks the write permission, and if that is not already granted
     * nothing happens and no request is made. Otherwise the helper asks for both storage
     * permissions, with onPermissionGranted as the callback that leads to saveSignature.
     */
    public final void trySave() {
        if (!hasSignature) {
            ToastUtils.showShort("\u672a\u68c0\u6d4b\u5230\u7b7e\u540d\uff0c\u65e0\u6cd5\u4fdd\u5b58\uff01"); // 如果没有签名，则给出提示
            return;
        }
        PermissionHelper permissionHelper = ElectronicSignatureActivity.permissionHelper;
        if (permissionHelper == null) {
            // 如果permissionHelper为空，则直接检查权限
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                saveSignature();
            }
        } else {
            permissionHelper.requestPermission(this, "electronic_signature_storage",
                    "\u5b58\u50a8\u6743\u9650:\u7528\u4e8e\u4fdd\u5b58\u56fe\u7247\u5230\u76f8\u518c",
                    permissions, SignatureActivity.this::onPermissionGranted);
        }
    }

    //当准备好保存时
    private void onPermissionGranted() {
        saveSignature();
    }

    public final void saveSignature() {
        // The white background is set before capture and is not reset afterwards. The screen
        // finishes once saving completes.
        graffitiBoard.setBackgroundColor(Color.WHITE); //设置背景颜色
        if (fileName.equals("")) {
            // The name is only generated when none exists yet, as on the first save. filePath
            // below is rebuilt from the save directory on every call.
            fileName = System.currentTimeMillis() + ".png"; // 生成文件名
        }
        filePath = StorageUtil.getSaveDir() + "/" + fileName; // 保存文件路径
        StorageUtil.showLoading(SignatureActivity.this, "\u7b7e\u540d\u4fdd\u5b58\u4e2d...");
        // 延迟一段时间后保存
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // 执行保存操作
                exportImage(graffitiBoard);
            }
        }, 1500);
    }


    private void onColor1Click(View v) {
        updateColorSelection(0);
    }

    private void onColor2Click(View v) {
        updateColorSelection(1);
    }

    private void onColor3Click(View v) {
        updateColorSelection(2);
    }

    private void onColor4Click(View v) {
        updateColorSelection(3);
    }

    private void onCloseClick(View v) {
        finish(); // 直接关闭当前Activity
    }

    /**
     * Capture happens on the calling UI thread and the file write on a new thread via
     * SaveRunnable. The saver's callback may arrive off the UI thread, so onSaved posts the
     * dismissal and finishWithBean through runOnUiThread, skipping both if the screen is already
     * finishing.
     */
    public final void exportImage(View view) {
        try {
            // 创建 ImageSaver 实例
            ImageSaver saver = new ImageSaver(this, StorageUtil.getSaveDir());
            String finalFileName = fileName;
            // 设置回调处理保存结果
            ImageSaver.Callback callback = new ImageSaver.Callback() {
                @Override
                public void onSaved() {
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StorageUtil.dismissLoading();
                            SignatureActivity.onSaveComplete(SignatureActivity.this); // 保存完成后的回调
                        }
                    });
                }
            };
            // 截取画板图片，并在后台线程保存
            Bitmap bitmap = ViewCapture.capture(view);
            new Thread(new SaveRunnable(saver, bitmap, finalFileName, callback)).start();

        } catch (Exception e) {
            e.printStackTrace();
            if (isFinishing()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StorageUtil.dismissLoading();
                    ToastUtils.showShort("\u7b7e\u540d\u751f\u6210\u5931\u8d25");
                }
            });
        }
    }

    //保存完成回调
    public static void onSaveComplete(SignatureActivity activity) {
        activity.finishWithBean();
    }

    /**
     * Stores filePath and the board's current pixel size in a new EleSignBean, calls its save,
     * then finishes with result code 155 for the caller to check.
     */
    public final void finishWithBean() {
        EleSignBean tempBean = new EleSignBean();
        tempBean.setPath(filePath); // 设置文件路径
        tempBean.setWidth(graffitiBoard.getWidth()); // 设置 View 的宽度
        tempBean.setHeight(graffitiBoard.getHeight()); // 设置 View 的高度
        tempBean.save();
        setResult(155); // 设置返回结果
        finish(); // 关闭当前 Activity
    }

    /**
     * which is 0 to 3 in swatch order. The chosen swatch gets its selected drawable and the other
     * three get the plain one. A value outside 0 to 3 clears all four highlights and leaves the
     * pen color unchanged.
     */
    public final void updateColorSelection(int which) {
        colorButton1.setBackgroundResource(which == 0 ? R.drawable.bg_color_1_s_electronic_signature : R.drawable.bg_none_electronic_signature);
        colorButton2.setBackgroundResource(which == 1 ? R.drawable.bg_color_2_s_electronic_signature : R.drawable.bg_none_electronic_signature);
        colorButton3.setBackgroundResource(which == 2 ? R.drawable.bg_color_3_s_electronic_signature : R.drawable.bg_none_electronic_signature);
        colorButton4.setBackgroundResource(which == 3 ? R.drawable.bg_color_4_s_electronic_signature : R.drawable.bg_none_electronic_signature);

        // If the board has no pen yet, the highlight still changes but the color is not applied.
        // The lookup is retried on the next tap.
        if (graffiti == null) {
            graffiti = graffitiBoard.getGraffiti();
        }
        if (graffiti == null) return;
        switch (which) {
            case 0: // 黑色
                graffiti.setColor(Color.BLACK);
                break;
            case 1: // 红色
                graffiti.setColor(0xFFD9001B);
                break;
            case 2: // 灰色
                graffiti.setColor(0xFFAAAAAA);
                break;
            case 3: // 蓝色
                graffiti.setColor(Color.BLUE);
                break;
        }
    }
}
