/*
 * Shows a three-column grid of service products passed in through the fragment's arguments, and
 * sends a tapped product to a form screen chosen by its category. onCreate reads the product list
 * and category string from the arguments. onViewCreated then looks up the views, builds the
 * adapter and sets up the toolbar, in that order, because the later two steps use lateinit views
 * that initViews assigns. The nested adapter binds each product's label and logo. Its click
 * handler matches the tapped label back to a list entry and navigates with the chosen product list
 * in a bundle under the PRODUCT_LIST key.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.components.PTToolbar

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.services.model.Services

/**
 * Argument keys read in onCreate; the adapter writes the literal "PRODUCT_LIST" into its outgoing
 * bundle, matching this key.
 */
private const val PRODUCT_LIST = "PRODUCT_LIST"
private const val PRODUCT_TYPE = "PRODUCT_TYPE"

class ProductServiceListFragment : BaseFragment() {
    private lateinit var productRecyclerView: RecyclerView
    var serviceList: ArrayList<Services.Data> = arrayListOf()
    var bundle: Bundle = Bundle()
    var toolbarTitle: String = ""
    var type: String = ""

    private lateinit var toolbar: PTToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handle arguments.
        arguments?.let {
            // If the arguments lack either key, the cast or the !! throws; if arguments is null,
            // the list stays empty and type and title stay "".
            serviceList = it.getParcelableArrayList<Services.Data>(PRODUCT_LIST) as ArrayList<Services.Data>
            type = it.getString(PRODUCT_TYPE)!!
            // The category string also serves as the toolbar title.
            toolbarTitle=type
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_service_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initRecycler()
        setUpToolbar()


    }

    private fun setUpToolbar(){
        toolbar.setOnBackButtonListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }

        })

        // Case-insensitive match, so "Govn. Payment" is shown as "Government Payment"; other
        // categories are shown exactly as passed.
        if(toolbarTitle.equals("govn. payment",ignoreCase = true)){
            toolbar.setTitle("Government Payment")
        }else{
            toolbar.setTitle(toolbarTitle)
        }

    }
    private fun initRecycler() {
        // The adapter receives the same ArrayList instance as serviceList, so later changes to it
        // show up on the next rebind.
        val adapter = ProductServiceAdapter(requireContext(), serviceList,type)
        productRecyclerView.setAdapter(adapter)
        productRecyclerView.setLayoutManager(
            GridLayoutManager(
                requireContext(),
                3
            )
        )
    }

    private fun initViews(view: View) {
        productRecyclerView = view.findViewById(R.id.service_list_recycler_view)
        toolbar = view.findViewById(R.id.toolbar)
    }

    class ProductServiceAdapter(
        val context: Context,
        private val favList: ArrayList<Services.Data>,
        val type:String
        ) :
        RecyclerView.Adapter<ProductServiceAdapter.ViewHolder>() {
        /**
         * One bundle is reused for every click in this adapter; each putParcelableArrayList
         * replaces the previous PRODUCT_LIST value.
         */
        val bundle : Bundle = Bundle()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.favourite_item_layout,
                        parent, false
                    )
            return ViewHolder(view)
        }

        /**
         * Item count follows the list size; an empty list shows an empty grid.
         */
        override fun getItemCount(): Int {
            return favList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.title.text = favList[position].product_label
            // Glide loads each product's logo into the image view using the adapter's context.
            Glide
                .with(context)
                .load(favList[position].product_logo).into(holder.circleImageView)
            // The listener finds the product by comparing the displayed label with each entry, and
            // the first match wins. With duplicate labels, a tap routes the first matching entry
            // rather than the bound position.
            holder.rootLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    for(i in 0 until favList.size) {
                        if (favList[i].product_label == holder.title.text) {
                            // The category is lowercased and its dots are removed, e.g. "Govn.
                            // Payment" becomes "govn payment" and "RC Pin" becomes "rc pin".
                            when (type.lowercase().replace(".","")) {
                                "water" -> {
                                    val list: ArrayList<Services.Data> = arrayListOf()
                                    list.add(favList[i])
                                    bundle.putParcelableArrayList("PRODUCT_LIST", list)
                                    Navigation.findNavController(holder.rootLayout)
                                        .navigate(R.id.waterFormFragment, bundle)
                                    return
                                }
                                "electricity" -> {
                                    // Only the "nepal electricity authority" label navigates, and
                                    // it passes the whole list rather than the tapped item. Other
                                    // electricity products do nothing. There is no return here, so
                                    // the loop keeps scanning after navigating.
                                    when (favList[i].product_label.lowercase()) {
                                        "nepal electricity authority" -> {
                                            bundle.putParcelableArrayList("PRODUCT_LIST", favList)
                                            Navigation.findNavController(holder.rootLayout)
                                                .navigate(R.id.neaFormFragment, bundle)
                                        }
                                    }
                                }
                                "govn payment" -> {
                                    val list: ArrayList<Services.Data> = arrayListOf()
                                    list.add(favList[i])
                                    bundle.putParcelableArrayList("PRODUCT_LIST", list)
                                    Navigation.findNavController(holder.rootLayout)
                                        .navigate(R.id.governmentFragment, bundle)
                                    return
                                }
                                "rc pin" -> {
                                    val list: ArrayList<Services.Data> = arrayListOf()
                                    list.add(favList[i])
                                    bundle.putParcelableArrayList("PRODUCT_LIST", list)
                                    Navigation.findNavController(holder.rootLayout)
                                        .navigate(R.id.RCPinFormFragment, bundle)
                                    return
                                }
                                else -> {
                                    val list: ArrayList<Services.Data> = arrayListOf()
                                    list.add(favList[i])
                                    bundle.putParcelableArrayList("PRODUCT_LIST", list)
                                    Navigation.findNavController(holder.rootLayout)
                                        .navigate(R.id.formFragment, bundle)
                                    return
                                }
                            }
                        }
                    }
                }

            })

        }

        /**
         * Each holder looks up the item layout's views once at creation, so onBindViewHolder only
         * sets their contents.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val circleImageView: ImageView = itemView.findViewById(R.id.product_img)
            val title: TextView = itemView.findViewById(R.id.product_name)
            val circleLayout : CardView = itemView.findViewById(R.id.relative_layout)
            val rootLayout: ConstraintLayout = itemView.findViewById(R.id.layout)
        }
    }
}
