package com.valrolio.whitelabellib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talrirex.mobile.images.descriptors.SizedTokensParser;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.tracking.EventsTrackingCenter;
import com.talrirex.mobile.web.WebTools;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.whitelabellib.data.WhiteLabelHolder;
import com.valrolio.whitelabellib.data.notifications.NotificationsReceiver;

/**
 * Application subclass that builds and owns the tracking center, platform and white-label holder
 * once in onCreate. The accessors return null until onCreate has run.
 */
public class WhiteLabelApplication extends Application {
	/**************
	 * CONSTANTS *
	 **************/
	/** Raw format of the certificate used for production, in order to check if current build was signed with the correct keystore. */
	private static final String _PRODUCTION_CERTIFICATE_DUMP = "3082028d308201f6a00302010202044ae9c236300d06092a864886f70d010105050030818a310b3009060355040613024652311630140603550408130d496c652d64652d4672616e636531193017060355040713104c6576616c6c6f69732d506572726574311b3019060355040a1312436f6e63657074204d756c74696d6564696131133011060355040b130a4c6f6769632d496d6d6f311630140603550403130d4c7563205a75656c6761726179301e170d3039313032393136323633305a170d3337303331363136323633305a30818a310b3009060355040613024652311630140603550408130d496c652d64652d4672616e636531193017060355040713104c6576616c6c6f69732d506572726574311b3019060355040a1312436f6e63657074204d756c74696d6564696131133011060355040b130a4c6f6769632d496d6d6f311630140603550403130d4c7563205a75656c676172617930819f300d06092a864886f70d010101050003818d00308189028181008bf1d055a32ccb61e1500dd56d954bc1946d7d9797a6c3235a49fbad6337362ac220458c8cca928d7cb79e65a3132474982c649a66538a2181b24e2bb112d0feb710f86a7876e33a3d33402cdd36a60f1644ff0812f4589da327d484f40e94c2d5bbd445a59cab145a2cfc36c2138cb0042b144cf9710a4c97156607be516a810203010001300d06092a864886f70d01010505000381810054957f70e315fafb22fe24c7215b8ae6bd2669b1821030141c5ee69a70f28f28460d62fd6d0a9b265a6d4e2925a89ee4f13d86373789344f7fcefa719a4864e1f5a229c7ce75945eaade83c29e85609c78239338456185019fe014f71cee8b583e8334864e726e6adbd1f373d96a3642ae970e7bd36707467221ea2038891026"; //$NON-NLS-1$
	/*************
	 * SINGLETON *
	 *************/
	/**
	 * Get current application instance (context).
	 * 
	 * @param context
	 *            Requester context.
	 * @return Application context.
	 */
	public static WhiteLabelApplication getInstance(Context context) {
		// The cast only works when the manifest declares this class, or a subclass of it, as the
		// application. Otherwise it throws ClassCastException.
		return (WhiteLabelApplication) context.getApplicationContext();
	}

	/********
	 * DATA *
	 ********/
	private PlatformModel _platform;
	/**
	 * The holder gets the platform at construction, so onCreate must assign _platform before it
	 * creates the holder.
	 */
	private WhiteLabelHolder _whiteLabelHolder;
	private EventsTrackingCenter _trackingCenter;

	/***************
	 * APPLICATION *
	 ***************/
	@Override
	public void onCreate() {
		super.onCreate();
		// The tag is set first so that every later log line, including the one at the end of
		// onCreate, carries the package name.
		CLog.setTag(getApplicationInfo().packageName);
		// Set the user agent for HTTP requests:
		WebTools.setUserAgent(getApplicationInfo().packageName);
		// Get the tracking center:
		_trackingCenter = new EventsTrackingCenter(R.raw.tracking_plan, this);
		// Prepare the platform:
		_platform = _createPlatform();
		// Prepare the white-label holder:
		_whiteLabelHolder = new WhiteLabelHolder(getResources().getString(R.string.whitelabel_masterid), getPlatform(), this);
		// Refreshed at each start, even when loaded from its file:
		_whiteLabelHolder.requestUpdate(true);
		// Logged before the alarm is set, once the holder already has its update request.
		CLog.i("Application initialized."); //$NON-NLS-1$
		// Activate the recurring task:
		NotificationsReceiver.setAlarm(this);
	}

	/********************
	 * PUBLIC ACCESSORS *
	 ********************/
	/** @return Get the platform to use. */
	public PlatformModel getPlatform() {
		return _platform;
	}

	/** @return White-label holder with good initial data. */
	public WhiteLabelHolder getWhiteLabelHolder() {
		return _whiteLabelHolder;
	}

	/** @return Events tracking center. */
	public EventsTrackingCenter getTrackingCenter() {
		return _trackingCenter;
	}

	/********************
	 * PRIVATE ACCESSOR *
	 ********************/
	private PlatformModel _createPlatform() {
		// Resources are read and both image format lists are parsed from raw resources on every
		// start. The argument order matters because PlatformModel takes site, language and URI
		// prefix as plain strings.
		return new PlatformModel(//
				getResources().getString(R.string.platform_site), //
				getResources().getString(R.string.platform_lang), //
				getResources().getString(R.string.platform_uriprefix), //
				SizedTokensParser.getSizedTokensFromResource(R.raw.agencies_image_formats, this), //
				SizedTokensParser.getSizedTokensFromResource(R.raw.announces_image_formats, this));//
	}

	private boolean _isApplicationSignedWithProductionKeystore() {
		try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
			for (Signature signature : packageInfo.signatures) {
				if (_PRODUCTION_CERTIFICATE_DUMP.equals(signature.toCharsString())) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			CLog.e("Cannot check for certificate:", e); //$NON-NLS-1$
		}
		return false;
	}
}
