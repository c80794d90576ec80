/*
 * Binds AccountSetting rows to an icon, a title, a subtitle and either a switch or an arrow, and
 * navigates on tap. onBindViewHolder sets the text and icon, builds one Bundle for that row, and
 * attaches a click listener. The listener chooses the destination from the row index alone. It
 * then sets the switch or arrow and the divider from the row's data and position. No state is
 * shared between rows except the list itself.
 */
package com.dormenix.paytimenepal.dorroza

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.accountsetting.AccountSettingFragment

/**
 * The key is private to this file, so receivers must read the literal "ARG_DORROZA".
 */
private const val ARG_DORROZA = "ARG_DORROZA"
/**
 * The list is read by index on every bind and tap, so its order defines the routing.
 */
class DorrozaRecyclerAdadpter(
    val context: Context,
    val mockData: ArrayList<AccountSettingFragment.AccountSetting>
) : RecyclerView.Adapter<DorrozaRecyclerAdadpter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView : ImageView = itemView.findViewById(R.id.icon_view)
        var backButton : ImageView = itemView.findViewById(R.id.back_btn)
        var mainText : TextView = itemView.findViewById(R.id.main_text)
        var secondaryText : TextView = itemView.findViewById(R.id.secondary_text)
        var switch: Switch = itemView.findViewById(R.id.switch_01)
        var lineView : View = itemView.findViewById(R.id.line_view)
        var layout: LinearLayout = itemView.findViewById(R.id.layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.account_setting_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mockData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.mainText.text = mockData[position].mainText
        holder.secondaryText.text = mockData[position].secondaryText
        // Glide is given the Drawable object itself, so no network or file load is involved.
        Glide.with(context).load(mockData[position].drawable).into(holder.iconView)

        // One Bundle is made per bind and reused by every tap on that row, so a repeated tap
        // writes the same keys again.
        val bundle = Bundle()
        holder.layout.setOnClickListener {
            // Routing uses the row position, not its text, so reordering the list changes where
            // each row leads. Any position past 2 does nothing. Positions 0 and 1 both open the
            // bank list and pass the row title under ARG_DORROZA.
            when(position){
                0 ->{
                    bundle.putString(ARG_DORROZA, mockData[position].mainText)
                    Navigation.findNavController(holder.layout).navigate(R.id.action_dorroZaListFragment_to_bankListFragment , bundle)
                }
                1 ->{
                    bundle.putString(ARG_DORROZA, mockData[position].mainText)
                    Navigation.findNavController(holder.layout).navigate(R.id.action_dorroZaListFragment_to_bankListFragment , bundle)
                }
                // Unlike rows 0 and 1, this row skips the bank list and sets BANK_LOAD_VIA itself,
                // so LoadAmountFragment gets no key_bank here.
                2 ->{
                    bundle.putString(ARG_DORROZA, mockData[position].mainText)
                    bundle.putString("BANK_LOAD_VIA", "Connect IPS")
                    Navigation.findNavController(holder.layout).navigate(R.id.action_dorroZaListFragment_to_loadAmountFragment , bundle)
                }
            }
        }

        // Both branches set both views, so a recycled holder never keeps the switch or arrow state
        // of the row it showed before.
        if (mockData[position].isToogle){
            holder.switch.visibility = View.VISIBLE
            holder.backButton.visibility = View.GONE
        } else{
            holder.backButton.visibility = View.VISIBLE
            holder.switch.visibility = View.GONE
        }

        // With three rows, only position 2 loses its divider.
        if (position == mockData.size-1){
            holder.lineView.visibility = View.GONE
        }
    }


}
