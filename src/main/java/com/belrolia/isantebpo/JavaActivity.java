/*
 * Connects a Qt activity to Android features that native code drives through static methods:
 * camera capture, notification permission, status-bar styling, app settings, downloads and toasts.
 * Every static helper works through m_instance, saved in the constructor, and posts UI work with
 * runOnUiThread. Results go back through JavaNatives callbacks: picture paths from
 * onActivityResult, token and device ID from getDeviceData, notification payloads from onCreate
 * and onNewIntent. Static fields carry state between calls, such as the photo path set before the
 * camera starts and the last status-bar style.
 */
package com.belrolia.isantebpo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.qtproject.qt.android.bindings.QtActivity;

public class JavaActivity extends QtActivity {

	/**
	 * Set in the constructor; every static helper dereferences it, so they must not run before the
	 * activity exists, and a newer instance replaces an older one.
	 */
	private static JavaActivity m_instance= null;

	public JavaActivity() {
		m_instance = this;
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);
	}

	private static String m_StatusBar = "";
	/**
	 * Never assigned, so it holds 0, and both openCamera and onActivityResult use 0 as the camera
	 * request code.
	 */
	private static int TAKE_PICTURE;
	private static String m_picturePath = "";
	/**
	 * Holds the notification payload that started or resumed the activity; it stays "" when the
	 * launch intent had no extras.
	 */
	private static String m_extraData = "";
	private static String m_tocken = "";

	//#############################################################
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent().getExtras() != null) {
			// A tap on a notification while the activity is not running arrives here; the payload
			// is only stored, and getDeviceData forwards it later.
			m_extraData = getIntent().getStringExtra("extraData");
		}
	}

	//#############################################################
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent; unlike onCreate, the payload
		// is also forwarded to native code at once.
		setIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			m_extraData= extras.getString("extraData");
			JavaNatives.CALLBackOpenNotification(m_extraData);
		}
	}

	@Override
	public void onBackPressed(){
		// super is not called, so Back does not close the activity; native code receives event
		// code 2 instead.
		JavaNatives.CALLBackHandlerEvent(2);
	}

	//#############################################################
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK)
		{
			if (requestCode == TAKE_PICTURE)
			{
				File file = new File(m_picturePath);
				long fileSizeInByte=file.length();
				// Integer division truncates at each step: 5,242,879 bytes gives 5119 KB and 4 MB
				// and is accepted, while 5,242,880 bytes gives 5 MB and is refused, so the limit
				// is just under 5 MiB.
				long fileSizeInKB = fileSizeInByte / 1024;
				long fileSizeInMB = fileSizeInKB / 1024;
				Log.i("CALLBackPicturePath+++++++++++++++++++++++++",Long.toString(fileSizeInMB));
				if(fileSizeInMB <5){
					JavaNatives.CALLBackPicturePath(m_picturePath);
				}
				else{
					showToast("Votre image ne doit pas dépasser 5 MO !");
				}
			} 
		}
	}

	//#############################################################
	public static void openCamera() throws IOException
	{
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Context context = m_instance.getApplicationContext();
			// createImageFile stores the path in m_picturePath before the camera starts, and
			// onActivityResult reads it once the photo is taken.
			File file = createImageFile();
			// The content URI, with the package name plus ".provider" as authority, together with
			// the grant flags below, lets the camera app write into the file.
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			m_instance.startActivityForResult(takePictureIntent, TAKE_PICTURE);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	//#############################################################
	public static File createImageFile() throws IOException {
		int randomNumber = (int) (1000000 * Math.random() + 1);

		String photoName = "IMG_" + randomNumber;
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile adds its own random digits between prefix and suffix, so names stay
		// unique even when randomNumber repeats.
		File image = File.createTempFile(photoName, /* prefix */ ".jpg", /* suffix */ storageDir /* directory */);
		m_picturePath = image.getAbsolutePath();
		Log.i("createImageFile+++++++++++++++++++++++++",m_picturePath);
		return image;
	}

	//#############################################################
	// the line FirebaseInstanceId.getInstance().getInstanceId() asynchronous
	public static void getDeviceData(){
					FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( new OnSuccessListener<InstanceIdResult>(){
						@Override
						public void onSuccess(InstanceIdResult instanceIdResult) { JavaNatives.CALLBackTokenDevice(instanceIdResult.getToken()); }
					});
					// These calls run synchronously, so native code may receive the device ID and
					// stored payload before the token arrives.
					JavaNatives.CALLBackDeviceID(Settings.Secure.getString(m_instance.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
					JavaNatives.CALLBackOpenNotification(m_extraData);
	}

	//#############################################################
	static boolean requestNotificationPermession(final String p_state) {
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(m_instance);
		// The result is the state at call time; the settings screen opened below does not change
		// it, so callers must query again to see the user's choice.
		boolean enabled = notificationManagerCompat.areNotificationsEnabled();
		if (!enabled) {
			if(p_state.equals("true"))
			{
					m_instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Context context = m_instance.getApplicationContext();
						Intent intent = new Intent();
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
							intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
							intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
						} else {
							intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
							intent.putExtra("app_package", context.getPackageName());
							intent.putExtra("app_uid", context.getApplicationInfo().uid);
						}
						m_instance.startActivity(intent);
					}
				});
			}
		}
		return enabled;
	}

	//#############################################################
	public static void setHeaderBar(final String p_state,final int visible) 
	{
		m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only "Dark" and "Light" replace this -1; any other p_state applies -1 as the
				// visibility flags.
				int uiOptions = -1;
				// visible == 0 keeps the window fullscreen, reports height 0, and clears the
				// remembered style so the next "Light" starts from the base flags.
				if(visible == 0){
					m_instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					m_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					JavaNatives.CALLBackHandlerStatusBarHeight(0);
					m_StatusBar = "";
				}
				else{
					if(p_state.equals("Dark"))
						uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

					if(p_state.equals("Light")) {
						// The previous style decides: none yet gives the base layout flags, after
						// "Dark" the XOR removes the LIGHT_STATUS_BAR bit that "Dark" set, and
						// after "Light" the current flags are kept.
						if(m_StatusBar.equals(""))
							uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
						else if(m_StatusBar.equals("Dark"))
							uiOptions = m_instance.getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
						else
							uiOptions = m_instance.getWindow().getDecorView().getSystemUiVisibility();
					}

					m_instance.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					m_instance.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
					m_StatusBar = p_state;

					m_instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					m_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					m_instance.getWindow().getDecorView().setFitsSystemWindows(true);
					m_instance.getWindow().setStatusBarColor(Color.TRANSPARENT);
					// The height comes from the platform's status_bar_height dimension in pixels
					// and is passed to native code.
					int resourceId = m_instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
					int height = m_instance.getResources().getDimensionPixelSize(resourceId);

					JavaNatives.CALLBackHandlerStatusBarHeight(height);
				}
			}
		});
	}

	//#############################################################
	static void openAppSetting(){
		m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context context = m_instance.getApplicationContext();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				m_instance.startActivity(intent);
			}
		});
	}

	//#############################################################
	static boolean downloadPdfFromBase64(String p_pdfData, String p_name){
		showToast(p_name);
		byte[] pdfData = Base64.decode(p_pdfData, Base64.DEFAULT);
		File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File pdfFile = new File(downloadsDir, p_name);

		try {
			// The check runs before the file is opened, so a name such as "../x.pdf", whose
			// canonical path leaves Downloads, writes nothing and returns false.
			if (!isInsideDirectory(downloadsDir, pdfFile)) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// FileOutputStream truncates an existing file of the same name; true is returned only
		// after write and flush both succeed.
		try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
			fos.write(pdfData);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links first, and the trailing separator stops a
	 * sibling such as "/d/Download2/a.pdf" from matching "/d/Download".
	 */
	private static boolean isInsideDirectory(File p_dir, File p_file) throws IOException {
		String dirPath = p_dir.getCanonicalPath();
		String filePath = p_file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	//#############################################################
   public static void downloadFile(String downloadURL) {
		try {
			DownloadManager downloadManager = (DownloadManager) m_instance.getSystemService(Context.DOWNLOAD_SERVICE);
			// The name is the text after the last '/', e.g. "files/report.pdf" gives "report.pdf";
			// a string without '/' is used whole because lastIndexOf returns -1.
			String downloadFileName = downloadURL.substring(downloadURL.lastIndexOf('/') + 1);

			Uri downloadUrl = Uri.parse(downloadURL);
			DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
			// enqueue returns at once and DownloadManager runs the transfer, so only errors raised
			// while building or queuing the request reach the catch.
			downloadManager.enqueue(request);
		}
		catch(Exception e){
			e.printStackTrace();
			showToast("Le téléchargement n'a pas pu commencer !");
		}
    }

	//#############################################################
	public static String getLauncherClassName(Context p_instance) {
		final PackageManager pm = p_instance.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Returns the first launcher activity whose package matches this app's, ignoring case, or
		// null when none does.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(p_instance.getPackageName()))
				return resolveInfo.activityInfo.name;
		}
		return null;
	}

	//#############################################################
	static void showToast(final String message) {
		m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(m_instance.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
