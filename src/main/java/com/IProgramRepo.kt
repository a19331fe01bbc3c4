package com

/**
 * Loads the radio programs feed and hands the result to the callback on the main thread.
 */
interface IProgramRepo {
    fun getProgramModels(callback: ProgramCallback)
}
