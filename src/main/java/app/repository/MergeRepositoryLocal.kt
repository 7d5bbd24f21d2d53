package app.repository

/**
 * Remembers the merge hash of the last contact merge the user has handled, so the same merge
 * proposal is not shown again.
 */
interface MergeRepositoryLocal {
    suspend fun saveHandledMergeHash(hash: String)

    /**
     * Returns "" until a hash has been saved.
     */
    suspend fun getHandledMergeHash(): String
}
