/*
 * Shows a dialog that cannot be cancelled by back or outside taps, collects a trip purpose and an
 * optional client, and passes both to the onSaved callback. The purpose field can be typed, set by
 * tapping a chip built from the active purposes read from the database, or filled from the first
 * result of a speech-recognition activity. On save, the text goes through PurposeValidator: a
 * non-null message is shown on the purpose layout and the dialog stays open, otherwise trimmed
 * values are handed on and the dialog dismisses.
 */
package com.weldetor.app.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.Chip
import com.weldetor.app.data.AppDatabase
import com.weldetor.app.databinding.DialogPurposeBinding
import com.weldetor.app.util.PurposeValidator
import kotlinx.coroutines.launch

class PurposeDialogFragment(
    private val initialPurpose: String = "",
    private val initialClient: String? = null,
    private val onSaved: (purpose: String, client: String?) -> Unit = { _, _ -> }
) : DialogFragment() {

    private var _binding: DialogPurposeBinding? = null
    // Non-null accessor that is valid only between onCreateDialog, which sets _binding, and
    // onDestroyView, which clears it.
    private val binding get() = _binding!!

    // Pairs the request started in startVoiceInput with the result checked in onActivityResult.
    private val SPEECH_REQUEST_CODE = 501

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogPurposeBinding.inflate(layoutInflater)
        binding.inputPurpose.setText(initialPurpose)
        binding.inputClient.setText(initialClient)

        // Load chips from DB
        lifecycleScope.launch {
            // Chips are added after the query returns, so the dialog can appear before its chip
            // group is filled.
            val dao = AppDatabase.getInstance(requireContext()).purposeDao()
            val usual = dao.getActive()
            usual.forEach { p ->
                val chip = Chip(requireContext())
                chip.text = p.name
                chip.isClickable = true
                chip.setOnClickListener {
                    // Tapping a chip replaces whatever is in the purpose field rather than
                    // appending to it.
                    binding.inputPurpose.setText(p.name)
                }
                binding.chipGroupPurposes.addView(chip)
            }
        }

        binding.btnMic.setOnClickListener { startVoiceInput() }

        binding.btnSaveTrip.setOnClickListener {
            val text = binding.inputPurpose.text?.toString() ?: ""
            val error = PurposeValidator.validate(text)
            if (error != null) {
                binding.purposeLayout.error = error
                return@setOnClickListener
            }
            binding.purposeLayout.error = null
            // Validation sees the untrimmed text, while onSaved receives the trimmed purpose and
            // client.
            onSaved(text.trim(), binding.inputClient.text?.toString()?.trim())
            dismiss()
        }

        // Back presses and outside taps do not close the dialog, so it is dismissed here only
        // after a valid save.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle("Trip Purpose")
            .setView(binding.root)
            .create()
    }

    private fun startVoiceInput() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // Requests free-form recognition in the en-IN locale; if no activity can handle the
        // intent, the exception is caught and nothing happens.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN")
        try {
            @Suppress("DEPRECATION") startActivityForResult(intent, SPEECH_REQUEST_CODE)
        } catch (e: Exception) {}
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Only the first result, the recogniser's best match, is used, and it overwrites the
            // current purpose text.
            results?.firstOrNull()?.let {
                binding.inputPurpose.setText(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is no longer referenced.
        _binding = null
    }
}
