/*
 * Hosts a pager of pages from MainPagerAdapter under a bottom navigation bar. Picking the map or
 * mod item jumps the pager to page 0 or 1. The pager is set up before the bar's listener is
 * attached, so a selection always finds the adapter in place.
 */
package welderex.mncrfftt.ui.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.activity_main.*

import welderex.mncrfftt.R
import welderex.mncrfftt.ui.adapter.MainPagerAdapter

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    private val pagerAdapter by lazy { MainPagerAdapter(supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initPagerView()
        initBottomNavigationViewEx()
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when(menuItem.itemId) {
            R.id.nav_map -> selectPagerItem(0)
            R.id.nav_mod -> selectPagerItem(1)
        }
        // Returning true for any id, including ids with no page, lets the bar show that item as
        // selected.
        return true
    }

    private fun initPagerView() {
        pager.apply {
            // Keeping as many offscreen pages as the adapter holds means no page is destroyed when
            // switching tabs.
            offscreenPageLimit = pagerAdapter.count
            adapter = pagerAdapter
        }
    }

    private fun initBottomNavigationViewEx() {
        bottomNavViewEx.apply {
            setOnNavigationItemSelectedListener(this@MainActivity)
            enableAnimation(false)
        }
    }

    private fun selectPagerItem(position: Int) {
        pager.setCurrentItem(position, false)
    }

}
