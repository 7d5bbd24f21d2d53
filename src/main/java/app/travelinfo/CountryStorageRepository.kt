/*
 * Local store for the country list and per-country background images. Writes may throw
 * JsonProcessingException, and a missing image gives null.
 */
package app.travelinfo

import com.fasterxml.jackson.core.JsonProcessingException

interface CountryStorageRepository {
    @Throws(JsonProcessingException::class)
    fun setCountries(countries: List<Country>)
    fun getCountries(): List<Country>
    @Throws(JsonProcessingException::class)
    fun setBackgroundImage(countryId: String, hash: String, data: ByteArray)
    fun getBackgroundImage(countryId: String): ByteArray?
}
