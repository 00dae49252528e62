/*
 * Builds a title-less dialog from the dialog_info layout. The builder only collects the title,
 * message, button label and listener; create inflates the layout, fills its two texts and the
 * button, and wires the click. The button never dismisses the dialog itself: it only calls the
 * listener with BUTTON_NEGATIVE, and without a listener a click does nothing.
 */
package com.quadelio.soundwave.soundmeter

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.quadelio.soundwave.R

/** A dialog with a title, a message and one button. */
class InfoDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var negativeText: String? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener) = apply {
            negativeText = text
            negativeListener = listener
        }

        fun create(): InfoDialog {
            val dialog = InfoDialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null)
            view.findViewById<TextView>(R.id.info_title).text = title
            view.findViewById<TextView>(R.id.info_message).text = message
            val button = view.findViewById<Button>(R.id.info_close)
            button.text = negativeText
            button.setOnClickListener { negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
            // Must come before setContentView, because Android throws when a window feature is
            // requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            return dialog
        }
    }
}
