/*
 * Shows voice session state on a TextView button: a red dot while active, a microphone otherwise.
 */
package com.fenbenor.app.ui.tv

import android.widget.TextView

import com.fenbenor.app.network.GeminiVoice

class TvGeminiListener(private val tvGeminiBtn: TextView, private val activity: TvMainActivity) : GeminiVoice.GeminiListener {
        override fun onStarted() {
            tvGeminiBtn.text = "🔴"
        }
        override fun onStopped() {
            tvGeminiBtn.text = "🎙️"
        }
        /**
         * An error resets the button as a stop does and also shows the message as a short toast.
         */
        override fun onError(error: String) {
            tvGeminiBtn.text = "🎙️"
            android.widget.Toast.makeText(activity, error, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
