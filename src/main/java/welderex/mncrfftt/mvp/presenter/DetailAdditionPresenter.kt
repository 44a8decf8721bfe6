/*
 * Forwards the detail screen's download and interrupt requests to a DetailAdditionModel built with
 * the activity as its callback. Progress, completion and errors therefore go from the model
 * straight to the activity, not through this presenter.
 */
package welderex.mncrfftt.mvp.presenter

import welderex.mncrfftt.data.api.DownloadItem
import welderex.mncrfftt.mvp.base.BasePresenter
import welderex.mncrfftt.mvp.model.DetailAdditionModel
import welderex.mncrfftt.ui.activity.DetailAdditionActivity

class DetailAdditionPresenter(view: DetailAdditionActivity) :
    BasePresenter<DetailAdditionActivity, DetailAdditionModel>(view) {

    private val model = DetailAdditionModel(view)

    override fun getModel(): DetailAdditionModel =
        model

    fun downloadAddition(download: DownloadItem, additionId: Int) {
        getModel().downloadAddition(download, additionId)
    }

    fun interruptDownloadingAddition() {
        getModel().interruptDownloadingAddition()
    }

}
