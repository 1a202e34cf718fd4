package com.common.model.net

/** Outcome of a remote call: the reply's data, or the reason it failed. */
sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
