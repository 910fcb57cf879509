/*
 * Shows scanned documents as rows with a date, a name and a fading-in preview, and lets the user
 * select several of them. Documents are kept in the adapter's own list and are appended through
 * addDocument. A long press flips a document's flag and rebinds its row. Binding then draws the
 * selected look and updates the name-keyed selection map and the observable count. A plain tap
 * opens the document unless something is already selected.
 */
package co.cyreno.docscanner.a_chooser

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import co.cyreno.docscanner.R
import co.cyreno.docscanner.model.MDoc

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.ViewPropertyTransition

import kotlinx.android.synthetic.main.item_doc.view.*

class ChooserAdapter : ListAdapter<MDoc, RecyclerView.ViewHolder>(DocsDiffCallback()) {

    companion object {
        /**
         * Glide transition that starts each freshly loaded preview fully transparent and fades it
         * to opaque over 500 ms.
         */
        private var appearAnimation = object : ViewPropertyTransition.Animator {
            override fun animate(view: View?) {
                val fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                view!!.alpha = 0f
                fadeAnim.duration = 500
                fadeAnim.start()
            }
        }
    }

    // Receives a plain tap when nothing is selected, with the document's bitmap, uri and name.
    interface DocsClickListener {
        fun onDocClicked(bmp: Bitmap?, uri: Uri, name: String)
    }

    // Backing list for the rows, read by position in onBindViewHolder and getItemCount instead of
    // the list held by ListAdapter.
    private var mDocs = ArrayList<MDoc>()

    var docsClickListener: DocsClickListener? = null

    // Appends at the end, so the inserted position is the new size minus one: the third document
    // lands at index 2.
    @Synchronized
    fun addDocument(doc: MDoc) {
        mDocs.add(doc)
        notifyItemInserted(mDocs.size - 1)
    }

    // Empties documents and selection together and publishes a count of 0, which leaves select
    // mode.
    fun clearAll() {
        mDocs.clear()
        selectedDocs.clear()
        mldSelectedAmount.value = selectedDocs.size
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedDocs.clear()
        for ( d in mDocs) d.isSelected = false
        val oldVal = mldSelectedAmount.value
        val newVal = selectedDocs.size
        // Sets the LiveData only when the count differs, so observers aren't woken by an unchanged
        // value.
        if (oldVal == null || oldVal != newVal) {
            mldSelectedAmount.value = selectedDocs.size
        }
        notifyDataSetChanged()
    }

    // Count of selected documents; it stays null until the first bind or clear sets it.
    var mldSelectedAmount = MutableLiveData<Int>()
    // Keyed by document name, so two documents with the same name occupy one entry.
    val selectedDocs = mutableMapOf<String, MDoc>()

    // The first long press enters select mode, and deselecting the last document leaves it; taps
    // behave differently while it lasts.
    fun isInSelectMode() = selectedDocs.isNotEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_doc, parent, false)
        return DocHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DocHolder).bindItems(mDocs[position])
    }

    override fun getItemCount() = mDocs.size

    // Only flips the flag; the map and the count follow when the rebound row calls
    // toggleSelectionUi.
    fun toggleSelection(adapterPosition: Int, doc: MDoc) {
        doc.isSelected = !doc.isSelected
        notifyItemChanged(adapterPosition)
    }

    // Runs on every bind, so it also resets recycled rows; a selected row shows the check and
    // overlay and shrinks to 80%.
    fun toggleSelectionUi(itemView: View, doc: MDoc) {
        if (doc.isSelected) {
            itemView.iv_selection.visibility = View.VISIBLE
            itemView.v_selection_layer.visibility = View.VISIBLE
            itemView.root_zoomable.scaleX = 0.80f
            itemView.root_zoomable.scaleY = 0.80f
            selectedDocs[doc.name] = doc
        } else {
            itemView.iv_selection.visibility = View.GONE
            itemView.v_selection_layer.visibility = View.GONE
            itemView.root_zoomable.scaleX = 1f
            itemView.root_zoomable.scaleY = 1f
            selectedDocs.remove(doc.name)
        }


        val oldVal = mldSelectedAmount.value
        val newVal = selectedDocs.size
        if (oldVal == null || oldVal != newVal) {
            mldSelectedAmount.value = selectedDocs.size
        }
    }

    inner class DocHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bindItems(doc: MDoc) {
            with(itemView) {
                //Set Date
                tv_date.text = doc.date

                //Set Name e.g. MyScann1.jpg
                val spannedName = SpannableString(doc.name)
                // Shrinks the last four characters, e.g. '.jpg' of 'MyScann1.jpg', to 60% of the
                // text size.
                spannedName.setSpan(RelativeSizeSpan(0.6f), spannedName.length - 4, spannedName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_name.text = spannedName

                // Loads into a 500 by 500 pixel box with fitCenter, skips the disk cache and fades
                // in through appearAnimation.
                GlideApp.with(context).load(doc.bmp)
                        .listener(GlideListener(iv_picture_preview, fl_broken_image))
                        .fitCenter()
                        .override(500)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transition(GenericTransitionOptions.with<Drawable>(appearAnimation))
                        .into(findViewById<ImageView>(R.id.iv_picture_preview))

                toggleSelectionUi(this, doc)

                itemView.setOnLongClickListener {
                    toggleSelection(adapterPosition, doc)
                    // Consumed, so no click follows on release to toggle the document back.
                    true
                }
                itemView.setOnClickListener {
                    if (isInSelectMode()) {
                        toggleSelection(adapterPosition, doc)
                    } else {
                        docsClickListener?.onDocClicked(doc.bmp, doc.uri, doc.name)
                    }
                }
            }
        }
    }

    // Switches between the preview and the broken-image view by load outcome; returning false
    // leaves the target update to Glide.
    inner class GlideListener(private val iv: ImageView, private val vError: View)
        : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            iv.visibility = View.GONE
            vError.visibility = View.VISIBLE
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // A recycled row may still show an earlier failure.
            iv.visibility = View.VISIBLE
            vError.visibility = View.GONE
            return false
        }
    }
}
