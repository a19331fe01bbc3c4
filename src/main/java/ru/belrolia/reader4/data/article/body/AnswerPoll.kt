/*
 * Holds one poll answer as a Serializable model, with Gson mapping its id and vote count from
 * JSON. equals and hashCode use the same four fields, so answers that differ only in selection are
 * unequal.
 */
package ru.belrolia.reader4.data.article.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnswerPoll : Serializable {
    @Expose
    @SerializedName("id")
    var id: String? = null
    var text: String? = null
    @Expose
    @SerializedName("votes")
    var votes: Int = 0
    var isSelected: Boolean = false

    constructor(id: String, text: String) {
        this.id = id
        this.text = text
    }

    constructor()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnswerPoll

        if (id != other.id) return false
        if (text != other.text) return false
        if (votes != other.votes) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Folds the fields with a multiplier of 31. For example, a null id and text, 2 votes and no
     * selection give 0, then 0, then 2, then 31*2 + 1237 = 1299.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + votes
        result = 31 * result + isSelected.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = -1737424196529358079L
    }
}
