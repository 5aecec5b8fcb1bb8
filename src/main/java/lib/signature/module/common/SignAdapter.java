/*
 * Binds stored signatures to rows that show the image and, in edit mode, a selection mark. A tap
 * either flips the row's flag and asks the list screen to update its delete state, or passes the
 * position to the click listener. selectedFlags is sized from dataList, so refresh() has to follow
 * any change in dataList's length before rows are bound again.
 */
package lib.signature.module.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldator.electronic_signature.bean.EleSignBean;
import com.raldator.electronic_signature.ui.ElectronicSignatureActivity;
import com.raldator.electronic_signature.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signature list. In edit mode a tap selects or deselects an item and the list screen updates
 * its delete button; otherwise a tap goes to the click listener. selectedFlags follows dataList by
 * index.
 */
public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public List<EleSignBean> dataList;
    /**
     * Public and set from outside; a change shows only once rows are rebound.
     */
    public boolean isEditMode;
    public List<Boolean> selectedFlags;
    private final Context context;
    private final OnItemClickListener onItemClickListener;

    public SignAdapter(Context context, List<EleSignBean> dataList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.onItemClickListener = onItemClickListener;
        // Builds selectedFlags before any bind can read it.
        refresh();
    }

    public int getSelectedCount() {
        // Counts the true entries; for example, flags true, false, true give 2.
        return Collections.frequency(selectedFlags, true);
    }

    public void selectAll(boolean selected) {
        // Sets every flag to the same value and rebinds all rows so the marks follow.
        Collections.fill(selectedFlags, selected);
        notifyDataSetChanged();
    }

    /** Leaves edit mode with nothing selected, one flag for each item of dataList. */
    public void refresh() {
        isEditMode = false;
        // nCopies returns a fixed-size list that rejects set, so the ArrayList copy is what lets
        // onItemTap flip single flags.
        selectedFlags = new ArrayList<>(Collections.nCopies(dataList.size(), false));
    }

    @NonNull
    @Override
    public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_electronic_signature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SignHolder holder, int position) {
        // Glide loads the file from its path off the main thread, tied to the context's lifecycle.
        Glide.with(context).load(dataList.get(position).getPath()).into(holder.signImage);
        holder.selectImage.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.selectImage.setImageResource(selectedFlags.get(position)
                ? R.mipmap.icon_select_s_electronic_signature : R.mipmap.icon_select_n_electronic_signature);
        // The position is read at tap time rather than captured at bind time, so a row that has
        // moved since binding reports its current index.
        holder.itemView.setOnClickListener(v -> onItemTap(holder.getAdapterPosition()));
    }

    private void onItemTap(int position) {
        if (isEditMode) {
            selectedFlags.set(position, !selectedFlags.get(position));
            // Rebinds just this row. The cast below works only when the adapter was built with the
            // ElectronicSignatureActivity list screen as its context.
            notifyItemChanged(position);
            ((ElectronicSignatureActivity) context).updateDeleteState();
        } else {
            // Outside edit mode, the adapter keeps no state for the tap.
            onItemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class SignHolder extends RecyclerView.ViewHolder {
        final ImageView signImage;
        final ImageView selectImage;

        SignHolder(View itemView) {
            super(itemView);
            signImage = itemView.findViewById(R.id.iv_item_sign);
            selectImage = itemView.findViewById(R.id.iv_item_select);
        }
    }
}
