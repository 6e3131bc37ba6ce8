package com.evlemex.festyvent.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evlemex.festyvent.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class MMShareActivity extends Activity {

	/**
	 * Shared between the share dialog's callback registration and onActivityResult. Without it,
	 * Facebook results never reach the registered callback.
	 */
	protected CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void facebookShareDialog(Bitmap bm) {

		SharePhoto.Builder sb = new SharePhoto.Builder();
		sb.setBitmap(bm);
		SharePhoto photo = sb.build();

		SharePhotoContent.Builder cb = new SharePhotoContent.Builder();
		cb.addPhoto(photo);
		SharePhotoContent content = cb.build();

		ShareDialog shareDialog = new ShareDialog(this);
		// Success and cancel are ignored. Only an error produces visible feedback, through the
		// alert below.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
				String errorMessage = "Share dialog error: " + error.toString();
				showErrorAlertDialog();
			}
		});
		shareDialog.show(content);
	}

	// Pops up an alert dialog for errors while sharing.
	private void showErrorAlertDialog() {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialogBlackButtons);
		dlgAlert.setTitle("Share failed");
		dlgAlert.setMessage("Check you have the Facebook app installed");
		dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dlgAlert.create().show();
	}

	private Uri tempStoreImage(View v) throws IOException {

		final String file = Environment.getExternalStorageDirectory() + File.separator + "festyvent.jpg";
		File f = new File(file);
		f.createNewFile();

		FileOutputStream fo = new FileOutputStream(f);

		fo.write(Utils.getBytestreamFromView(v));
		fo.close();

		Uri fileUri = Uri.parse("file://" + file);

		return fileUri;
	}

	/**
	 * Performs the same write as tempStoreImage but returns the File, so callers can wrap it in a
	 * FileProvider content URI.
	 */
	private File tempImageStore(View v) throws IOException {
		final String file = Environment.getExternalStorageDirectory() + File.separator + "festyvent.jpg";
		File f = new File(file);
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(Utils.getBytestreamFromView(v));
		fo.close();
		return f;
	}

	protected void twitterShare(View v) {
		try {

			// Tweets the rendered view with the fixed photobooth text from resources.
			TweetComposer.Builder builder = new TweetComposer.Builder(this).text(getString(R.string.my_photobooth)).image(tempStoreImage(v));
			builder.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void twitterShare(View v, String shareText, String url) {
		try {

			// A malformed url throws MalformedURLException, which is an IOException, so it lands
			// in the same handler and no composer is shown.
			TweetComposer.Builder fBuilder = new TweetComposer.Builder(this).text(shareText).url(new URL(url)).image(tempStoreImage(v));
			fBuilder.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text-only variant. It does no file or URL work, so nothing here throws IOException.
	 */
	protected void twitterShare(String shareText) {
		TweetComposer.Builder builder = new TweetComposer.Builder(this).text(shareText);
		builder.show();
	}

	protected void twitterShare(String shareText, String url) {

		try {

			TweetComposer.Builder fBuilder = new TweetComposer.Builder(this).url(new URL(url)).text(shareText);
			fBuilder.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void emailShare(String subject, String body) {
		// ACTION_SENDTO with a mailto URI and an empty address limits the chooser to email apps
		// and leaves the recipient blank.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(i, "Send email..."));
	}

	protected void emailShare(String subject, View v) {

		try {

			File emailImage = tempImageStore(v);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// Supplies an empty recipient list.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			// the attachment
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
					getApplicationContext(),
					getApplicationContext().getPackageName() + ".provider",
					emailImage)
			);
			// setFlags replaces any existing flags. It grants the receiving app read access to the
			// content URI.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, "Send email..."));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void instagramShare(View v) {
		try {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
					getApplicationContext(),
					getApplicationContext().getPackageName() + ".provider",
					tempImageStore(v))
			);
			// Restricts the intent to the Instagram app instead of offering a chooser.
			shareIntent.setPackage("com.instagram.android");
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(shareIntent);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void messengerShare(View v) {

		try {
			ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(
					FileProvider.getUriForFile(
					getApplicationContext(),
					getApplicationContext().getPackageName() + ".provider",
					tempImageStore(v)

			), "image/*").build();

			// Uses request code 0 for the Messenger share.
			MessengerUtils.shareToMessenger(this, 0, shareToMessengerParams);
		} catch (IOException e)

		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Forwards every result to the CallbackManager so the Facebook share callback registered
		// in facebookShareDialog can fire.
		callbackManager.onActivityResult(requestCode, responseCode, intent);
	}

}
