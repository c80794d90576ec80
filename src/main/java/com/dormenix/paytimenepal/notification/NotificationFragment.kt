/*
 * Loads the user's notifications from NotificationViewModel and shows them in a list. The adapter
 * is built once in initRecycler around mockNotif. Each successful response replaces that list's
 * contents in place and notifies the adapter, so the adapter is never swapped out.
 */
package com.dormenix.paytimenepal.notification

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.notification.adapter.NotificationRecyclerAdapter
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.notification.NotificationViewModel
import moc.spn.sbil.lellaw.notification.model.Notification
import moc.spn.sbil.lellaw.utils.ModelProvider

class NotificationFragment : BaseFragment() {
    private lateinit var notificationRecyclerView : RecyclerView
    private lateinit var notificationViewModel: NotificationViewModel
    private lateinit var toolbar: PTToolbar
    /**
     * The adapter holds this same list, so clearing and refilling it is what updates the screen.
     */
    val mockNotif : ArrayList<Notification.Data> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notificationViewModel = ModelProvider.get(this, NotificationViewModel::class.java)
        notificationRecyclerView = view.findViewById(R.id.notification_recycler_view)
        toolbar = view.findViewById(R.id.toolbar)

        getNotification()

        // The cast requires the host activity to be a NotificationActivity; any other host throws
        // when back is pressed.
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (activity as NotificationActivity).onBackPressed()
            }
        })
        initRecycler()
    }

    private fun getNotification() {
        // Posts the progress dialog 10 ms later on the current thread's looper instead of showing
        // it at once.
        Handler().postDelayed({
            showProgress("Please Wait...")
        }, 10)
        notificationViewModel.getNotifications(object : ApiResponse<Notification>(requireActivity()) {
            override fun onSuccess(t: Notification?) {
                dismissProgress()
                // A null response shows an alert. An unsuccessful one leaves the shown list
                // unchanged with no message.
                if (t?.isSuccessful == null) {
                    showAlert("Something went wrong.")
                } else if (t.isSuccessful) {
                    // Replaces the whole list rather than appending, so repeated loads do not
                    // duplicate entries.
                    mockNotif.clear()
                    mockNotif.addAll(t.data)
                    // The safe call skips the notify if no adapter has been set yet.
                    notificationRecyclerView.adapter?.notifyDataSetChanged()
                }
            }

            override fun onError(e: Throwable?) {
                dismissProgress()
                showAlert(e?.localizedMessage)
            }
        })
    }

    private fun initRecycler() {
        // Runs after getNotification within onViewCreated. The adapter starts with whatever
        // mockNotif holds, which is empty on the first load.
        val notificationAdapter = NotificationRecyclerAdapter(requireContext(), mockNotif)
        notificationRecyclerView.adapter = notificationAdapter
        val manager = LinearLayoutManager(requireContext())
        notificationRecyclerView.layoutManager = manager
    }
}
