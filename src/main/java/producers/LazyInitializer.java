/*
 * Builds a new VideoRepository from the fragment's context on every invoke. It must therefore run
 * while the fragment is attached, because requireContext throws IllegalStateException otherwise.
 */
package producers;

import androidx.fragment.app.Fragment;

import com.qualarix.dalleno.data.VideoRepository;

import kotlin.jvm.functions.Function0;

/**
 * The lazy VideoRepository of the screens that list videos (selector 3 = folder screen, 4 = player,
 * 5 = videos tab): each builds the repository on the fragment's context.
 */
public final class LazyInitializer implements Function0<VideoRepository> {
    private final Fragment fragment;
    private final int selector;

    public LazyInitializer(Fragment fragment, int selector) {
        this.fragment = fragment;
        this.selector = selector;
    }

    @Override
    public VideoRepository invoke() {
        return new VideoRepository(fragment.requireContext());
    }
}
