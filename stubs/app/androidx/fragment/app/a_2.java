/*
 * Stand-in for AndroidX's BackStackRecord under a short name, the FragmentManager transaction the navigation helpers
 * build: j replaces what the main screen's fragmentContainer shows, c adds the transaction to the back stack,
 * e(false) commits it. Each hands on to the real FragmentTransaction.
 */
package androidx.fragment.app;

import com.qualarix.dalleno.R;

public final class a_2 {
    private final FragmentTransaction transaction;

    public a_2(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    public void j(Fragment fragment) {
        transaction.replace(R.id.fragmentContainer, fragment);
    }

    public void c() {
        transaction.addToBackStack(null);
    }

    public int e(boolean allowStateLoss) {
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
