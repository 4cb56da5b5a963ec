/*
 * Shows a consent screen: its text links two phrases to a web page, and its allow button requests
 * read and write external storage at runtime with request code 28. onRequestPermissionsResult acts
 * only on that code. If the first permission was granted it opens MPTotalHome; otherwise it shows
 * a message. Both outcomes, and the deny button, finish this activity.
 */
package com.quavevik.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavevik.tomp3.R;

public class MediaPermission extends Activity {
    public Button allowButton;
    public Button denyButton;
    public TextView privacyText;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_act);
        privacyText = (TextView) findViewById(R.id.txt_privacy);

        // The span offsets below index into this exact string, so changing its wording moves the
        // links.
        String text = "By Proceeding, you agree to the Terms of Service and Privacy Policy ";

        SpannableString ss = new SpannableString(text);

        ClickableSpan tos = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://privacy.example/"));
                startActivity(webIntent);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://privacy.example/"));
                startActivity(webIntent);
            }
        };

        // "Terms of Service" covers indexes 32 to 47 and "Privacy Policy" covers 53 to 66; the end
        // offsets are exclusive, hence 48 and 67.
        ss.setSpan(tos, 32, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacySpan, 53, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyText.setText(ss);
        // LinkMovementMethod is what passes taps on a ClickableSpan to its onClick; without it the
        // spans are drawn but do nothing.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());


        allowButton = (Button)findViewById(R.id.ad_allow);
        denyButton = (Button)findViewById(R.id.ad_deny);
        allowButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // When both permissions are already granted, or on API levels below 23, this tap
                // makes no request and the screen stays open.
                int sdk = Build.VERSION.SDK_INT;
                final String s = Manifest.permission.READ_EXTERNAL_STORAGE, s1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                String[] permissions = new String[] { s, s1 };
                // Runtime permission requests apply only from API 23. The request is made only
                // when either permission is not granted.
                if (sdk >= Build.VERSION_CODES.M)
                {
                    int permissionVal = ContextCompat.checkSelfPermission(MediaPermission.this, s);
                    int permissionVal2 = ContextCompat.checkSelfPermission(MediaPermission.this, s1);
                    if ((permissionVal != PackageManager.PERMISSION_GRANTED) || (permissionVal2 != PackageManager.PERMISSION_GRANTED))
                    {
                        if (sdk < Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(MediaPermission.this, permissions, 28);
                        }
                        else{
                        boolean showRationale = MediaPermission.this.shouldShowRequestPermissionRationale(s);
                        if (showRationale)
                        {
                            ActivityCompat.requestPermissions(MediaPermission.this, permissions,
                                    28);
                        } else
                            {
                            ActivityCompat.requestPermissions(MediaPermission.this, permissions, 28);
                        }
                    }
                    }
                }
            }
        });

        denyButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                MediaPermission.this.finish();
            }
        });

    }


    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults)
    {
        // An empty grantResults array is ignored and the screen stays. Only the first entry
        // decides the outcome, and that entry is READ_EXTERNAL_STORAGE, since it comes first in
        // the request array.
        if ((requestCode == 28) &&
                (grantResults.length > 0))
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent dashBoard = new Intent(MediaPermission.this, MPTotalHome.class);
                startActivity(dashBoard);
                MediaPermission.this.finish();
            }
            else
            {
                Toast.makeText(MediaPermission.this,R.string.msg_permission, Toast.LENGTH_SHORT).show();
                MediaPermission.this.finish();
            }
        }
    }
}
