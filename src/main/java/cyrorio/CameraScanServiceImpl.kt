/*
 * Registered through AutoService as the CameraScanService implementation, each call wraps the
 * given caller in a new ScanActivityLauncher.
 */
package cyrorio

import androidx.activity.result.ActivityResultCaller
import com.sysalor.component.service.scan.CameraScanService
import com.google.auto.service.AutoService
import scan.ScanActivityLauncher

@AutoService(CameraScanService::class)
class CameraScanServiceImpl : CameraScanService {
    override fun scanActivityLauncher(caller: ActivityResultCaller) = ScanActivityLauncher(caller)
}
