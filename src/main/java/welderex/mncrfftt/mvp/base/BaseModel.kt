/*
 * Base for models, holding the callback that receives their results.
 */
package welderex.mncrfftt.mvp.base

open class BaseModel<C : Any?>(val callback: C)
