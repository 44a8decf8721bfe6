/*
 * One downloadable file of an item; the JSON url key holds only a file name, and getUrl joins the
 * files.url property, ftp/addons, the item id and that name.
 */
package welderex.mncrfftt.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadItem(

    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("md5") val md5: String,
    @Expose @SerializedName("url") val fileName: String

) {

    fun getUrl(additionId: Int): String {
        return "${System.getProperty("files.url", "http://203.0.113.11/")}ftp/addons/$additionId/$fileName"
    }

}
