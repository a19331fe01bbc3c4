package ru.belrolia.radioSp21.repo.program

import ru.belrolia.reader4.data.article.IArticle

/**
 * The programs list: program items, with the title rows and articles of the feed's other blocks.
 */
interface IProgramModel {
    fun getProgram(): ArrayList<IArticle>
}
