/*
 * Combines two, three or four LiveData sources into one LiveData of a tuple. It also adds
 * extension shortcuts and map/switchMap wrappers over Transformations. Each zip creates a
 * MediatorLiveData and keeps the latest value of each source in local variables captured by the
 * source observers. A new tuple is emitted whenever any source changes, but only once all latest
 * values are non-null. After that, a change in one source re-emits with the other sources' last
 * values. Sources are observed only while the mediator has active observers, and emitting uses
 * setValue, so updates must arrive on the main thread.
 */
package de.dalrodex.rother_touren.utils

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Transformations

/**
 * static class to provide way of composing several livedatas to single one
 */
object Zipper {

    fun <AA, BB> zip(ld1: LiveData<AA>, ld2: LiveData<BB>): LiveData<Tupple2<AA, BB>> {
        val liveDataMerger = MediatorLiveData<Tupple2<AA, BB>>()

        // These slots are shared by both source observers and are null until their source first
        // delivers a value.
        var valueA: AA? = null
        var valueB: BB? = null

        // For example, if ld1 sends 1 while ld2 has nothing, no tuple is emitted. When ld2 then
        // sends "x", Tupple2(1, "x") is emitted. If ld1 later sends 2, Tupple2(2, "x") is emitted.
        val zipFunction = { a:AA?, b: BB? ->
            val myA = a
            val myB = b
            if (myA != null && myB != null) {
                liveDataMerger.value = Tupple2(a = myA, b = myB)
            }
        }

        // Observe the first source
        liveDataMerger.addSource(ld1) { value: AA? ->
            valueA = value
            // The slot is stored before the check, so the pair is current. A null from this source
            // empties its slot and stops emissions until it is non-null again.
            zipFunction(valueA, valueB)
        }

        // Observe the second source
        liveDataMerger.addSource(ld2) { value: BB? ->
            valueB = value
            zipFunction(valueA, valueB)
        }

        return liveDataMerger
    }

    public fun <AA, BB, CC> zip(ld1: LiveData<AA>, ld2: LiveData<BB>, ld3: LiveData<CC>): LiveData<Tupple3<AA, BB, CC>> {
        val liveDataMerger = MediatorLiveData<Tupple3<AA, BB, CC>>()

        var _valueA: AA? = null
        var _valueB: BB? = null
        var _valueC: CC? = null

        // This follows the same rule as the pair version: one tuple per source change, once all
        // three slots are non-null.
        val zipFunction = { a:AA?, b: BB?, c: CC? ->
            val myA = a
            val myB = b
            val myC = c
            if (myA != null && myB != null && myC != null) {
                liveDataMerger.value = Tupple3(a = myA, b = myB, c = myC)
            }
        }

        // Observe the first source
        liveDataMerger.addSource(ld1) { value: AA? ->
            _valueA = value
            zipFunction(_valueA, _valueB, _valueC)
        }

        // Observe the second source
        liveDataMerger.addSource(ld2) { value: BB? ->
            _valueB = value
            zipFunction(_valueA, _valueB, _valueC)
        }

        // Observe the third source
        liveDataMerger.addSource(ld3) { value: CC? ->
            _valueC = value
            zipFunction(_valueA, _valueB, _valueC)
        }

        return liveDataMerger
    }

    /**
     * This four-source version is declared to return MediatorLiveData, so callers can attach more
     * sources. The extension below narrows the type to LiveData.
     */
    fun <AA, BB, CC, DD> zip(
        ld1: LiveData<AA>,
        ld2: LiveData<BB>,
        ld3: LiveData<CC>,
        ld4: LiveData<DD>
    ): MediatorLiveData<Tupple4<AA, BB, CC, DD>> {
        val liveDataMerger = MediatorLiveData<Tupple4<AA, BB, CC, DD>>()

        var _valueA: AA? = null
        var _valueB: BB? = null
        var _valueC: CC? = null
        var _valueD: DD? = null

        val zipFunction = { a:AA?, b: BB?, c: CC?, d:DD? ->
            val myA = a
            val myB = b
            val myC = c
            val myD = d
            if (myA != null && myB != null && myC != null && myD != null) {
                liveDataMerger.value = Tupple4(myA, myB, myC, myD)
            }
        }

        // Observe the first source
        liveDataMerger.addSource(ld1) { value: AA? ->
            _valueA = value
            zipFunction(_valueA, _valueB, _valueC, _valueD)
        }

        // Observe the second source
        liveDataMerger.addSource(ld2) { value: BB? ->
            _valueB = value
            zipFunction(_valueA, _valueB, _valueC, _valueD)
        }

        // Observe the third source
        liveDataMerger.addSource(ld3) { value: CC? ->
            _valueC = value
            zipFunction(_valueA, _valueB, _valueC, _valueD)
        }

        // Observe the fourth source
        liveDataMerger.addSource(ld4) { value: DD? ->
            _valueD = value
            zipFunction(_valueA, _valueB, _valueC, _valueD)
        }

        return liveDataMerger
    }
}

/**
 * These extension forms let sources be chained as a.zip(b) and pass straight to the matching
 * Zipper overload.
 */
fun <A, B> LiveData<A>.zip(b: LiveData<B>) = Zipper.zip(this, b)

fun <A, B, C> LiveData<A>.zip(b: LiveData<B>, c: LiveData<C>) = Zipper.zip(this, b, c)

fun <A, B, C, D> LiveData<A>.zip(b: LiveData<B>, c: LiveData<C>, d: LiveData<D>): LiveData<Tupple4<A, B, C, D>> = Zipper.zip(this, b, c, d)

/**
 * The function runs on the main thread for each value the source emits.
 */
fun <A, B> LiveData<A>.map(function: (a: A) -> B): LiveData<B> = Transformations.map(this, function)

/**
 * Each time the source emits, the result stops following the previous LiveData from the function
 * and follows the new one.
 */
fun <A, B> LiveData<A>.switchMap(function: (a: A) -> LiveData<B>): LiveData<B> = Transformations.switchMap(this, function)
