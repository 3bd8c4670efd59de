/*
 * Starts a download from the download dialog. A click first disables both the download and cancel
 * buttons, then reads the activity's ads manager and passes showAd a DownloadStarter built from
 * the dialog, the activity, the URL, the file name and the size label. The dialog's next steps are
 * left to that object.
 */
package app.dalleno.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualarix.dalleno.MainActivity;

import androidx.appcompat.app.AlertDialog;

import ads.AdsManager;

import runtime.KotlinIntrinsics;

public final class DownloadClickListener implements View.OnClickListener {

    public final Button downloadButton;
    public final Button cancelButton;
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final String urlString;
    public final String fileName;
    public final TextView fileSizeText;

    public DownloadClickListener(Button downloadButton, Button cancelButton, MainActivity activity, AlertDialog dialog, String urlString, String fileName, TextView fileSizeText) {
        this.downloadButton = downloadButton;
        this.cancelButton = cancelButton;
        this.activity = activity;
        this.dialog = dialog;
        this.urlString = urlString;
        this.fileName = fileName;
        this.fileSizeText = fileSizeText;
    }

    @Override
    public final void onClick(View view) {
        int initMarker = MainActivity.INIT_MARKER;
        KotlinIntrinsics.checkNotNullParameter("$downloadButton", downloadButton);
        KotlinIntrinsics.checkNotNullParameter("$cancelButton", cancelButton);
        KotlinIntrinsics.checkNotNullParameter("this$0", activity);
        KotlinIntrinsics.checkNotNullParameter("$dialog", dialog);
        KotlinIntrinsics.checkNotNullParameter("$urlString", urlString);
        KotlinIntrinsics.checkNotNullParameter("$fileName", fileName);
        KotlinIntrinsics.checkNotNullParameter("$fileSizeText", fileSizeText);
        // The buttons are disabled before the ads manager is checked, and nothing in this class
        // enables them again.
        downloadButton.setEnabled(false);
        cancelButton.setEnabled(false);

        AdsManager adsManager = activity.unityAdsHelper.adsManager;
        // If the ads manager is null, the click ends in throwUninitializedProperty with both
        // buttons already disabled.
        if (adsManager != null) {
            adsManager.showAd(new DownloadStarter(dialog, activity, urlString, fileName, fileSizeText));
        } else {
            KotlinIntrinsics.throwUninitializedProperty("unityAdsManager");
            throw null;
        }
    }
}
