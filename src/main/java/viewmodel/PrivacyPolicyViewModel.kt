package viewmodel

import androidx.lifecycle.ViewModel
import com.prirara.retouch.repositorys.privacy.PrivacyRepository

/**
 * Privacy-policy update notice: the remote agreement version and the text of the update.
 */
class PrivacyPolicyViewModel : ViewModel() {

    private val repository = PrivacyRepository.getInstance()

    /** "0000" when no version is configured. */
    suspend fun getRemoteVersion(): String = repository.getPrivacyInfo()

    /** Empty when no update text is configured. */
    suspend fun getPrivacyContent(): String = repository.getUpdateAgreement()
}
