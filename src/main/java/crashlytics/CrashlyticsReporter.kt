/*
 * Implements CrashlyticsService by recording each given throwable in Firebase Crashlytics as a
 * non-fatal exception. AutoService registers the class for ServiceLoader lookup.
 */
package crashlytics

import com.sysalor.component.service.crashlytics.CrashlyticsService
import com.google.auto.service.AutoService
import com.google.firebase.crashlytics.FirebaseCrashlytics

@AutoService(CrashlyticsService::class)
class CrashlyticsReporter : CrashlyticsService {
    override fun uploadException(throwable: Throwable) {
         FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
