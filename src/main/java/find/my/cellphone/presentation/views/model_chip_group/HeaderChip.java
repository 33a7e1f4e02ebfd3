/*
 * Builds one non-checkable chip that shows either edit or add text and icon, and passes its clicks
 * to the owning group's header listener.
 */
package find.my.cellphone.presentation.views.model_chip_group;

import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;

import find.my.cellphone.R;

public final class HeaderChip{

    public final ModelChipGroup chipGroup;
    public final Chip chip;

    public HeaderChip(ModelChipGroup chipGroup, int type) {
        this.chipGroup = chipGroup;

        chip = new Chip(chipGroup.getContext(), null);
        // Only HEADER_EDIT selects the edit text and icon; any other type value gets the add text
        // and icon.
        chip.setText(chipGroup.getContext().getString(type == ModelChipGroup.HEADER_EDIT ? R.string.btn_edit : R.string.btn_add));
        chip.setCheckable(false);
        chip.setChipBackgroundColorResource(R.color.bg_chip);
        chip.setOnClickListener(view -> {
            // The listener is read at click time, so one assigned after this constructor runs
            // still gets clicks; while it is null, clicks do nothing.
            if (chipGroup.mOnHeaderListener != null) chipGroup.mOnHeaderListener.click();
        });
        chip.setChipIconResource(type == ModelChipGroup.HEADER_EDIT ? R.drawable.ic_edit_24px : R.drawable.ic_add_24px);
        // SRC_IN replaces the icon's colours with blue but keeps its alpha shape.
        chip.getChipIcon().setColorFilter(ContextCompat.getColor(chipGroup.getContext(), R.color.material_blue), PorterDuff.Mode.SRC_IN);
    }
}
