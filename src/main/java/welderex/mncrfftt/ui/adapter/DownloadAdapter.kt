/*
 * Lists DownloadItem rows by file name, each with one button styled as install when
 * AdditionUtils.downloaded reports the item as downloaded and as download otherwise. setData
 * replaces the list and redraws every row. In both states a tap reaches the same Callback method
 * with the item, so the receiver must tell downloading apart from installing itself.
 */
package welderex.mncrfftt.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import welderex.mncrfftt.R
import welderex.mncrfftt.data.api.DownloadItem
import welderex.mncrfftt.utils.AdditionUtils

class DownloadAdapter(private val callback: Callback) : RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {

    private var dataSet: List<DownloadItem> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_download_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindHolder(position)
    }

    override fun getItemCount(): Int {
        return dataSet.count()
    }

    fun setData(data: List<DownloadItem>) {
        dataSet = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val fileName = itemView.findViewById<TextView>(R.id.fileName)
        private val downloadOrInstallButton = itemView.findViewById<View>(R.id.downloadOrInstallButton)
        private val downloadOrInstallImage = itemView.findViewById<AppCompatImageView>(R.id.downloadOrInstallImage)
        private val downloadOrInstallText = itemView.findViewById<TextView>(R.id.downloadOrInstallText)

        fun bindHolder(position: Int) {
            val item = dataSet[position]

            // The state is read only at bind time, so a row's look changes only when it is bound
            // again, for example after setData.
            if (AdditionUtils.downloaded(item)) {
                // Both branches set background, icon and text, so a recycled row never keeps the
                // look of the other state.
                downloadOrInstallButton.setBackgroundResource(R.drawable.detail_install_button)
                downloadOrInstallImage.setImageResource(R.drawable.install_icon)
                downloadOrInstallText.setText(R.string.install)
            } else {
                downloadOrInstallButton.setBackgroundResource(R.drawable.detail_download_button)
                downloadOrInstallImage.setImageResource(R.drawable.download_icon)
                downloadOrInstallText.setText(R.string.download)
            }
            // Each bind replaces the listener, so a recycled button reports the item it shows now.
            downloadOrInstallButton.setOnClickListener { callback.onClickDownloadOrInstallItem(item) }
            fileName.text = item.fileName
        }
    }

    interface Callback {
        fun onClickDownloadOrInstallItem(download: DownloadItem)
    }

}
