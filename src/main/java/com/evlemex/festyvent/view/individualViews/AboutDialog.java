/*
 * Shows the app's about box as a dialog fragment with no title bar, a rounded background and a
 * fixed size. onCreateView inflates the layout, and in gold builds hides the heading and swaps in
 * gold_app_about_text. It also wires the done button to dismiss the dialog. onResume then sizes
 * the window from the popup dimension resources.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Text;

public class AboutDialog extends DialogFragment {

	private Text tvDialogHeading, tvDialogContent;

	/**
	 * Create a new instance of the about dialog
	 * @return An AboutDialog object
	 */
	public static AboutDialog newInstance()
	{
		AboutDialog frag = new AboutDialog();
		Bundle args = new Bundle();
		// The bundle is empty; the dialog takes no parameters.
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Joins the application's label resource and the package versionName with a space; if the
	 * package lookup fails the version stays empty and the result ends in a trailing space.
	 */
	private static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {

		}
		return context.getString(stringId) + " " + version;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both dimensions are read as whole pixels and applied to the dialog window each time it
		// resumes, so the popup size comes from resources, not from the layout.
		int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
		int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
		getDialog().getWindow().setLayout(width, height);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the fragment layout
		View rootView = inflater.inflate(R.layout.dialog_about, container, true);
		// Window features must be requested before the dialog's content is shown, so the title bar
		// is removed here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);

		Text tvAboutVersion = (Text) rootView.findViewById(R.id.about_version);

		tvDialogHeading = (Text) rootView.findViewById(R.id.about_dialog_header);
		tvDialogContent = (Text) rootView.findViewById(R.id.about_dialog_content);


		// Gold builds drop the heading and replace the body text with the gold-specific about
		// text; other builds keep the layout's own texts.
		if(FestyventApplication.isGoldApp()) {

			tvDialogHeading.setVisibility(View.GONE);
			tvDialogContent.setText(getResources().getString(R.string.gold_app_about_text));

		}
		// The version line comes from a fixed string resource, not from getApplicationName.
		tvAboutVersion.setText(R.string.about_version);





		// Button...
		Button button2 = (Button) rootView.findViewById(R.id.button_done);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return rootView;

	}

}
