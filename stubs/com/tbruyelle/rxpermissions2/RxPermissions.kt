// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions of RxPermissions 0.9.x/0.10.x (JitPack
// only, not on Maven Central): the members the app calls (isGranted, requestEach). Like the
// library, it asks through a headless fragment added to the activity and emits one Permission per
// requested name once the system answers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(private val fragmentManagerProvider: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    private val holder: PermissionsFragment by lazy { findOrAddFragment() }

    fun isGranted(permission: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        // With no attached activity this stub answers false, where the library's fragment throws
        // IllegalStateException.
        val context = holder.activityContext ?: return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /** One Permission per name, in the order the answers arrive. */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.defer { holder.request(permissions.toList(), ::isGranted) }

    private fun findOrAddFragment(): PermissionsFragment {
        val fm = fragmentManagerProvider()
        (fm.findFragmentByTag(TAG) as? PermissionsFragment)?.let { return it }
        val fragment = PermissionsFragment()
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    class PermissionsFragment : Fragment() {
        private val subjects = HashMap<String, PublishSubject<Permission>>()

        val activityContext: FragmentActivity? get() = activity

        init {
            retainInstance = true
        }

        internal fun request(names: List<String>, isGranted: (String) -> Boolean): Observable<Permission> {
            val results = ArrayList<Observable<Permission>>()
            val toAsk = ArrayList<String>()
            for (name in names) {
                // Permissions revoked by device policy get no separate check here, where the
                // library emits them as denied without asking the system.
                if (isGranted(name)) {
                    results.add(Observable.just(Permission(name, true)))
                } else {
                    val subject = subjects.getOrPut(name) { PublishSubject.create<Permission>().also { toAsk.add(name) } }
                    results.add(subject)
                }
            }
            if (toAsk.isNotEmpty()) {
                @Suppress("DEPRECATION")
                requestPermissions(toAsk.toTypedArray(), REQUEST_CODE)
            }
            // An empty list of names completes at once without emitting, where the library's
            // requestEach throws IllegalArgumentException.
            return Observable.concat(results)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            @Suppress("DEPRECATION")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode != REQUEST_CODE) return
            for (i in permissions.indices) {
                val name = permissions[i]
                val subject = subjects.remove(name) ?: continue
                val granted = i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
                @Suppress("DEPRECATION")
                val rationale = shouldShowRequestPermissionRationale(name)
                subject.onNext(Permission(name, granted, rationale))
                subject.onComplete()
            }
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
        private const val REQUEST_CODE = 42
    }
}
