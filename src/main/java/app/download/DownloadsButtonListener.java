/*
 * Click handler for two buttons of the downloads screen, chosen by action. 0 opens the downloads
 * folder in a folder view. Any other value closes the screen by popping the back stack and showing
 * the main tabs again.
 */
package app.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;

import com.qualarix.dalleno.MainActivity;
import com.qualarix.dalleno.ui.folders.FolderVideoFragment;

import java.io.File;

import runtime.KotlinIntrinsics;

public final class DownloadsButtonListener implements View.OnClickListener {

	public final int action;
	public final DownloadDetailsFragment host;

	public DownloadsButtonListener(DownloadDetailsFragment downloadDetailsFragment, int i2) {
		this.action = i2;
		this.host = downloadDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
		DownloadDetailsFragment downloadDetailsFragment = this.host;
		int i = this.action;
		
		switch (i) {
    		case 0:
				int i2 = DownloadDetailsFragment.STATE_NONE;
				KotlinIntrinsics.checkNotNullParameter("this$0", downloadDetailsFragment);

				// A fixed subfolder of the public Downloads directory. The folder view receives
				// its absolute path, the name "Downloads" and the fromDownloads flag.
				File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HT Player/" + "Downloads");
				downloadsDir.getAbsolutePath();

				if (downloadsDir.exists()) {
					Fragment fragment = new FolderVideoFragment();

					Bundle bundle = new Bundle();
					bundle.putString("folderPath", downloadsDir.getAbsolutePath());
					bundle.putString("folderName", "Downloads");
					bundle.putBoolean("fromDownloads", true);

					fragment.setArguments(bundle);
					a_2 transaction = new a_2(downloadDetailsFragment.requireActivity().getSupportFragmentManager());

					transaction.j(fragment);
					transaction.c();
					transaction.e(false);

				} else {
					// A missing folder is created for next time and reported as empty instead of
					// being opened.
					downloadsDir.mkdirs();
					Toast.makeText(downloadDetailsFragment.requireContext(), "Downloads folder is empty", 0).show();
				}
				return;

			default:
				int i3 = DownloadDetailsFragment.STATE_NONE;
				KotlinIntrinsics.checkNotNullParameter("this$0", downloadDetailsFragment);

				// The host activity must be a MainActivity, or the cast below throws after the pop
				// has been requested.
				downloadDetailsFragment.requireActivity().getSupportFragmentManager().popBackStack();
				Context context = downloadDetailsFragment.requireActivity();

				((MainActivity) context).setTabsVisible(true);
				return;
		}
	}
	
}
