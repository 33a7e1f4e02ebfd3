/*
 * Wraps one model in a chip and keeps the model's checked state in its own flag, which the group
 * reads and sets. When the group is checkable, each click flips the flag and the chip's look
 * together, then reports the new state to the group's click listener. The chip's icon is loaded
 * from the model's icon URL.
 */
package find.my.cellphone.presentation.views.model_chip_group;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;

import find.my.cellphone.R;


public final class ModelChip {
    public final IChipModel model;
    public final Chip chip;
    public final ModelChipGroup chipGroup;

    /**
     * The group builds its checked and unchecked lists from this flag, not from chip.isChecked.
     */
    public boolean checked;

    public ModelChip(ModelChipGroup chipGroup, IChipModel model) {
        this.chipGroup = chipGroup;

        this.checked = false;
        this.model = model;

        chip = new Chip(chipGroup.getContext(), null);
        chip.setText(model.getTitle());
        // The group's checkable setting is read once, here, so changing it later has no effect on
        // chips that already exist.
        chip.setCheckable(chipGroup.mIsCheckable);
        chip.setChipBackgroundColorResource(R.color.bg_chip);

        if(chipGroup.mIsCheckable) {
            chip.setOnClickListener(view -> {
                // The chip's state and the flag are flipped together so they stay in step. The
                // listener then gets the new value: a first click reports true.
                chip.setChecked(!checked);
                checked = !checked;
                if(chipGroup.mOnClickListener != null) chipGroup.mOnClickListener.click(model, checked);
                chip.setChipBackgroundColorResource(checked ? R.color.material_blue : R.color.bg_chip);
            });
        }else{
            // With no listener, tapping a chip in a non-checkable group never changes the flag.
            chip.setOnClickListener(null);
        }

        // Icon request with placeholder color, loaded from the model's icon URL
        Glide.with(chipGroup.getContext()).asDrawable().placeholder(R.color.bg_icon_place_holder)
                .load(model.getIconUrl()).into(new ChipIconTarget(this, 2));

    }
}
