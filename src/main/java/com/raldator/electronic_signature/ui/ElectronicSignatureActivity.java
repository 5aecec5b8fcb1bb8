/*
 * Lists saved electronic signatures from a LitePal database, newest first, and lets the user open
 * one, add one or delete several. startActivity is the entry point: it keeps the PermissionHelper
 * in a static field that SignDetailActivity reads, and it switches LitePal to the signature
 * database before any query. Views are found in initViews, the adapter is built in initList and
 * loadSigns fills it, in that order. The manage toggle puts the adapter into edit mode, where
 * select-all and delete work on its selection flags, and a confirmed delete removes records and
 * reloads the list.
 */
package com.raldator.electronic_signature.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.electronic_signature.bean.EleSignBean;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import lib.signature.module.common.ConfirmAction;
import lib.signature.module.common.ConfirmClickListener;
import lib.signature.module.common.DeleteDialogBinder;
import lib.signature.module.common.PermissionHelper;
import lib.signature.module.common.SignAdapter;
import lib.signature.module.common.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import per.goweii.anylayer.AnyLayer;

public class ElectronicSignatureActivity extends BFYBaseActivity {

    /**
     * Static, so it outlives this activity and is shared with SignDetailActivity. It stays null
     * unless startActivity set it, and the detail page then falls back to a plain permission
     * check.
     */
    public static PermissionHelper permissionHelper;
    public TextView securityText;
    /**
     * Each loadSigns call replaces this list, and its positions match the adapter's rows and
     * selection flags.
     */
    public List<EleSignBean> signs = new ArrayList<>();
    public SignAdapter adapter;
    public TextView manageText;
    public ConstraintLayout addSignLayout;
    public TextView tipsText;
    public RecyclerView signRecyclerView;
    public TextView selectAllText;
    public TextView deleteText;
    public ConstraintLayout bottomLayout;

    /**
     * Registers EleSignBean in a separate version-1 database and makes LitePal use it, so the
     * later findAll and delete calls act on that database and not the default one.
     */
    public static void initDatabase() {
        LitePalDB litePalDB = new LitePalDB("ElectronicSignatureDB", 1);
        litePalDB.addClassName(EleSignBean.class.getName());
        LitePal.use(litePalDB);
    }

    /**
     * The security string travels as an extra, and initBaseView checks it against the package
     * name.
     */
    public static void startActivity(Context context, String security, PermissionHelper helper) {
        permissionHelper = helper;
        initDatabase();
        Intent intent = new Intent(context, ElectronicSignatureActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_electronic_signature;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        securityText = findViewById(R.id.tvSecurity);
        // If the check fails, the security notice is shown and the screen still loads.
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            securityText.setVisibility(View.VISIBLE);
        }
        setBarForBlack();
        StorageUtil.protectScreen(this, findViewById(R.id.iv_screen));
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // initViews must come first, because initList needs signRecyclerView and loadSigns needs
        // the adapter that initList creates.
        initViews();
        initList();
        loadSigns();
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        signRecyclerView.setLayoutManager(layoutManager);
        adapter = new SignAdapter(this, signs, new SignAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (StorageUtil.isFastClick()) return;
                Intent intent = new Intent(ElectronicSignatureActivity.this, SignDetailActivity.class);
                // The bean goes as an extra, and SignDetailActivity reads it back with
                // getSerializableExtra under the same key.
                intent.putExtra("eleSignBean", signs.get(position));
                startActivity(intent);
            }
        });
        signRecyclerView.setAdapter(adapter);
    }

    /**
     * Updates the delete button and the select-all icon from the adapter's selection. For example,
     * 3 selected makes the label end in (3). With 0 selected the text is 0x4DFFFFFF, white at
     * alpha 0x4D (about 30%), on the faded background. The select-all icon shows as selected when
     * the count equals the list size, and an empty list with nothing selected also meets that.
     */
    public void updateDeleteState() {
        if (isFinishing()) return;
        int selectedCount = adapter.getSelectedCount();
        deleteText.setText("删除(" + selectedCount + ")");
        if (selectedCount == 0) {
            deleteText.setTextColor(0x4DFFFFFF);
            deleteText.setBackgroundResource(R.drawable.bg_4d2a1deb_12_electronic_signature);
        } else {
            deleteText.setTextColor(Color.WHITE);
            deleteText.setBackgroundResource(R.drawable.bg_2a1deb_12_electronic_signature);
        }
        Drawable drawable;
        if (selectedCount == signs.size()) {
            drawable = getResources().getDrawable(R.mipmap.icon_select_s_electronic_signature);
        } else {
            drawable = getResources().getDrawable(R.mipmap.icon_select_n_electronic_signature);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) return;
        // The list reloads only for request code 123, which handleAddClick uses to open
        // SignatureActivity, together with result code 155. Any other result is ignored.
        if (requestCode == 123 && resultCode == 155) {
            ToastUtils.showShort("签名已同步保存至相册");
            loadSigns();
        }
    }

    public final void loadSigns() {
        Log.e("SignLog", "updateData= ");
        // findAll returns a new list, which is reversed in place and handed to the adapter through
        // dataList below.
        signs = LitePal.findAll(EleSignBean.class);
        Collections.reverse(signs);
        // All three views are made visible first and hidden again below when nothing is stored, so
        // they come back once the list has rows again.
        tipsText.setVisibility(View.VISIBLE);
        signRecyclerView.setVisibility(View.VISIBLE);
        manageText.setVisibility(View.VISIBLE);
        adapter.dataList = signs;
        // This is the same refresh() the manage toggle and the add area call to leave edit
        // mode. It runs for an empty result too, so that the add area opens the pad again.
        adapter.refresh();
        adapter.notifyDataSetChanged();
        // An empty result hides the tips, the list and the manage button.
        if (signs.size() == 0) {
            tipsText.setVisibility(View.INVISIBLE);
            signRecyclerView.setVisibility(View.INVISIBLE);
            manageText.setVisibility(View.INVISIBLE);
        }
    }

    private void onAddClick(View view) {
        handleAddClick();
    }

    /**
     * In edit mode the add area acts as a cancel, like the first branch of the manage toggle.
     * Otherwise it opens SignatureActivity for a result with request code 123.
     */
    public final void handleAddClick() {
        if (StorageUtil.isFastClick()) return;
        if (adapter.isEditMode) {
            bottomLayout.setVisibility(View.GONE);
            manageText.setText("管理签名");
            adapter.refresh();
            adapter.notifyDataSetChanged();
        } else {
            startActivityForResult(new Intent(this, SignatureActivity.class), 123);
        }
    }

    public final void initViews() {
        manageText = findViewById(R.id.tv_manage_sign);
        addSignLayout = findViewById(R.id.cl_add_sign);
        tipsText = findViewById(R.id.tv_tips);
        signRecyclerView = findViewById(R.id.rv_sign);
        selectAllText = findViewById(R.id.tv_select_all);
        deleteText = findViewById(R.id.tv_delete);
        bottomLayout = findViewById(R.id.cl_bottom);

        StorageUtil.preventFastClick(manageText);
        StorageUtil.preventFastClick(addSignLayout);
        StorageUtil.preventFastClick(selectAllText);
        StorageUtil.preventFastClick(deleteText);

        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's state is adapter.isEditMode. Entering edit mode sets it to true
                // directly, shows the bottom bar and calls updateDeleteState so the button starts
                // with the current count.
                if (adapter.isEditMode) {
                    bottomLayout.setVisibility(View.GONE);
                    manageText.setText("管理签名");
                    adapter.refresh();
                    adapter.notifyDataSetChanged();
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    manageText.setText("取消");
                    adapter.isEditMode = true;
                    adapter.notifyDataSetChanged();
                    updateDeleteState();
                }
            }
        });

        addSignLayout.setOnClickListener(this::onAddClick);

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果已经全选,那么就全部取消选中,否则就全选
                if (adapter.getSelectedCount() == signs.size()) {
                    adapter.selectAll(false);
                } else {
                    adapter.selectAll(true);
                }
                updateDeleteState();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read once here and passed to the dialog. Nothing opens when no rows
                // are selected.
                int selectedCount = adapter.getSelectedCount();
                if (selectedCount == 0) return;
                ConfirmAction confirmAction = new ConfirmAction() {
                    @Override
                    public void confirm() {
                        if (StorageUtil.isFastClick()) return;
                        // Assumes selectedFlags has the same order as signs, so flag i deletes the
                        // record at signs index i from the database before loadSigns reads it
                        // again.
                        List<Boolean> flags = adapter.selectedFlags;
                        for (int i = 0; i < flags.size(); i++) {
                            if (flags.get(i)) {
                                signs.get(i).delete();
                            }
                        }
                        bottomLayout.setVisibility(View.GONE);
                        manageText.setText("管理签名");
                        loadSigns();
                        ToastUtils.showShort("签名删除成功！");
                    }
                };
                // The dialog can't be closed by tapping outside or pressing back. It ends only
                // through its cancel button or its delete button, whose click goes through a
                // ConfirmClickListener wrapping confirmAction.
                AnyLayer.with(ElectronicSignatureActivity.this)
                        .contentView(R.layout.dialog_delete_electronic_signature)
                        .cancelableOnTouchOutside(false)
                        .cancelableOnClickKeyBack(false)
                        .backgroundColorInt(getResources().getColor(R.color.black_80_electronic_signature))
                        .bindData(new DeleteDialogBinder(selectedCount))
                        .onClickToDismiss(R.id.tv_cancel)
                        .onClickToDismiss(R.id.tv_delete, new ConfirmClickListener(confirmAction))
                        .show();
            }
        });
    }
}
