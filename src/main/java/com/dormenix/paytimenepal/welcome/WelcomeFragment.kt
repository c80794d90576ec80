/*
 * Shows the welcome layout. When its lets-begin text is tapped, it moves to the tutorial screen
 * through the navigation graph action.
 */
package com.dormenix.paytimenepal.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.dormenix.paytimenepal.R

class WelcomeFragment : Fragment() {
    private lateinit var letsBegin: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        letsBegin = view.findViewById(R.id.lets_begin)
        letsBegin.setOnClickListener {
            // The controller is found from the tapped view. Passing null for the arguments,
            // options and extras leaves the action's own defaults in effect.
            Navigation.findNavController(letsBegin)
                .navigate(R.id.action_welcomeFragment_to_tutorialPage1Fragment, null, null,null)
        }
    }
}
