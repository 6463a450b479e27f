package com.cydavo.car.helper

/** Base for a companion object that lazily builds one instance from the first argument given. */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        // Checked again under the lock so creator runs only once. Later arguments are ignored.
        return synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}
