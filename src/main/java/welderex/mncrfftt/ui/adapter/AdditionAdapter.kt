/*
 * Shows AdditionItem rows, each with its first image, a title and a description, and reports a
 * tapped row to the Callback given at construction. Data arrives only through setData, which
 * replaces the whole list. Each bind reads its row by position from that list.
 */
package welderex.mncrfftt.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import welderex.mncrfftt.R
import welderex.mncrfftt.app.App
import welderex.mncrfftt.data.api.AdditionItem
import welderex.mncrfftt.utils.GlideUtils

class AdditionAdapter(private val callback: Callback) : RecyclerView.Adapter<AdditionAdapter.ViewHolder>() {

    private var dataSet: List<AdditionItem> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_addition_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindHolder(position)
    }

    override fun getItemCount(): Int {
        return dataSet.count()
    }

    /**
     * Replacing the list and calling notifyDataSetChanged rebinds all visible rows; an empty list
     * leaves the adapter with no rows.
     */
    fun setData(data: List<AdditionItem>) {
        dataSet = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val item = itemView.findViewById<View>(R.id.item)
        private val image = itemView.findViewById<AppCompatImageView>(R.id.image)
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val description = itemView.findViewById<TextView>(R.id.description)

        fun bindHolder(position: Int) {
            // This local item hides the view field of the same name, so the row view below is
            // reached through this.item.
            val item = dataSet[position]

            // The listener is set again on each bind so a recycled row reports the item it shows
            // now, not the one it held before.
            this.item.setOnClickListener { callback.onClickAdditionItem(item) }
            // Only the first image is shown; the row's image is cleared when the item has no images.
            item.images.firstOrNull()?.let { GlideUtils.loadImage(it.getUrl(item.id), image) }
                ?: Glide.with(App.context).clear(image)
            title.text = item.title
            description.text = item.description
        }
    }

    interface Callback {
        fun onClickAdditionItem(addition: AdditionItem)
    }

}
