package find.my.cellphone.presentation.views.model_chip_group;

/**
 * A model shown as a chip in a ModelChipGroup: its id, title and icon (a Glide model).
 */
public interface IChipModel {
    String getUniqueId();

    CharSequence getTitle();

    Object getIconUrl();
}
