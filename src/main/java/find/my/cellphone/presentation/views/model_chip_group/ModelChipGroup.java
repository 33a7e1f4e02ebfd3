/*
 * Turns a list of models into chips and keeps the models and their ModelChips in parallel lists,
 * in the same order. The checked state lives in each ModelChip's flag; it changes through chip
 * clicks or through setCheckedModelList, and the two list getters read it back. Calls must follow
 * an order: setCheckable before setModelList, because chips read it when they are built.
 * setModelList must come before setCheckedModelList and showHeaderChip, because it removes every
 * view and drops earlier checks.
 */
package find.my.cellphone.presentation.views.model_chip_group;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.ChipGroup;

import find.my.cellphone.R;

import java.util.ArrayList;
import java.util.List;

public class ModelChipGroup <M extends IChipModel> extends ChipGroup {

    public static final int HEADER_EDIT = 1;
    public static final int HEADER_ADD = 2;

    /**
     * Defaults to true, so chips are checkable unless setCheckable(false) is called first.
     */
    boolean mIsCheckable = true;

    private List<M> mModelList = new ArrayList<>();
    private List<ModelChip> mModelChipList = new ArrayList<>();

    public OnHeaderListener mOnHeaderListener = null;
    public OnClickListener<M> mOnClickListener = null;

    @SuppressWarnings("unchecked")
    public List<M> getCheckedModelList() {
        List<M> list = new ArrayList<>();
        for (ModelChip modelChip : mModelChipList) {
            if (modelChip.checked) {
                // The cast holds because every chip is built from an M in setModelList.
                list.add((M) modelChip.model);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<M> getUncheckedModelList() {
        List<M> list = new ArrayList<>();
        for (ModelChip modelChip : mModelChipList) {
            if (!modelChip.checked) {
                list.add((M) modelChip.model);
            }
        }
        return list;
    }

    /**
     * This only adds checks and never clears them. Chips whose IDs are missing from the list keep
     * their state, unknown IDs are skipped, and the click listener is not called.
     */
    public void setCheckedModelList(java.util.List<M> list) {
        ArrayList<String> idList = new ArrayList<>();
        for (M m : list) {
            idList.add(m.getUniqueId());
        }

        for (ModelChip modelChip : mModelChipList) {
            // Models are matched by unique ID rather than by identity, so a copy with the same ID
            // checks the chip.
            if (idList.contains(modelChip.model.getUniqueId())) {
                modelChip.checked = true;
                modelChip.chip.setChecked(true);
                // checked was just set to true, so this always picks the blue background.
                modelChip.chip.setChipBackgroundColorResource(modelChip.checked ? R.color.material_blue : R.color.bg_chip);
            }
        }
    }

    public void setModelList(List<M> modelList) {
        this.removeAllViews();
        mModelList.clear();
        mModelChipList.clear();
        // The caller's list is copied, so later changes to it do not affect the chips.
        mModelList.addAll(modelList);
        for (M m : mModelList) {
            ModelChip modelChip = new ModelChip(this, m);
            mModelChipList.add(modelChip);
            this.addView(modelChip.chip);
        }
    }

    public void showHeaderChip(int type, OnHeaderListener onHeaderListener) {
        HeaderChip headerChip = new HeaderChip(this, type);
        // Index 0 puts the header before the model chips. Each call adds another header chip, and
        // the most recent listener serves all of them.
        this.addView(headerChip.chip, 0);
        mOnHeaderListener = onHeaderListener;
    }

    public ModelChipGroup(Context context) {
        super(context, null);
    }

    public ModelChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelChipGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckable(boolean checkable) {
        mIsCheckable = checkable;
    }

    public interface OnHeaderListener {
        public void click();
    }

    public interface OnClickListener<M> {
        public void click(M m, boolean checked);
    }

    public void setOnClickListener(OnClickListener<M> onClickListener) {
        mOnClickListener = onClickListener;
    }
}
