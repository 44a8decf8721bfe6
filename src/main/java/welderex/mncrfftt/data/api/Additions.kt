/*
 * Body of both list responses, read from the JSON key maps.
 */
package welderex.mncrfftt.data.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Additions(

    @Expose @SerializedName("maps") val list: List<AdditionItem>

)
