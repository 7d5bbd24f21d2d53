/*
 * Returns the email from the user repository, as a Result that may carry a failure.
 */
package app.usecase

import app.repository.UserRepository
import javax.inject.Inject

class GetEmailUseCase @Inject constructor(private val userRepository: UserRepository) {
    suspend fun execute() : Result<String> = userRepository.getEmail()
}
