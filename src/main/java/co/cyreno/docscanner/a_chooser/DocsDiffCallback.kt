package co.cyreno.docscanner.a_chooser

import androidx.recyclerview.widget.DiffUtil

import co.cyreno.docscanner.model.MDoc

/**
 * Documents are the same item when their names match, and unchanged when all their fields match.
 */
class DocsDiffCallback : DiffUtil.ItemCallback<MDoc>() {

    override fun areItemsTheSame(oldItem: MDoc, newItem: MDoc) = oldItem.name == newItem.name

    override fun areContentsTheSame(oldItem: MDoc, newItem: MDoc) = oldItem == newItem
}
