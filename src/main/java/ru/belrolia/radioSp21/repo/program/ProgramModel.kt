package ru.belrolia.radioSp21.repo.program

import ru.belrolia.reader4.data.article.IArticle

/**
 * The list is held as passed; both getters return this same instance.
 */
data class ProgramModel(private val program: ArrayList<IArticle>):IProgramModel {
    /**
     * Use it carefully if only you know what you want from
     */
    fun getProgramArticles() = program
    override fun getProgram() = program
}
