/*
 * Carries a LookupQueryRepository.ErrorCode and the LookupRequest that failed, alongside the usual
 * message and cause.
 */
package app.repository

import app.entity.LookupRequest

class LookupQueryException(val errorCode: LookupQueryRepository.ErrorCode,
                           val lookupRequest: LookupRequest,
                           message: String? = null, cause: Throwable? = null) : Exception(message, cause)
