/*
 * Gives the attraction details view pager its eight pages: scenery, restaurant, hotel, toilet,
 * entrance, ticket, service and parking. All fragment instances are built once in the constructor,
 * and getItem hands back those same objects by position. Because destroyItem does nothing, pages
 * that scroll off screen are never torn down.
 */
package com.solrilix.travel.ui.person.adapterviewpager

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.solrilix.travel.ui.person.fragment.AttractionsEntranceFragment
import com.solrilix.travel.ui.person.fragment.AttractionsHotelFragment
import com.solrilix.travel.ui.person.fragment.AttractionsParkingFragment
import com.solrilix.travel.ui.person.fragment.AttractionsRestaurantFragment
import com.solrilix.travel.ui.person.fragment.AttractionsSceneryFragment
import com.solrilix.travel.ui.person.fragment.AttractionsServiceFragment
import com.solrilix.travel.ui.person.fragment.AttractionsTicketFragment
import com.solrilix.travel.ui.person.fragment.AttractionsToiletFragment

class AttractionsDetailsViewpagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Holds the page fragments in display order. A position passed to getItem is an index into
     * this list.
     */
    var fragments: MutableList<Fragment>  = arrayListOf()


    /**
     * The order of the add calls fixes the tab order: index 0 is scenery and index 7 is parking.
     */
    init {

                               fragments.add(AttractionsSceneryFragment())

                               fragments.add(AttractionsRestaurantFragment())

                               fragments.add(AttractionsHotelFragment())

                               fragments.add(AttractionsToiletFragment())

                               fragments.add(AttractionsEntranceFragment())

                               fragments.add(AttractionsTicketFragment())

                               fragments.add(AttractionsServiceFragment())

                               fragments.add(AttractionsParkingFragment())

    }

    override fun getItem(position: Int): Fragment {
        // Returns the stored instance rather than a new one. A position outside 0..7 throws
        // IndexOutOfBoundsException.
        return fragments[position]
    }

    override fun getCount(): Int {
        // This is a fixed count, not fragments.size. It must be changed by hand whenever a page is
        // added to or removed from init.
        return 8
    }



    // Pages are kept alive: nothing is removed from the container
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
