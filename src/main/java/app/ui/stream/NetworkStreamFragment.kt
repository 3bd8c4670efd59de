/*
 * Builds a NetworkStreamBinding from the inflated layout when the view is created, and gives each
 * button its own StreamButtonListener. Each listener gets a selector that says which button it
 * serves, plus this fragment to reach back through. The binding exists only between onViewCreated
 * and onDestroyView and is null outside that span. The short-named members hand those listeners
 * the fragment's activity, context and view.
 */
package app.ui.stream

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.qualarix.dalleno.R

/** The network stream screen: a URL field with back, paste and play (StreamButtonListener 0, 1, 2). */
class NetworkStreamFragment : Fragment(R.layout.fragment_network_stream) {
    var binding: NetworkStreamBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be a LinearLayout, or this cast throws.
        val views = NetworkStreamBinding(
            root = view as LinearLayout,
            backButton = view.findViewById(R.id.backButton),
            inputView = view.findViewById(R.id.inputView),
            pasteButton = view.findViewById(R.id.pasteButton),
            playButton = view.findViewById(R.id.playButton)
        )
        binding = views
        views.backButton.setOnClickListener(StreamButtonListener(this, 0))
        views.pasteButton.setOnClickListener(StreamButtonListener(this, 1))
        views.playButton.setOnClickListener(StreamButtonListener(this, 2))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so that a fragment kept on the back stack does not hold on to destroyed views.
        binding = null
    }

    // The short names StreamButtonListener calls these Fragment members by.
    fun I() = requireActivity()

    fun K() = requireContext()

    fun g() = context

    fun e() = activity

    /**
     * T is null before the view is created and after it is destroyed.
     */
    val T: View? get() = view
}

/** fragment_network_stream's views, one field per view id. */
class NetworkStreamBinding(
    @JvmField val root: LinearLayout,
    @JvmField val backButton: Button,
    @JvmField val inputView: EditText,
    @JvmField val pasteButton: Button,
    @JvmField val playButton: Button
)
