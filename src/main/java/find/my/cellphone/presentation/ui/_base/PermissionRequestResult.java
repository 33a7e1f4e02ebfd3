/*
 * Pairs a permission name with its request outcome code as built by BaseFragment: 1 granted, 0
 * denied with rationale, 2 denied without. The fields are set only by the constructor and never
 * changed, and toString prints both.
 */
package find.my.cellphone.presentation.ui._base;

public final class PermissionRequestResult {

    private String mPermission;
    private int mPermissionRequestResultType;

    @Override
    public String toString() {
        return "PermissionRequestResult {" +
                "mPermission='" + mPermission + '\'' +
                ", mPermissionRequestResultType=" + mPermissionRequestResultType +
                '}';
    }

    private PermissionRequestResult() { }

    public PermissionRequestResult(final String permission, final int permissionRequestResultType) {
        mPermission = permission;
        mPermissionRequestResultType = permissionRequestResultType;
    }

    public String getPermission() {
        return mPermission;
    }

    public int getPermissionRequestResultType() {
        return mPermissionRequestResultType;
    }
}
