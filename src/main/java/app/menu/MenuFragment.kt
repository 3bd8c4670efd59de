/*
 * Shows the menu layout, wires its network stream entry to push NetworkStreamFragment onto the
 * back stack, and registers its own Back handling.
 */
package app.menu

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.ui.stream.NetworkStreamFragment
import com.qualarix.dalleno.MainActivity
import com.qualarix.dalleno.R

/** The menu screen: its one entry opens the network stream screen; Back returns to the tabs. */
class MenuFragment : Fragment(R.layout.fragment_menu) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws at once if the layout has no such entry, instead of failing later.
        view.findViewById<View>(R.id.networkStreamEntry)!!.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, NetworkStreamFragment())
                .addToBackStack(null)
                .commit()
        }
        // Because it is tied to viewLifecycleOwner, the callback goes away with the view, so it
        // stops taking Back once the stream screen has replaced this one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
                (requireActivity() as MainActivity).setTabsVisible(true)
            }
        })
    }
}
