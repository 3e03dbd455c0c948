/*
 * Shows a spinner progress dialog with the loading text that the user cannot cancel, so the code
 * that shows it must also dismiss it.
 */
package edu.ellavo.studentmobile.new_app.presentation.base

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import edu.ellavo.studentmobile.R

class LoadingFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ProgressDialog(requireContext()).apply {
            setMessage(getString(R.string.loading))
            setCancelable(false)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
    }

}
