/*
 * Keeps one lazily created InformerStorage in the companion, whose media accessors do nothing:
 * getMediaWrapper always returns null and cleanMedia has an empty body.
 */
package ru.belrolia.reader5

import ru.belrolia.radioSp21.audio.StorageMediaWrapper

class InformerStorage {

    // Заглушки: медиа здесь не хранится.
    fun getMediaWrapper(): StorageMediaWrapper? {
        return null
    }

    fun cleanMedia() {

    }

    companion object {
        const val TAG = "InformerStorage"

        private var INSTANCE: InformerStorage? = null

        fun getInstance(): InformerStorage {
            if (INSTANCE == null) {
                INSTANCE = InformerStorage()
            }
            return INSTANCE!!
        }
    }
}
