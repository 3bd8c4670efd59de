/*
 * Handles clicks on the main screen's controls according to the mode fixed at construction. Mode 0
 * swaps to the search header and raises the keyboard, 1 clears the search, and 3 shows a sort
 * dialog. Mode 2 and any other mode push a fragment and hide the tabs. It changes MainActivity
 * state and views directly, so it acts on the activity whose binding it was given.
 */
package app.dalleno.listeners

import app.menu.MenuFragment
import com.qualarix.dalleno.MainActivity

/**
 * Click handler for the main screen's actions; [mode] selects the action.
 */
class MenuClickListener(private val activity: MainActivity, private val mode: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (mode) {
            0 -> {
                activity.isSearching = true
                val binding = activity.binding
                binding.normalHeader.visibility = android.view.View.GONE
                binding.searchHeader.visibility = android.view.View.VISIBLE
                // The field takes focus before showSoftInput targets it, and SHOW_IMPLICIT lets
                // the system decline to show the keyboard.
                binding.searchEditText.requestFocus()
                val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(binding.searchEditText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            1 -> activity.clearSearch()
            2 -> {
                val manager = activity.supportFragmentManager
                val transaction = androidx.fragment.app.a_2(manager)
                transaction.j(MenuFragment())
                transaction.c()
                transaction.e(false)
                activity.setTabsVisible(false)
            }
            3 -> {
                val arr = arrayOf("Name", "Date", "Size", "Duration")
                val builder = e.j_2(activity).setTitle("Sort by")
                // Set the dialog's items and their click listener
                val params = builder.a
                // The cast holds at run time because JVM arrays are covariant and String
                // implements CharSequence.
                params.o = arr as Array<CharSequence?>
                params.q = DialogOptionListener(activity, 4)
                builder.c()
            }
            else -> {
                val fragment = app.download.DownloadDetailsFragment()
                // The fragment is given an empty argument bundle.
                fragment.arguments = android.os.Bundle()
                val manager = activity.supportFragmentManager
                val transaction = androidx.fragment.app.a_2(manager)
                transaction.j(fragment)
                transaction.c()
                transaction.e(false)
                activity.setTabsVisible(false)
            }
        }
    }
}
