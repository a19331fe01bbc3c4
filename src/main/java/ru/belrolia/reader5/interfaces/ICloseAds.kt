package ru.belrolia.reader5.interfaces

/**
 * A row that shows a native ad; when the ad is closed it shows its stub instead.
 */
interface ICloseAds {
    fun showStub()
}
