/*
 * Checks and asks for a chosen set of phone permissions and reports the outcome to Lua. Callers
 * pass a config bit set, and missingPermissions turns each set bit into a PERMISSIONS entry that
 * is not yet granted. startPermission answers at once when nothing is missing; otherwise it asks
 * the system and uses config as the request code. onRequestPermissionsResult then gets config back
 * from that code. initActivity must run before any check.
 */
package com.dorvolin.sdk;

import android.Manifest;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A config is a bit set over the dangerous permissions that the manifest declares, in its order:
 * 1 READ_PHONE_STATE, 2 PROCESS_OUTGOING_CALLS. Results go to the Lua global "permissionCallback"
 * as {"config":config,"result":checkAllPermission(config)}.
 */
public class PermissionHelper {
    /**
     * The position is the bit: entry i is selected by 1 << i, so reordering or inserting entries
     * changes what existing configs mean.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
    };

    private Cocos2dxActivity mActivity;

    public void initActivity(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    /** 1 when every chosen permission is granted, else 0. */
    public int checkAllPermission(int config) {
        // A config of 0, or one with only bits past the array, selects nothing and so yields 1.
        return missingPermissions(config).isEmpty() ? 1 : 0;
    }

    /** Asks for the chosen permissions not granted yet, with config as the request code. */
    public void startPermission(int config) {
        List<String> missing = missingPermissions(config);
        if (missing.isEmpty()) {
            sendResult(config);
        } else {
            // The request code carries the config, which comes back as requestCode in
            // onRequestPermissionsResult.
            mActivity.requestPermissions(missing.toArray(new String[0]), config);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is ignored and the state is checked again, so config 3 with only
        // READ_PHONE_STATE granted answers result 0.
        sendResult(requestCode);
    }

    private List<String> missingPermissions(int config) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // For example config 3 (binary 11) selects both entries, and config 2 selects only
            // PROCESS_OUTGOING_CALLS.
            if ((config & (1 << i)) != 0
                    && mActivity.checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(PERMISSIONS[i]);
            }
        }
        return missing;
    }

    private void sendResult(int config) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("config", config);
            obj.put("result", checkAllPermission(config));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKHelper.callLuaStatic("permissionCallback", obj.toString());
    }
}
