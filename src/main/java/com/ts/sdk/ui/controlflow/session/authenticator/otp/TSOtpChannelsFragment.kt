/*
 * Shows the view model's OTP targets as tabs, with one tab and one ViewPager page for each channel
 * key in availableTargetsMap. onViewCreated looks up the views, styles the TabLayout, reads the
 * map and hands it to initTargets, which builds the tabs and the pages in a single loop. Each page
 * is a TSTargetsSelectionFragment that is linked to this fragment and given its channel through
 * the adapter. Tab clicks and page swipes are wired to follow each other. Back press sends the
 * view model back to the TARGETS state.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.otp

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ts.mobile.sdk.OtpChannel
import com.ts.mobile.sdk.OtpTarget
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager.Companion.prepareWithParent
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.getDrawableCompat
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ITargetsSelectionViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSTargetsSelectionFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToTabLayout
import timber.log.Timber

/**
 * Provides the ability to display one or more Otp Channels
 */
open class
/**
 * The three bounds on VM are the same ones the nested ViewPagerAdapter needs, because its pages
 * are typed TSTargetsSelectionFragment<VM, OtpTarget>.
 */
TSOtpChannelsFragment<VM> : TSAuthenticatorFragment<VM>() where VM : TSViewModel<*>, VM : OtpAuthenticatorViewModel, VM : ITargetsSelectionViewModel<OtpTarget> {
  override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_OTP

  @LayoutRes
  override fun provideLayoutView() = R.layout.ts_authenticator_otp_channels
  // Assigned only in onViewCreated, so reading these earlier throws
  // UninitializedPropertyAccessException.
  protected lateinit var tlTargets: TabLayout
  protected lateinit var vpTargets: ViewPager

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val styleAttrs = UIStyleAttributes(this)
    tlTargets = view.findViewById(R.id.ts_otp_tl_targets)
    uiContext.applyStyleToTabLayout(styleAttrs, tlTargets)
    vpTargets = view.findViewById(R.id.ts_otp_vp_targets)

    // A null map throws instead of showing an empty pager, so the screen can never open without
    // any targets.
    val targetMap = (viewModel.availableTargetsMap
            ?: throw DefaultUIHandlerUnsupportedException("onViewCreated() viewModel.availableTargets is null and no targets can be displayed."))
    initTargets(targetMap)
  }

  private fun initTargets(targetMap: Map<OtpChannel, List<OtpTarget>>) {
    // Returns early when the pager already has an adapter, so tabs and pages are not added a
    // second time.
    if (vpTargets.adapter != null) {
      return
    }

    // Add a tab for each TargetSelectionFragment
    val adapter = ViewPagerAdapter<VM>(childFragmentManager)
    // Tabs and pages are appended in the same pass and in the map's iteration order, so tab index
    // i always matches page i; an empty map leaves zero tabs and zero pages.
    targetMap.forEach {
      tlTargets.apply {
        val tab = tlTargets.newTab()
        val titleAndIcon = channelToView(it.key)
        tab.text = formatString(titleAndIcon.first)
        // context!! throws if this runs while the fragment is not attached.
        tab.icon = context!!.getDrawableCompat(titleAndIcon.second)
        tlTargets.addTab(tab)

        // Create a fragment for this channel
        val fragment = TSTargetsSelectionFragment<VM, OtpTarget>()
        fragment.prepareWithParent(this@TSOtpChannelsFragment)
        // The same formatted title is used for the tab and the page title, so both show the same
        // label.
        adapter.addFragment(fragment, formatString(titleAndIcon.first), it.key)
      }
    }
    // The adapter is set only after the loop, so the pager first sees the complete list of pages.
    vpTargets.adapter = adapter

    // OnTabSelectedListener -> ViewPager
    tlTargets.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vpTargets))

    // OnPageChangeListener -> TabLayout...
    vpTargets.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tlTargets))
  }

  // Always consumes the back event by returning true, after asking the view model for the TARGETS
  // state.
  override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
    viewModel.requestState(OtpAuthenticatorViewModel.State.TARGETS)
    return true
  }

  // -------------------------------------------------------------------------------------------------------------------------------------------------------------------------
  // ViewPagerAdapter
  // -------------------------------------------------------------------------------------------------------------------------------------------------------------------------
  class ViewPagerAdapter<VM> (fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) where VM : TSViewModel<*>, VM : OtpAuthenticatorViewModel, VM : ITargetsSelectionViewModel<OtpTarget>{
    /**
     * Parallel lists indexed by page position; addFragment appends to both, so their sizes always
     * match getCount().
     */
    private val fragmentList = ArrayList<Fragment>()
    private val fragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int) = fragmentList[position]

    override fun getCount() = fragmentList.size

    /**
     * Also hands the channel to the fragment, which lets each page know which channel it serves.
     */
    fun addFragment(fragment: TSTargetsSelectionFragment<VM, OtpTarget>, title: String, channel: OtpChannel) {
      fragmentList.add(fragment)
      fragmentTitleList.add(title)
      fragment.addChannel(channel)
    }

    /**
     * A position outside 0 until getCount() throws IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence? {
      return fragmentTitleList[position]
    }
  }

  companion object {
    /**
     * Maps a channel to a pair of string and drawable resources; for example, Sms gives the SMS
     * title and SMS icon, while any unlisted channel is logged and gets the unknown title with the
     * SMS icon.
     */
    private fun channelToView(channel: OtpChannel): Pair<Int, Int> =
      when (channel) {
        OtpChannel.Email -> { Pair(R.string.ts_authenticator_otp_email_title, R.drawable.ts_ic_otp_email) }
        OtpChannel.Sms -> { Pair(R.string.ts_authenticator_otp_sms_title, R.drawable.ts_ic_otp_sms) }
        OtpChannel.VoiceCall -> { Pair(R.string.ts_authenticator_otp_voice_title, R.drawable.ts_ic_otp_voice) }
        OtpChannel.PushNotification -> { Pair(R.string.ts_authenticator_otp_push_title, R.drawable.ts_ic_otp_push) }
        else -> {
          Timber.e("channelToView() Unsupported Otp channel of type ${channel.name}")
          Pair(R.string.ts_authenticator_otp_unknown_title, R.drawable.ts_ic_otp_sms)
        }
      }
  }
}
