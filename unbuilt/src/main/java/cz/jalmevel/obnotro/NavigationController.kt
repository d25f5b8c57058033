/*
 * Swaps fragments into one container view through the given FragmentManager, and each method
 * builds and commits its own transaction. The dashboard replaces the container without a
 * back-stack entry, while the web view, payment, gallery and photo pager screens are added to the
 * back stack, so popping it returns to the previous fragment. Every commit uses
 * commitAllowingStateLoss, so a call made after the activity has saved its state still goes
 * through, but that change can be lost when the state is restored.
 */
package cz.jalmevel.obnotro

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import cz.jalmevel.et_gallery.PhotoPagerFragment
import cz.jalmevel.et_kutils.AnimationType
import cz.jalmevel.et_kutils.addMyAnimation
import cz.jalmevel.et_kutils.addMyAnimationWithSharedElement
import cz.jalmevel.obnotro.fragments.DashboardFragment
import cz.jalmevel.obnotro.fragments.GalleryFragment
import cz.jalmevel.obnotro.fragments.PaymentFragment
import cz.jalmevel.obnotro.fragments.WebViewFragment

/**
 * containerId is the view that every transaction replaces. activity is used only by the
 * shared-element animation helper.
 */
class NavigationController(private val containerId: Int, private val fragmentManager: FragmentManager, private val activity: BaseActivity) {

    // Method to navigate to the dashboard fragment
    fun navigateToDashBoard() {
        val transaction = fragmentManager.beginTransaction()
        transaction.addMyAnimation(AnimationType.SLIDE)
        // Without addToBackStack, this replacement cannot be undone by popping the back stack.
        transaction.replace(containerId, DashboardFragment.newInstance()).commitAllowingStateLoss()
    }

    // Method to navigate to the web view fragment
    fun navigateToWebView(url: String, isCamera: Boolean = false, title: String = "") {
        fragmentManager.beginTransaction().apply {
            addMyAnimation(AnimationType.SLIDE)
            addToBackStack(null)
            replace(containerId, WebViewFragment.newInstance(url, title, isCamera)).commitAllowingStateLoss()
        }
    }

    // Method to navigate to the payment fragment
    fun navigateToPayment(url: String) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.addMyAnimation(AnimationType.SLIDE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(containerId, PaymentFragment.newInstance(url)).commitAllowingStateLoss()
    }

    // Method to navigate to the gallery fragment
    fun navigateToGallery() {
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.addMyAnimation(AnimationType.SLIDE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.replace(containerId, GalleryFragment.newInstance()).commitAllowingStateLoss()
    }

    // Method to navigate to the photo pager fragment
    fun navigateToPhotoPagerFragment(photos: java.util.ArrayList<PhotoPagerFragment.Photo>, selectedPhotoId: Long, sharedElement: View?) {
        val fragment = PhotoPagerFragment.newInstance(photos, selectedPhotoId)

        if (sharedElement != null) {
            ViewCompat.setTransitionName(sharedElement, "photo_ + selectedPhotoId")
        }
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Without a shared element, no animation helper is called, so the photo pager is shown
        // without any animation.
        if (sharedElement != null) {
            fragmentTransaction.addMyAnimationWithSharedElement(AnimationType.FADE, fragment, sharedElement, activity)
        }
        fragmentTransaction
            .addToBackStack(null)
            .replace(containerId, fragment)
            .commitAllowingStateLoss()
    }

}
