/*
 * An AnyLayer data binder that, when the dialog binds its view, puts a question naming the
 * selected count into tv_content.
 */
package lib.signature.module.common;

import android.widget.TextView;

import com.raldator.electronic_signature.ui.R;

import per.goweii.anylayer.AnyLayer;

/**
 * Shows in the delete dialog how many signatures are about to be deleted.
 */
public class DeleteDialogBinder implements AnyLayer.IDataBinder {

    private final int selectedCount;

    public DeleteDialogBinder(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    @Override
    public void bind(AnyLayer anyLayer) {
        TextView contentText = anyLayer.getView(R.id.tv_content);
        // The count is fixed when the binder is built.
        contentText.setText("确定删除选中的" + selectedCount + "个签名吗？");
    }
}
