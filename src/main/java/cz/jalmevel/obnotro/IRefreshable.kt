/*
 * Declares a single no-argument refresh() method that implementers must provide.
 */
package cz.jalmevel.obnotro

interface IRefreshable {
    fun refresh()
}
