package welderex.mncrfftt.mvp.presenter

import welderex.mncrfftt.mvp.base.BasePresenter
import welderex.mncrfftt.mvp.model.AdditionModel
import welderex.mncrfftt.ui.fragment.AdditionFragment

class AdditionPresenter(view: AdditionFragment) : BasePresenter<AdditionFragment, AdditionModel>(view) {

    /**
     * The view is the model's callback, so the model reports loaded maps and mods straight back to the fragment.
     */
    private val model = AdditionModel(view)

    override fun getModel(): AdditionModel = model

    fun loadMaps() {
        getModel().loadMaps()
    }

    fun loadMods() {
        getModel().loadMods()
    }

}
