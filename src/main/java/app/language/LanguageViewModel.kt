/*
 * A stateless ViewModel that hands language listing and switching to the LanguageRepository
 * singleton. fetchLanguages must run inside a coroutine.
 */
package app.language

import androidx.lifecycle.ViewModel

import com.prirara.retouch.bean.language.LanguageBean
import com.prirara.retouch.repositorys.language.LanguageRepository

class LanguageViewModel : ViewModel() {
    suspend fun fetchLanguages(): List<LanguageBean> {
        return LanguageRepository.getInstance().getLanguages()
    }

    fun changeLanguage(languageCode: String) {
        LanguageRepository.getInstance().changeLanguage(languageCode)
    }


}
