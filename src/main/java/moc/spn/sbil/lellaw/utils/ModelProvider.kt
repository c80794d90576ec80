package moc.spn.sbil.lellaw.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Gives the view model of a class scoped to the fragment or activity passed in. Each call makes
 * its factory with the owner's Application: the shared AndroidViewModelFactory.getInstance, which
 * the owners' default factories of lifecycle 2.3 use too, keeps the first Application it was given.
 */
object ModelProvider {

    operator fun <T : ViewModel> get(owner: Fragment, cls: Class<T>): T =
        ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(owner.requireActivity().application))
            .get(cls)

    operator fun <T : ViewModel> get(owner: FragmentActivity, cls: Class<T>): T =
        ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(owner.application))
            .get(cls)
}
