/*
 * Called as a no-argument function, it pops the activity's fragment back stack and shows the tabs
 * again only when autoPlay is false.
 */
package app.player

import com.qualarix.dalleno.MainActivity

class MainActivityAction(private val activity: MainActivity, private val autoPlay: Boolean) :
    () -> Unit {
    override fun invoke() {
        if (autoPlay) {
            activity.supportFragmentManager.popBackStack()
        } else {
            activity.supportFragmentManager.popBackStack()
            activity.setTabsVisible(true)
        }
    }
}
