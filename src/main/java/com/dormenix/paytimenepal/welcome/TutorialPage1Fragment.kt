/*
 * Runs a three-slide tutorial in a ViewPager2 whose adapter inflates each slide's layout and binds
 * nothing. A page-change callback moves the dot indicator and switches the button text to GET
 * STARTED on the last slide. The button advances one page at a time. Past the last page it calls
 * the host WelcomeActivity's navigateToLogin, as the skip text does at any point.
 */
package com.dormenix.paytimenepal.welcome

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton

import moc.spn.sbil.lellaw.utils.Utils

class TutorialPage1Fragment : Fragment() {
    companion object{
        private const val TAG = "TutorialFragment"
    }

    private lateinit var viewPager: ViewPager2
    private var dotsLayout: LinearLayout? = null
    private var adapter: ViewsSliderAdapter? = null
    private lateinit var btnNext: PTButton
    private lateinit var skip: TextView

    private lateinit var layouts: IntArray
    private val dots = ArrayList<View>()
    /**
     * Registered in onViewCreated after layouts and btnNext are set, since it reads both. With
     * three layouts, position 2 is the last page and shows GET STARTED.
     */
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            handleIndicationChange(position)
            if (position == layouts.size - 1) {
                btnNext.btnText.text = "GET STARTED"
            } else {
                btnNext.btnText.text = "NEXT"

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorial_page1, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        skip = view.findViewById(R.id.skip_02)
        btnNext = view.findViewById(R.id.btn_next)
        viewPager = view.findViewById(R.id.viewpager)
        dotsLayout = view.findViewById(R.id.layoutDots)

        // Array order is slide order. setUpIndicator and handleIndicationChange assume exactly
        // three slides through their fixed 0..2 loops.
        layouts = intArrayOf(
            R.layout.slide_first,
            R.layout.slide_second,
            R.layout.slide_third
        )

        adapter = ViewsSliderAdapter()
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Index of the next page. On the last slide, currentItem 2 gives 3, which is not
                // below 3, so the tutorial ends.
                val current = getItem(+1)
                // Ending the tutorial casts the host to WelcomeActivity, so any other host
                // activity throws a ClassCastException.
                if (current < layouts.size) {
                    viewPager.currentItem = current
                } else {
                    (activity as WelcomeActivity).navigateToLogin()
                }
            }
        })
        setUpClickListener(view)
        setUpIndicator()
    }

    private fun setUpIndicator() {
        // Adds three centred 10dp dots with 8dp margins on every side. The first is marked
        // selected to match page 0, and each dot is kept in dots for later recoloring.
        for (i in 0..2) {
            var view = View(requireActivity())
            val params =
                LinearLayout.LayoutParams(Utils.dpToPx(10), Utils.dpToPx(10))
            val margin = Utils.dpToPx( 8)
            params.gravity = Gravity.CENTER
            params.setMargins(margin, margin, margin, margin)
            dotsLayout!!.addView(view, params)
            dots.add(view)

            if (i == 0) {
                view.setBackground(resources.getDrawable(R.drawable.circle_indicator_selected));
            } else {
                view.setBackground(resources.getDrawable(R.drawable.circlet_indicator_default));
            }
        }
    }

    private fun setUpClickListener(view: View) {
        skip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as WelcomeActivity).navigateToLogin()
            }
        });
    }

    /**
     * Gives the dot at position the selected drawable and every other dot the default one.
     */
    fun handleIndicationChange(position: Int) {
        for (i in 0..2) {
            dots[i].setBackground(
                if (i == position) resources.getDrawable(R.drawable.circle_indicator_selected)
                else resources.getDrawable(R.drawable.circlet_indicator_default)
            )
        }
    }

    /**
     * Returns the current page index shifted by i.
     */
    private fun getItem(i: Int): Int {
        return viewPager.currentItem + i
    }

    inner class ViewsSliderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * view!! throws if the inflated view is null.
         */
        inner class SliderViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {}

        /**
         * viewType here is a layout resource id, so inflating it gives that slide's view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val itemView = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
            return SliderViewHolder(itemView)
        }

        // The layout resource id doubles as the view type
        override fun getItemViewType(position: Int): Int {
            return layouts[position]
        }

        override fun getItemCount(): Int = layouts.size

        /**
         * Slides carry no data, so nothing is bound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }


    }


}
