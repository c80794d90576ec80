/*
 * Shows a titled wheel picker over a list of NpsCatalog entries and reports the chosen entry to a
 * listener when Done is pressed. newInstance packs the list and title into a Bundle, and onCreate
 * reads them back. onViewCreated fills the NumberPicker with each entry's displayValue() text and
 * wires the two buttons. The picker's value is used directly as an index into the same list, so
 * the labels and the lookup stay in step.
 */
package com.dormenix.paytimenepal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment
import moc.spn.sbil.lellaw.catalog.NpsCatalog

class CatalogDialogFragment : BaseDialogFragment() {

    /**
     * The order of this list fixes both the picker labels built in convert and the index-to-entry
     * lookup in findModel.
     */
    private var items: ArrayList<NpsCatalog>? = null

    private var title: String? = null
    var onCatalogClicked: OnCatalogClicked? = null


    interface OnCatalogClicked {
        fun CatalogClicked(model: NpsCatalog)
    }


    companion object {
        const val KEY_ITEM = "items"
        const val KEY_TITLE = "title"

        /**
         * The list goes in as a parcelable array list under KEY_ITEM and the title as a string
         * under KEY_TITLE, the same keys onCreate reads.
         */
        fun newInstance(
            title: String?,
            items: java.util.ArrayList<out NpsCatalog>?
        ): CatalogDialogFragment {
            val args = Bundle()
            args.putParcelableArrayList(KEY_ITEM, items)
            args.putString(KEY_TITLE, title)
            val fragment = CatalogDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            items = requireArguments().getParcelableArrayList<NpsCatalog>(KEY_ITEM)
            title = requireArguments().getString(KEY_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_catalog_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pickerView = view.findViewById<NumberPicker>(R.id.pickerView)!!
        val titleTV = view.findViewById<AppCompatTextView>(R.id.titleTV)!!
        titleTV.text = title
        pickerView.displayedValues = convert()
        pickerView.wrapSelectorWheel = true
        // Setting maxValue to size minus one makes the picker range match the list indices from
        // NumberPicker's default minValue of 0, so three items give values 0, 1 and 2.
        pickerView.maxValue = items!!.size - 1


        view.findViewById<View>(R.id.doneBtn).setOnClickListener {
            // The dialog is dismissed before the callback runs, and the listener is called only
            // when one has been set.
            dismiss()
            if (onCatalogClicked != null) {
                val catalog = findModel(pickerView.value)
                onCatalogClicked?.CatalogClicked(catalog)
            }
        }

        view.findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }
    }


    /**
     * The picker value lines up with the list index because convert builds the labels in list
     * order.
     */
    private fun findModel(value: Int): NpsCatalog {
        return items!![value]
    }


    private fun convert(): Array<String> {
        return Array(items!!.size) { items!![it].displayValue() }
    }

    /**
     * Returns this so the setter can be chained directly after newInstance.
     */
    fun setOnCatalogClicked(onCatalogClicked: OnCatalogClicked?): CatalogDialogFragment {
        this.onCatalogClicked = onCatalogClicked
        return this
    }


}
