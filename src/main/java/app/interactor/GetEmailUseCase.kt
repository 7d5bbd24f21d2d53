/*
 * Reads the email by delegating to the user repository and returns its Result unchanged.
 */
package app.interactor

import app.repository.UserRepository

import javax.inject.Inject

class GetEmailUseCase @Inject constructor(
    private val userRepository: UserRepository
) {
    suspend fun execute(): Result<String> = userRepository.getEmail()
}
