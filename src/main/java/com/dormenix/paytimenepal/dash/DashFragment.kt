/*
 * Builds the wallet home screen: a balance card, fixed fund, utility and favourite lists, a
 * horizontal merchant strip and a KYC prompt. onViewCreated first binds views and view models,
 * then starts three requests. The services reply fills serviceList, the same list object the
 * utility adapter holds. The merchant reply fills the merchant adapter's list. The user-detail
 * reply is written into UserSession, and the card then reads its values back from there. The card
 * shows a shimmer until a successful user-detail reply arrives, and showBalance together with the
 * stored preference drives the eye toggle.
 */
package com.dormenix.paytimenepal.dash

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dormenix.paytimenepal.KYC.KYCActivity
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.dash.adapter.FavouriteRecyclerAdapter
import com.dormenix.paytimenepal.dash.adapter.FundRecyclerAdapter
import com.dormenix.paytimenepal.dash.adapter.MerchantListRecyclerAdapter
import com.dormenix.paytimenepal.dash.adapter.UtilityRecyclerAdapter
import com.dormenix.paytimenepal.merchant.MerchantListActivity
import com.dormenix.paytimenepal.notification.NotificationActivity
import com.dormenix.paytimenepal.pref.UserPref

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.merchant.MerchantViewModel
import moc.spn.sbil.lellaw.merchant.model.Merchant
import moc.spn.sbil.lellaw.services.ServicesViewModel
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.userdetail.UserDetail
import moc.spn.sbil.lellaw.userdetail.UserDetailViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

class DashFragment : BaseFragment() {

    /** View Models*/
    private lateinit var userDetailViewModel: UserDetailViewModel

    /**
     * Assigned in onAttach only when the host is a WalletActivity, so it stays null under any
     * other host.
     */
    private var walletActivity: WalletActivity? = null
    lateinit var userPref: UserPref
    lateinit var userSession: UserSession
    private lateinit var servicesViewModel: ServicesViewModel

    /**
     * Adapters
     */
    private lateinit var utilityAdapter: UtilityRecyclerAdapter
    private lateinit var merchantAdapater: MerchantListRecyclerAdapter

    private lateinit var merchantViewModel: MerchantViewModel
    private var showBalance = false
    /**
     * Passed by reference to UtilityRecyclerAdapter in initUtilityRecyler, so the services
     * callback changes it in place and then notifies; assigning a new list here would leave the
     * adapter holding the old one.
     */
    var serviceList = arrayListOf<Services.Data>()

    /**
     * Views
     */
    // Recycler Views
    private lateinit var favRecyclerView: RecyclerView
    private lateinit var fundRecyclerView: RecyclerView
    private lateinit var utilityRecyclerView: RecyclerView
    private lateinit var merchantRecyclerView: RecyclerView

    private lateinit var nameView: TextView
    private lateinit var favTextView: TextView
    private lateinit var balanceView: TextView
    private lateinit var mobileNumberView: TextView
    private lateinit var eyeImg: ImageView
    private lateinit var notifBell: ImageView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var rewardView: TextView
    private lateinit var seeAllMerchant: TextView
    private lateinit var shimmerCardLayout: CardView
    private lateinit var balanceLayout: CardView
    private lateinit var seeBalanceLayout: LinearLayout
    private lateinit var merchantLayout: LinearLayout
    private lateinit var kycPrompt: LinearLayout
    private lateinit var closeKycPrompt: ImageView
    private lateinit var kycPromptBody: TextView
    private lateinit var kycPromptTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both checks assign the same host; after super.onAttach, activity is the hosting
        // activity, so the two branches agree.
        if (context is WalletActivity) {
            walletActivity = context
        }
        if (activity is WalletActivity) {
            walletActivity = activity as WalletActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These must be created before setBalance below, which writes through userPref; reading an
        // uninitialised lateinit throws UninitializedPropertyAccessException.
        userSession = UserSession(requireContext())
        userPref = UserPref(requireContext())
        // Initialize Views
        initViews(view)


        // Initialize ViewModels
        servicesViewModel = ModelProvider.get(this, ServicesViewModel::class.java)
        userDetailViewModel = ModelProvider.get(this, UserDetailViewModel::class.java)
        merchantViewModel = ModelProvider.get(this, MerchantViewModel::class.java)
        // Restores the last choice; a stored true shows the balance and leaves showBalance false,
        // so the first tap hides it.
        setBalance(userPref.getUserBalanceViewStatus())

        // The callback uses utilityAdapter, which initUtilityRecyler assigns further down in this
        // method.
        servicesViewModel.getServices(object : ApiResponse<Services?>(requireActivity()) {
            override fun onSuccess(t: Services?) {
                serviceList.clear()
                // A null reply or null isSuccessful throws here; an unsuccessful reply leaves
                // serviceList empty after the clear above, with no notify and the loading state
                // still on.
                if (t!!.isSuccessful!!) {
                    serviceList.clear()
                    t.let {
                        serviceList.addAll(it.data)
                    }
                    utilityAdapter.notifyDataSetChanged()
                    utilityAdapter.setLoading(false)
                }
            }

            override fun onError(t: Throwable?) {
                showAlert(t?.localizedMessage)
            }
        })

        // A pull-to-refresh reloads only the user details, not the services or merchants.
        refresh.setOnRefreshListener {
            setUserDetails()
        }
        // showBalance always holds the opposite of what is shown, so passing it flips the display.
        seeBalanceLayout.setOnClickListener {
            setBalance(showBalance)
        }

        // Initialize Recycler Views
        initFavRecycler()
        initFundRecycler()
        initUtilityRecyler()
        initMerchantRecycler()

        setUserDetails()
        notifBell.setOnClickListener {
            startActivity(Intent(context, NotificationActivity::class.java))
        }

    }

    private fun populateData() {
        shimmerCardLayout.visibility = View.GONE
        balanceLayout.visibility = View.VISIBLE
        balanceView.text = userSession.userBalance
        nameView.text = userSession.userName
        mobileNumberView.text = userSession.mobileNo
        rewardView.text = userSession.userReward
        setBalance(showBalance)
        if (UserPref.showKycInExplore) {
            if (userSession.contentTitle?.isNotEmpty() == true && userSession.contentBody?.isNotEmpty() == true) {
                checkKycStatus(userSession.contentTitle, userSession.contentBody)
            }
        } else {
            kycPrompt.visibility = View.GONE
        }
    }


    private fun initMerchantRecycler() {
        // The adapter keeps this list, so the callback clears and refills it instead of building a
        // new one.
        val data = ArrayList<Merchant.Data>()
        merchantAdapater = MerchantListRecyclerAdapter(requireContext(), data)
        merchantRecyclerView.adapter = merchantAdapater
        merchantRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        merchantAdapater.setLoading(true)
        merchantViewModel.getMerchantList(object : ApiResponse<Merchant?>(requireContext()) {
            override fun onSuccess(t: Merchant?) {
                data.clear()
                // The size test runs on the unfiltered reply, so a reply whose merchants all have
                // status "n" still shows the strip with no items.
                if (t!!.data.size > 0) {
                    t.data.forEach {
                        // The comparison ignores case, so "N" and "n" are both dropped, and any
                        // other status, including an empty one, is kept.
                        if (it.merchant_status.lowercase() != "n") {
                            data.addAll(listOf(it))
                        }
                    }
                    merchantAdapater.setLoading(false)
                    merchantAdapater.notifyDataSetChanged()
                    merchantRecyclerView.visibility = View.VISIBLE
                    merchantLayout.visibility = View.VISIBLE
                } else {
                    merchantRecyclerView.visibility = View.GONE
                    merchantLayout.visibility = View.GONE
                }
            }

            // Unlike the other two requests, a failure here shows no alert and only hides the
            // section.
            override fun onError(t: Throwable?) {
                merchantRecyclerView.visibility = View.GONE
                merchantLayout.visibility = View.GONE
            }
        })

        seeAllMerchant.setOnClickListener {
            startActivity(Intent(requireContext(), MerchantListActivity::class.java))
        }
    }

    /**
     * showBalance holds the argument for the next call, not what is on screen. A call stores its
     * argument as the user's choice; with true it shows the balance and sets showBalance to false,
     * so the next tap on seeBalanceLayout hides it, and the reverse. The work is posted with
     * runOnUiThread, and skipped once the fragment has no activity.
     */
    private fun setBalance(isShow: Boolean) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                userPref.setBalanceView(isShow)
                if (isShow) {
                    showBalance = false
                    eyeImg.setImageResource(R.drawable.ic_eye)
                    balanceView.text = UserSession(context).userBalance
                } else {
                    showBalance = true
                    balanceView.text = resources.getString(R.string.hide_balance_text)
                    eyeImg.setImageResource(R.drawable.ic_eyes_off)
                }
            }
        })
    }

    private fun setUserDetails() {
        // Shimmer replaces the card on every call, and only a successful reply below swaps them
        // back. isRefreshing is cleared at once, so the spinner stops before the reply arrives.
        balanceLayout.visibility = View.GONE
        shimmerCardLayout.visibility = View.VISIBLE
        refresh.isRefreshing = false
        // When a mobile number is stored, the cached session values are written into the card
        // views first, though the card stays hidden behind the shimmer until the request succeeds.
        if (UserSession(context).mobileNo?.isNotEmpty() == true) {
            balanceView.text = userSession.userBalance
            nameView.text = userSession.userName
            mobileNumberView.text = userSession.mobileNo
            rewardView.text = userSession.userReward
            setBalance(showBalance)
        }
        userDetailViewModel.getUserDetail(
            "test",
            "Android",
            object : ApiResponse<UserDetail?>(requireActivity()) {
                override fun onSuccess(userData: UserDetail?) {
                    // The first record is stored into the session before the views read
                    // userSession, so the reads see the new values. An empty data list throws
                    // IndexOutOfBoundsException.
                    if (userData!!.isSuccessful!!) {
                        shimmerCardLayout.visibility = View.GONE
                        balanceLayout.visibility = View.VISIBLE
                        // Once the fragment is detached, context is null; the session write is
                        // then skipped and the views show whatever the session already held.
                        if (context != null) {
                            UserSession(context)
                                .setUserDetail(userData.data[0])
                        }
                        balanceView.text = userSession.userBalance
                        nameView.text = userSession.userName
                        mobileNumberView.text = userSession.mobileNo
                        rewardView.text = userSession.userReward
                        setBalance(showBalance)
                        // The reply's title and body decide whether to check, but checkKycStatus
                        // shows the session's copies, which the write above has just updated.
                        if (UserPref.showKycInExplore) {
                            if (userData
                                    .data[0]
                                    .content_title?.isNotEmpty() == true && userData
                                    .data[0]
                                    .content_body?.isNotEmpty() == true
                            ) {
                                checkKycStatus(
                                    userData.data[0].content_title,
                                    userData.data[0].content_body
                                )
                            }
                        } else {
                            kycPrompt.visibility = View.GONE
                        }
                    }
                    // An unsuccessful reply leaves the shimmer visible and the card hidden.
                    refresh.isRefreshing = false
                }

                override fun onError(t: Throwable?) {
                    refresh.isRefreshing = false
                    showAlert(t?.localizedMessage)
                }

            })
    }

    /**
     * Visibility comes from the session's KYC state, lowercased: "rejected" or "n" shows the
     * prompt, and "pending" hides it. Any other value, or a null state, leaves the prompt as it
     * was. The close and tap listeners are set on each call, so each call replaces the previous
     * ones.
     */
    private fun checkKycStatus(title: String?, body: String?) {
        closeKycPrompt.setOnClickListener {
            closePrompt()
        }
        if (userSession.getKycState() != null) {
            // For example, a state of "Rejected" becomes "rejected" and matches the first branch.
            val state = userSession.getKycState().toString()
            kycPromptTitle.text = userSession.contentTitle
            kycPromptBody.text = userSession.contentBody
            when (state.lowercase()) {
                "rejected" -> {
                    kycPrompt.visibility = View.VISIBLE
                }
                "n" -> {
                    kycPrompt.visibility = View.VISIBLE
                }
                "pending" -> {
                    kycPrompt.visibility = View.GONE
                }

            }
        }
        kycPrompt.setOnClickListener {
            openKycPage()
        }
    }

    private fun openKycPage() {
        startActivity(Intent(requireContext(), KYCActivity::class.java))
    }

    /**
     * showKycInExplore is read through the class, not an instance, so turning it off here makes
     * later user-detail replies in any instance hide the prompt.
     */
    private fun closePrompt() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.push_left_out)
        // The animation is set just before GONE so that the slide-out plays as the view leaves.
        kycPrompt.animation = animation
        UserPref.showKycInExplore = false;
        kycPrompt.visibility = View.GONE
    }

    /**
     * This must run before any listener, adapter or callback touches these lateinit views; every
     * id is looked up in the fragment_dash layout inflated in onCreateView.
     */
    private fun initViews(view: View) {
        favTextView = view.findViewById(R.id.fav_view)
        kycPromptTitle = view.findViewById(R.id.kyc_prompt_title)
        kycPromptBody = view.findViewById(R.id.kyc_prompt_subtitle)
        favRecyclerView = view.findViewById(R.id.fav_recycler_view)

        fundRecyclerView = view.findViewById(R.id.fund_recycler_view)
        utilityRecyclerView = view.findViewById(R.id.utility_recycler_view)
        notifBell = view.findViewById(R.id.notif_bell)
        refresh = view.findViewById(R.id.refresh_layout)
        eyeImg = view.findViewById(R.id.img_eye)
        balanceView = view.findViewById(R.id.balance_view)
        nameView = view.findViewById(R.id.name)
        mobileNumberView = view.findViewById(R.id.number)
        shimmerCardLayout = view.findViewById(R.id.shimmer_card_layout)
        balanceLayout = view.findViewById(R.id.card_layout)
        rewardView = view.findViewById(R.id.reward_point)
        merchantRecyclerView = view.findViewById(R.id.merchant_recycler_view)
        seeAllMerchant = view.findViewById(R.id.see_all_merchant)
        seeBalanceLayout = view.findViewById(R.id.balance_view_layout)
        merchantLayout = view.findViewById(R.id.our_merchant_layout)
        kycPrompt = view.findViewById(R.id.kyc_prompt_layout)
        closeKycPrompt = view.findViewById(R.id.close_kyc_prompt)
    }

    private fun initUtilityRecyler() {
        // Eight fixed tiles in a two-column grid fill four rows. The !! throws if the fragment has
        // no context.
        val data = ArrayList<UtilityClass>()
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_top_up)!!, "Mobile Topup"))
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_landline)!!, "Landline"))
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_electricity)!!, "Electricity"))
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_internet)!!, "Internet"))
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_tv)!!, "Television"))
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_rc_card)!!, "RC Pin"))
        data.add(UtilityClass(context?.resources?.getDrawable(R.drawable.ic_water)!!, "Water"))
        data.add(
            UtilityClass(
                context?.resources?.getDrawable(
                    R.drawable.ic_goverment_pay
                )!!, "Govn. Payment"
            )
        )
          // The adapter also receives serviceList, which is still empty at this point and filled
          // later by the services callback; loading stays on until that reply arrives.
          utilityAdapter = UtilityRecyclerAdapter(requireContext(), data, serviceList)
        utilityAdapter.setLoading(true)
        utilityRecyclerView.adapter = utilityAdapter
        utilityRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
    }

    private fun initFundRecycler() {
        // Three fixed entries in a three-column grid form a single row.
        val data = ArrayList<String>()
        data.add("Load Fund")
        data.add("Request")
        data.add("Remittance")
        val adapter = FundRecyclerAdapter(requireContext(), data)
        fundRecyclerView.adapter = adapter
        fundRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
    }

    private fun initFavRecycler() {
        // The list and adapter are fully built, and then both the list and its header are hidden
        // below.
        val data = ArrayList<String>()
        data.add("Add")
        data.add("Dish Home")
        data.add("NTC")
        data.add("NEA")
        data.add("Subisu")
        val adapter = FavouriteRecyclerAdapter(requireContext(), data)
        favRecyclerView.adapter = adapter
        favRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        favTextView.visibility = View.GONE
        favRecyclerView.visibility = View.GONE


    }

    /**
     * Pairs a tile icon with its label for UtilityRecyclerAdapter.
     */
    class UtilityClass(val drawable: Drawable, val title: String)
}
