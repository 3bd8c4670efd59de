/*
 * Serves pages from the mutable fragments list and returns the stored instances themselves; the
 * page count is the list's size.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The main screen's pages, in the order of [fragments]: 0 videos, 1 folders. */
class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    val fragments: MutableList<Fragment> = mutableListOf()

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    /**
     * An out-of-range position gives null here, where createFragment would throw.
     */
    fun getFragment(position: Int): Fragment? = fragments.getOrNull(position)

    fun getFragmentAt(position: Int): Fragment? = getFragment(position)
}
