package welderex.mncrfftt.mvp.presenter

import welderex.mncrfftt.mvp.base.BasePresenter
import welderex.mncrfftt.mvp.callback.AdditionCallback
import welderex.mncrfftt.mvp.model.AdditionModel
import welderex.mncrfftt.ui.fragment.AdditionFragment

class AdditionPresenter(view: AdditionFragment) : BasePresenter<AdditionFragment, AdditionModel>(view) {

    /**
     * The view is cast so the model can report loaded maps and mods straight back to the fragment.
     */
    private val model = AdditionModel(view as AdditionCallback)

    override fun getModel(): AdditionModel = model

    fun loadMaps() {
        getModel().loadMaps()
    }

    fun loadMods() {
        getModel().loadMods()
    }

}
