/*
 * Keeps two JSON documents in settings strings: a list of arbitrary elements under dataKey and a
 * list of id, hash and data image records under imagesKey. Each call parses or rewrites a whole
 * string through one shared ObjectMapper, and an empty string stands for no stored data.
 * Subclasses choose the keys and wrap these calls for their own types.
 */
package app.repository

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.log.LogFacade

@Suppress("RedundantSuspendModifier")
open class StorageRepository constructor(
        mSettingsStorage: SettingsStorage,
        dataKey: String, imagesKey: String) : LogFacade {

    private var _storageData: String by string(mSettingsStorage, "", dataKey)
    private var _storageImages: String by string(mSettingsStorage, "", imagesKey)

    private val objectMapper = ObjectMapper()

    /**
     * A mutable class with a no-argument constructor so Jackson can both read and write it;
     * Jackson stores the ByteArray as base64 text.
     */
    class StorageImage {
        var id: String? = null
        var hash: String? = null
        var data: ByteArray? = null
    }

    init {
        // Extra fields in the stored JSON are ignored instead of failing the read.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    // ----------------------------------------------------------
    // data handling
    // ----------------------------------------------------------
    fun <T> getData(typeReference: TypeReference<List<T>>): List<T> {
        // The empty default skips parsing and gives an empty list.
        return if (_storageData.isNotEmpty()) {
            objectMapper.readValue(_storageData, typeReference)
        } else {
            emptyList()
        }
    }

    fun <T> setData(data: List<T>) {
        _storageData = objectMapper.writeValueAsString(data)
    }

    fun getImage(id: String?, hash: String?): ByteArray? {
        if (_storageImages.isNotEmpty()) {
            val images: List<StorageImage> = objectMapper.readValue(_storageImages,
                object : TypeReference<List<StorageImage>>(){})
            // If an entry has the same id but a different hash, this returns null.
            return images.find { it.id == id && it.hash == hash }?.data
        }
        return null
    }

    fun setImage(id: String?, hash: String?, data: ByteArray) {
        val images: MutableList<StorageImage>
        if (_storageImages.isNotEmpty()) {
            images = objectMapper.readValue(_storageImages,
                object : TypeReference<MutableList<StorageImage>>(){})
        } else {
            images = mutableListOf()
        }

        // The lookup uses only the id, so an image with a new hash replaces the existing entry for
        // that id instead of being added as a second one.
        val image: StorageImage? = images.find { it.id == id }
        if (image == null) {
            logger.info("Image does not exist in storage")
        } else if (image.hash.equals(hash)) {
            // When both the id and the hash match, nothing is rewritten, even if the new data
            // differs.
            return
        } else {
            logger.info("Image with another hash already exists in storage")
            images.remove(image)
        }

        var newImage = StorageImage()
        newImage.id = id
        newImage.hash = hash
        newImage.data = data
        images.add(newImage)

        // The whole list is serialized again and replaces the previous string.
        _storageImages = objectMapper.writeValueAsString(images)
    }
}
