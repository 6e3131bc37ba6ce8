/*
 * Shows a dialog with a fixed layout whose message, button labels and click handling depend on a
 * type string. The type is read only in onCreate, so setType must be called before the dialog is
 * first shown. For unrecognised or null types the second button opens this app's system settings
 * page. For "ENABLE_GPS" both buttons only cancel.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;

public class PermissionsDialog extends Dialog{
    private Text text;
    private String type;
    Context context;
    public Button ok;
    public Button gotoSettings;

    public PermissionsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PermissionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PermissionsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_go_to_settings_dialog);
        // Touching outside the dialog does not close it, so a button or back must be used.
        setCanceledOnTouchOutside(false);

        ok = (Button)findViewById(R.id.permission_ok);
        gotoSettings = (Button) findViewById(R.id.permission_settings);
        text = (Text) findViewById(R.id.permissions_text);

        // For "NEAREST" only the text and labels are set here. Clicks are left to the caller
        // through the public ok and gotoSettings fields. Those fields are assigned only in
        // onCreate, so listeners must be attached after the dialog is shown.
        if(type != null && type.equals("NEAREST")){
            text.setText(context.getResources().getString(R.string.permissions_go_to_settings_location));
            ok.setText("YES");
            gotoSettings.setText("NO");
        } else if(type != null && type.equals("ENABLE_GPS")) {
            text.setText(context.getResources().getString(R.string.enable_gps));
            ok.setText("OK");
            gotoSettings.setText("CANCEL");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionsDialog.this.cancel();
                }
            });

            gotoSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionsDialog.this.cancel();
                }
            });
        }else if(type != null && type.equals("PUSH")){
            text.setText("Go to settings to disable push notifications");
            ok.setText("CANCEL");
        }else{
            text.setText(context.getResources().getString(R.string.permissions_go_to_settings));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionsDialog.this.cancel();
                }
            });

            gotoSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens this app's
                    // details page. FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is
                    // not an Activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", PermissionsDialog.this.context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PermissionsDialog.this.context.startActivity(intent);
                }
            });
        }
    }

    public void setType(String type){
        this.type = type;
    }

}
