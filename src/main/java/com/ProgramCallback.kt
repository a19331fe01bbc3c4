/*
 * Callback that delivers a loading state together with its program model.
 */
package com

import ru.belrolia.radioSp21.data.LoadingState
import ru.belrolia.radioSp21.repo.program.IProgramModel

interface ProgramCallback {
    fun onResult(state: LoadingState, model: IProgramModel)
}
