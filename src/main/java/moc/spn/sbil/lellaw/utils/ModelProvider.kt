package moc.spn.sbil.lellaw.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Gives the view model of a class scoped to the fragment or activity passed in.
 */
object ModelProvider {

    operator fun <T : ViewModel> get(owner: Fragment, cls: Class<T>): T =
        ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(owner.requireActivity().application))
            .get(cls)

    operator fun <T : ViewModel> get(owner: FragmentActivity, cls: Class<T>): T =
        ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(owner.application))
            .get(cls)
}
