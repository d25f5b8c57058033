@file:JvmName("ZipperKt")

package de.dalrodex.rother_touren.utils

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations

/**
 * Receiver becomes the first tuple slot, so a.zip(b) yields Tupple2(a, b) with the same non-null
 * gating.
 */
fun <A, B> LiveData<A>.zip(b: LiveData<B>) = Zipper.zip(this, b)

fun <A, B, C> LiveData<A>.zip(b: LiveData<B>, c: LiveData<C>) = Zipper.zip(this, b, c)

/**
 * Declared return type narrows the mediator to plain LiveData for callers.
 */
fun <A, B, C, D> LiveData<A>.zip(b: LiveData<B>, c: LiveData<C>, d: LiveData<D>): LiveData<Tupple4<A, B, C, D>> = Zipper.zip(this, b, c, d)

fun <A, B> LiveData<A>.map(function: (a: A) -> B): LiveData<B> = Transformations.map(this, function)

/**
 * Switches to the LiveData returned for each new value, dropping the previous inner source.
 */
fun <A, B> LiveData<A>.switchMap(function: (a: A) -> LiveData<B>): LiveData<B> = Transformations.switchMap(this, function)
