package welderex.mncrfftt.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import welderex.mncrfftt.ui.fragment.AdditionFragment

/**
 * Page 0 lists the maps and page 1 the mods, as MainActivity's navigation ids expect.
 */
class MainPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AdditionFragment.instanceWithAdditionTypeMap()
        else -> AdditionFragment.instanceWithAdditionTypeMod()
    }

}
