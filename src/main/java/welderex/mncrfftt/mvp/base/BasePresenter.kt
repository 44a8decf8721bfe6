/*
 * Base for presenters, holding the view and letting subclasses supply a model, which may be null.
 */
package welderex.mncrfftt.mvp.base

abstract class BasePresenter<V : Any, M : Any?>(val view: V) {

    abstract fun getModel(): M?

}
