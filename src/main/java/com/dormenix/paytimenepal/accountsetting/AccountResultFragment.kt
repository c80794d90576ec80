/*
 * Shows a result screen with a title and subtitle passed in through fragment arguments, plus a
 * button that leads to the dashboard. newInstance stores both strings in the arguments Bundle, and
 * onCreate copies them into fields. onViewCreated then binds the views and writes the text, so the
 * text is only set once the views exist.
 */
package com.dormenix.paytimenepal.accountsetting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.dash.DashActivity

private const val ARG_TITLE = "TITLE"
private const val ARG_SUB = "SUB"

class AccountResultFragment : Fragment() {

    private var title: String? = null
    private var subTitle: String? = null

    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var btnDash: PTButton


    companion object {
        @JvmStatic
        fun newInstance(title: String, subTitle: String) =
            AccountResultFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_SUB, subTitle)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both fields stay null, and the TextViews show no text.
        arguments?.let {
            title = it.getString(ARG_TITLE)
            subTitle = it.getString(ARG_SUB)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_result, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because reading the lateinit view fields before they are
        // assigned throws.
        initViews(view);
        titleView.text = title;
        subTitleView.text = subTitle;

        btnDash.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(requireContext(), DashActivity::class.java);
                startActivity(intent);
                // Finishing the host activity after launching the dashboard keeps the back button
                // from returning to this result screen.
                requireActivity().finish();
            }

        })
    }

    private fun initViews(view: View) {
        titleView = view.findViewById(R.id.title);
        subTitleView = view.findViewById(R.id.sub_title);
        btnDash = view.findViewById(R.id.btn_dashboard);
    }
}
