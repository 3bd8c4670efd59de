package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

/**
 * The app's back-press callbacks, one class switching on its selector: 2 = the downloads screen,
 * 3 = the folder screen, 5 = the player.
 */
public final class j0_2 extends OnBackPressedCallback {
    private final int selector;
    private final Object owner;

    public j0_2(int selector, Object owner) {
        super(true);
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        switch (selector) {
            case 2:
                // the downloads screen: back pops it and shows the tabs again
                ((Fragment) owner).getParentFragmentManager().popBackStack();
                ((com.qualarix.dalleno.MainActivity) ((Fragment) owner).requireActivity()).setTabsVisible(true);
                break;
            case 3:
                // the folder screen
                break;
            case 5:
                // the player
                break;
            default:
                break;
        }
    }
}
