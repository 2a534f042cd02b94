/*
 * Contract for a scan screen: register an Intent-to-Uri result launcher on a caller, or start the
 * scan from a Fragment given a target directory and id.
 */
package com.sysalor.component.service.scan;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultCaller;

import com.sysalor.component.launcher.BaseActivityResultLauncher;

public interface ScanService {
    BaseActivityResultLauncher<Intent, Uri> scanActivityLauncher(ActivityResultCaller registry);

    void startScanActivityForResult(Fragment fragment, Uri targetDir, int id);
}
