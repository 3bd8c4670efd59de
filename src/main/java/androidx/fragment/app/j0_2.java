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
                // the downloads screen
                break;
            case 3:
                // the folder screen: back as its header back button
                new app.folders.FolderMenuClickListener((com.qualarix.dalleno.ui.folders.FolderVideoFragment) owner, 0)
                        .onClick(null);
                break;
            case 5:
                // the player
                break;
            default:
                break;
        }
    }
}
