/*
 * One entry of a loaded list, filled by Gson; the JSON key text becomes description, and the image
 * and download entries build their URLs from id.
 */
package welderex.mncrfftt.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdditionItem(

    @Expose @SerializedName("id") val id: Int,
    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("text") val description: String,
    @Expose @SerializedName("images") val images: List<ImageItem>,
    @Expose @SerializedName("downloads") val downloads: List<DownloadItem>

)
