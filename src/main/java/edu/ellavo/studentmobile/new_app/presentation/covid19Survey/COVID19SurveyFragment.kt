/*
 * Shows a COVID-19 survey screen through data binding and drives it from the view model's LiveData
 * streams. onCreateView inflates the layout and exposes the view model and the fragment itself to
 * it. onViewCreated then registers four observers. Incoming questions show the commitment layout,
 * a prior result shows its image and date and leaves only the OK button, and a successful send
 * leaves the screen. The binding exists only between onCreateView and onDestroyView.
 */
package edu.ellavo.studentmobile.new_app.presentation.covid19Survey

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import edu.ellavo.studentmobile.R
import edu.ellavo.studentmobile.databinding.FragmentCovid19SurveyBinding
import edu.ellavo.studentmobile.new_app.ext.handleLoading
import edu.ellavo.studentmobile.new_app.ext.setHomeActivityToolbarTitle
import edu.ellavo.studentmobile.new_app.ext.showHomeButton
import edu.ellavo.studentmobile.new_app.presentation.base.BaseFragment
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyResult

class COVID19SurveyFragment : BaseFragment() {
    companion object {
        fun newInstance(): COVID19SurveyFragment {
            return COVID19SurveyFragment()
        }

        private const val TAG = "COVID19SurveyFragment"
    }

    private var _binding: FragmentCovid19SurveyBinding? = null
    /**
     * Throws if read while _binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val binding: FragmentCovid19SurveyBinding get() = _binding!!
    /**
     * Being lazy, requireActivity is only called on first use, once the fragment is attached. The
     * provider is scoped to this fragment, so the same view model outlives view recreation.
     */
    private val vm: COVID19SurveyViewModel by lazy {
        val application = requireActivity().application
        val factory = COVID19SurveyViewModel.COVID19SurveyViewModelFactory(application)
        ViewModelProvider(this, factory)[COVID19SurveyViewModel::class.java]
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val title = getString(R.string.covid19_survey)
        setHomeActivityToolbarTitle(title)
        showHomeButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_covid19_survey,
            container,
            false
        )
        // Ties layout-bound LiveData updates to the view's lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        binding.fragment = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLoading()
        observeCOVID19SurveyQuestions()
        observeCOVID19OldResult()
        observeCOVID19SendResult()
    }

    private fun observeCOVID19SendResult() {
        // Only a true value leaves the screen; false keeps the user here.
        vm.covid19SurveySendResult.observe(viewLifecycleOwner) { result ->
            if (result) activity?.onBackPressed()
        }
    }

    private fun observeCOVID19OldResult() {
        vm.covid19SurveyResult.observe(viewLifecycleOwner) { result ->
            Log.d(TAG, "observeCOVID19OldResult: $result")
            // Any other result state is ignored, leaving the view as it is.
            when (result) {
                is UICOVID19SurveyResult.Accepted -> {
                    binding.root.isVisible = true
                    binding.searchCOVID19ImageView.setImageResource(R.drawable.success_03)
                    // Puts the status text on one line and the result's date on the next.
                    binding.testTitleTextView.text = TextUtils.concat(
                        getString(R.string.accepted_test),
                        "\n",
                        result.date
                    )
                    setTitleForTestIsTaken()
                    hideUIElementsIfSurveyIsTaken()
                }
                is UICOVID19SurveyResult.NotAccepted -> {
                    binding.root.isVisible = true
                    binding.searchCOVID19ImageView.setImageResource(R.drawable.invalid_03)
                    binding.testTitleTextView.text = TextUtils.concat(
                        getString(R.string.not_accepted_test),
                        "\n",
                        result.date
                    )
                    setTitleForTestIsTaken()
                    hideUIElementsIfSurveyIsTaken()
                }
                else -> {}
            }
        }

    }

    private fun setTitleForTestIsTaken() {
        binding.questionTextView.text =
            TextUtils.concat(getString(R.string.take_covid19_test_every_day))
    }

    /**
     * Swaps the yes/no answer buttons for a single OK button and hides the progress indicator.
     */
    private fun hideUIElementsIfSurveyIsTaken() {
        binding.yesButton.isVisible = false
        binding.noButton.isVisible = false
        binding.okButton.isVisible = true
        binding.progressIndicator.isVisible = false
    }

    private fun observeLoading() {
        vm.loading.observe(viewLifecycleOwner) { isLoading ->
            Log.d(TAG, "observeLoading: $isLoading")
            handleLoading(isLoading)
        }
    }

    private fun observeCOVID19SurveyQuestions() {
        // The emitted questions are not read here; any emission only switches from the test layout
        // to the commitment layout.
        vm.uiCOVID19SurveyQuestions.observe(viewLifecycleOwner) { questions ->
            binding.root.isVisible = true
            binding.testLayout.isVisible = false
            binding.commitmentLayout.isVisible = true
        }
    }

    fun onOKClick() {
        // When the view model reports that the survey can't be taken, OK just closes the screen.
        // Otherwise it submits, and a true send result then closes the screen through
        // observeCOVID19SendResult.
        if (!vm.canTakeSurvey()) {
            activity?.onBackPressed()
        } else {
            vm.sendSurveyResult()
        }
    }

    /**
     * The reverse of the questions observer: hides the commitment layout and shows the test
     * layout.
     */
    fun onStartTestClick() {
        binding.root.isVisible = true
        binding.commitmentLayout.isVisible = false
        binding.testLayout.isVisible = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not keep it after the view is
        // destroyed.
        _binding = null
    }
}
