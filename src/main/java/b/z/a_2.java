/*
 * Holds one int resource id constant, assigned once in a static initializer.
 */
package b.z;

public final class a_2 {
    public static final int view_tree_saved_state_registry_owner;

    static {
        view_tree_saved_state_registry_owner = 2131363345;
    }
}
