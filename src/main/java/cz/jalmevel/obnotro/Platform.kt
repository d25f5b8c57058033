/*
 * Abstraction exposing a platform name string to shared code.
 */
package cz.jalmevel.obnotro

interface Platform {
    val name: String
}
