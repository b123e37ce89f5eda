package com.ralvitia.deepradio

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a Kotlin lambda expression to the Observer interface.
 */
class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            // Matches any adapter wrapping an equal function, so removing an observer by a fresh
            // adapter still finds the registered one.
            functionDelegate == other.functionDelegate
        } else {
            false
        }

    /**
     * Kept consistent with equals so adapters work as hash keys.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
