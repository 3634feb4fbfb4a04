/*
 * Shows a web page in a WebView inside a toolbar activity. It loads a saved state, a configured
 * start URL, or a bundled asset page chosen by an intent extra. A chrome client grants storage
 * quota and answers geolocation prompts, parking the WebView's callback in geoCallback and
 * geoOrigin until onRequestPermissionsResult consumes it. A WebView client sends store, tel, sms,
 * mailto, geo, market and vnd.youtube links to other apps through intents, tracks the last and
 * current URLs, shows a retry dialog when the main page fails and toggles the refresh action view
 * while pages load. Lifecycle methods pause and resume the WebView and cookie syncing, and save
 * the WebView's history.
 */
package qq.abc4apps.reedrummond;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Facebook65150 extends AndromoActivity {

    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so every instance shares one helper; isParentReachable is its only user here.
     */
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();
    
    WebView webView; 
	MenuItem refreshMenuItem;
	/**
	 * -1 means not yet computed; onCreate fills it once per instance.
	 */
	int parentIndex = -1;
	/**
	 * True between onResume and onPause; the retry dialog is only shown while this is set.
	 */
	private boolean resumed;
	/**
	 * The last URL whose load started, other than about:blank, so refresh and retry still target
	 * the real page after an error blanks the view.
	 */
	private String currentUrl;
    private int pendingIndex = -1;
    /**
     * When false, sms links are rewritten and launched directly and every other link stays in the
     * WebView; when true, non-internal URLs are opened by other apps.
     */
    private boolean useNativeIntents = false;
	/**
	 * Set from onPageStarted until onPageFinished, so a menu created mid-load can still show the
	 * refreshing state.
	 */
	private boolean loading = false;
	/**
	 * While false the WebView setting stays off and every geolocation prompt is denied.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Pending geolocation answer, held while a runtime permission request is in flight; set with
	 * geoOrigin and cleared once answered.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

    // Calls the named no-argument WebView method reflectively, ignoring failures.
    private void invokeWebViewMethod(String methodName) {
    	// webView becomes null after the render process dies, so lifecycle calls become no-ops
    	// then.
    	if (webView != null) {
    		try {
    			// The method is looked up by name on every call; a missing or failing method
    			// leaves the WebView untouched.
    			Method method = WebView.class.getMethod(methodName);
    			method.invoke(webView);
    		} catch (NoSuchMethodException e) {
    		} catch (IllegalAccessException e) {
    		} catch (InvocationTargetException e) {
    		}
    	}
    }

	/**
	 * Expands the refresh item's action view as a loading indicator; before the menu exists this
	 * does nothing, which onCreateOptionsMenu makes up for by checking loading.
	 */
	protected final void showRefreshing() {
		if (this.refreshMenuItem != null) {
			MenuItemCompat.expandActionView(this.refreshMenuItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Facebook65150_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	if (this.parentIndex == -1) this.parentIndex = ParentIndexHelper.getParentIndex(this);

		setToolbarTitle(R.string.Facebook65150_activity_title);
		
        // Creates the cookie sync singleton that onPause, onResume and onPageFinished later fetch
        // with getInstance.
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new GeolocationChromeClient());
        // The prompt handler in the chrome client checks the same flag, so both stay consistent.
        if (this.geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlHandlingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
    	// Mixed-content mode and third-party cookies only exist from API 21, hence the guard.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
    	}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// Display controls stay hidden even with zoom on, so pinch zoom works without on-screen
		// buttons.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
    	webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is offered to any app that can view the URL with its MIME type; if none
        // exists, IntentUtils.openUrl handles the URL instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(
            		final String url,
            		final String userAgent,
            		final String contentDisposition,
            		final String mimetype,
            		final long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                	IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });
        
        String navigationPage = "";
        Intent intent = getIntent();
        if (intent != null) {
        	navigationPage = intent.getStringExtra("qq.abc4apps.reedrummond.NAVIGATION_PAGE");
        }
        // getStringExtra returns null when the extra is absent, so null is checked before equals.
        if ((navigationPage == null) || navigationPage.equals("")) {
            if (savedInstanceState != null) {
            	webView.restoreState(savedInstanceState);
            } else {
        		webView.loadUrl(getString(R.string.Facebook65150_webview_content));
            }
        } else {
        	webView.loadUrl("file:///android_asset/" + "Facebook65150" + navigationPage);
        }
        // The content ad is loaded here and again in onDelayedAdLoad into the same layout.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, contentAdLayout, AdPlacement.Type.CONTENT, false);
	}
	
	@Override
	protected void setContentView() {
	    setContentView(R.layout.webview_main);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// Kept so showRefreshing and onPageFinished can expand and collapse it later.
		this.refreshMenuItem = menu.findItem(R.id.refresh);
		if (this.loading) {
			showRefreshing();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
	    AdManager.loadContentAd(this, contentAdLayout, AdPlacement.Type.CONTENT, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only falls through to default handling when
		// there is nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// currentUrl is preferred over reload() because after an error the view shows
				// about:blank, and reload would only reload the blank page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

        // Pausing the WebView, stopping cookie sync and clearing resumed keep background work and
        // error dialogs off while the activity is hidden.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed  = false;
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode) {
    	// Code 1 is the request made from the geolocation prompt.
    	case 1:
    		if ((this.geoCallback != null) && (this.geoOrigin != null)) {
    			// Access is granted only if every result is granted; an empty result array, as
    			// from an interrupted request, counts as denial.
    			boolean granted = true;
    			if (grantResults.length > 0) {
    				for (int result : grantResults) {
    		        	if (result != PackageManager.PERMISSION_GRANTED) {
    		        		granted = false;
    		        		break;
    		        	}
    		        }
    			} else {
    				granted = false;
    			}
				// The last argument false tells the WebView not to remember the answer. The fields
				// are cleared so a later code 1 result with nothing pending goes to the
				// superclass.
				this.geoCallback.invoke(this.geoOrigin, granted, false);
				this.geoCallback = null;
				this.geoOrigin = null;
    		} else {
    			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		}
    		break;
    		
    	default:
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		break;
    	}
    }
	
	@Override
	public void onResume() {
		super.onResume();

        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed  = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Pairs with restoreState in onCreate, which is used when no navigation extra is
			// given.
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}
	
	final class GeolocationChromeClient extends WebChromeClient {
		
		@Override
		public void onExceededDatabaseQuota(
				String url,
				String databaseIdentifier,
				long currentQuota,
				long estimatedSize,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// The quota is granted at twice the estimate, e.g. an estimated 5 MB gives a 10 MB
			// quota.
			quotaUpdater.updateQuota(2*estimatedSize);
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// With both permissions already held, the origin is allowed at once without asking
				// or retaining the choice.
				if ((ContextCompat.checkSelfPermission(Facebook65150.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
					(ContextCompat.checkSelfPermission(Facebook65150.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					callback.invoke(origin, true, false);
				} else {
					// Stored so the answer can be given later from the dialog or from
					// onRequestPermissionsResult.
					geoCallback = callback;
					geoOrigin = origin;
					// If either permission calls for a rationale, a dialog explains first: OK
					// makes the request, Cancel or dismissing it denies the origin.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Facebook65150.this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(Facebook65150.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String msg = Facebook65150.this.getString(R.string.location_permission_request);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Facebook65150.this, locationPermissions, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									geoCallback.invoke(geoOrigin, false, false);
									break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Facebook65150.this);
						dialogBuilder.setMessage(msg)
							.setPositiveButton(android.R.string.ok, clickListener)
							.setNegativeButton(android.R.string.cancel, clickListener)
							.setOnCancelListener(cancelListener);
						dialogBuilder.create().show();
					} else {
						// No rationale is needed, so the system permission request is made
						// directly.
						ActivityCompat.requestPermissions(Facebook65150.this, locationPermissions, 1);
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
	}
	
    final class UrlHandlingWebViewClient extends WebViewClient {
    	
        /**
         * The URL last handled or launched; when the WebView asks to load about:blank, handleUrl
         * uses it to return to the real page or app.
         */
        String lastUrl = "";

        /**
         * The API 24 overload and the string overload both end in handleUrl, so routing rules live
         * in one place.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        	Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// A null or empty URL cancels navigation instead of being parsed.
        	if ((url != null) && !url.equals("")) {
        		Uri uri = Uri.parse(url);
                return handleUrl(view, uri);
            } else {
            	lastUrl = url;
                return true;
            }
        }

        /**
         * Returns true when navigation is consumed by an intent or a redirect, false to let the
         * WebView load it. Store links come first, then fixed schemes, then the native-intent
         * branch, then the asset and about:blank special cases.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String fullUrl = uri.toString();

            // Store URIs are taken before any scheme check; if no store app opens them, a toast
            // shows the URL's display form.
            if (UriUtils.isStoreUri(uri)) {
            	if (!IntentUtils.openStoreUri(Facebook65150.this, uri)) {
            		Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
            	}
        		lastUrl = uri.toString();
        		return true;
            }

            // The phone number is extracted, rebuilt by UriRewriter and passed to the dialer with
            // ACTION_DIAL, which only prefills it.
            if ("tel".equals(scheme)) {
            	Uri phoneUri = UriRewriter.fromPhoneNumber(UriUtils.getPhoneNumber(uri), 5432);
            	launchActivity(Intent.ACTION_DIAL, phoneUri, R.string.dialer_not_available);
            	return true;
            }
            
            // With native intents on, sms links skip this branch and reach the general
            // external-launch code below.
            if (!useNativeIntents && ("sms".equals(scheme) || "smsto".equals(scheme))) {
            	Uri modifiedUri = UriRewriter.rewrite(uri, 5432);
            	launchIntentForUrl(modifiedUri, scheme);
            	return true;
            }

            // mailto, geo, market and vnd.youtube each get a rewritten URI and an ACTION_VIEW
            // intent, with their own message when no app can open it.
            if ("mailto".equals(scheme)) {
            	Uri modifiedUri = UriRewriter.rewrite(uri, 5418);
            	launchActivity(Intent.ACTION_VIEW, modifiedUri, R.string.no_email_clients_configured);
            	return true;
            }
            
            if ("geo".equals(scheme)) {
            	Uri modifiedUri = UriRewriter.rewrite(uri, 5418);
            	launchActivity(Intent.ACTION_VIEW, modifiedUri, R.string.no_app_found_to_open_map_location);
        		return true;
            }
            
            if ("market".equals(scheme)) {
            	Uri modifiedUri = UriRewriter.rewrite(uri, 5432);
            	launchActivity(Intent.ACTION_VIEW, modifiedUri, R.string.no_app_found_to_open_market_link);
            	return true;
            }

            if ("vnd.youtube".equals(scheme)) {
            	Uri modifiedUri = UriRewriter.rewrite(uri, 5383);
            	launchActivity(Intent.ACTION_VIEW, modifiedUri, R.string.no_app_found_to_open_url);
            	return true;
            }

            // Starts as the full URL so the catch block has something to record if normalizing
            // fails.
            String launchUrl = fullUrl;
            Uri modifiedUri = null;
        	if (useNativeIntents) {
        		try {
        	    	// Internal URIs stay in the WebView; any other URI is normalized and handed to
        	    	// another app.
        	    	if (UriUtils.isInternalUri(uri)) {
        	    		lastUrl = fullUrl;
        	    		return false;
        	    	} else {
                		modifiedUri = UriRewriter.normalize(uri);
        	    		launchUrl = modifiedUri.toString();
        	    	}
        	    	try {
        	    		IntentUtils.openUrl(view.getContext(), launchUrl);
        	    	} catch (ActivityNotFoundException e) {
        	    		Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        	    	}
        			lastUrl = launchUrl;
                    return true;
                } catch (Exception e) {
                	if (modifiedUri != null) {
                		Toast.makeText(getApplicationContext(), 
                				getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(modifiedUri)),
                				Toast.LENGTH_SHORT).show();
                	} else if (UriUtils.isInternalUri(uri)) {
                		Toast.makeText(getApplicationContext(), 
                				getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayUrl(uri))),
                				Toast.LENGTH_SHORT).show();
                	} else {
                		Toast.makeText(getApplicationContext(), 
                				getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
                				Toast.LENGTH_SHORT).show();
                	}
		            lastUrl = launchUrl;
			        return true;
        		}
        	}

            // This exact asset URL loads in the WebView without updating lastUrl.
            if ("file:///android_asset/webkit/".equals(fullUrl)) {
            	return false;
            } else  if ("about:blank".equalsIgnoreCase(fullUrl)) {
            	Uri lastUri = Uri.parse(lastUrl);
            	if (lastUri != null) {
	            	String lastScheme = lastUri.getScheme();
	            	if ("andromo".equals(lastScheme) ||
	            		"tel".equals(lastScheme) ||
	            		"mailto".equals(lastScheme) ||
	            		"geo".equals(lastScheme) ||
	            		"market".equals(lastScheme) ||
	            		"vnd.youtube".equals(lastScheme) ||
	            		"sms".equals(lastScheme) ||
	            		"smsto".equals(lastScheme)) {
	            		handleUrl(view, lastUri);
	            	} else {
	                    view.loadUrl(lastUrl);
	            	}
            	} else {
                    view.loadUrl(lastUrl);
            	}
            	return true;
            }
            
            // Ordinary links are remembered and loaded by the WebView itself.
            lastUrl = fullUrl;
            return false;
        }

        // Replaces the failed current page with a blank one and offers a retry.
        private void showRetryDialog(WebView view, String fullUrl) {
            // Only a failure of the main page, which is currentUrl, blanks the view; failures of
            // other resources are ignored.
            if ((currentUrl != null) && currentUrl.equals(fullUrl)) {
            	view.loadUrl("about:blank");
            	// The blank page is loaded either way, but the dialog only appears while the
            	// activity is in the foreground and not finishing.
            	if (resumed && !isFinishing()) {
                	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Facebook65150.this);
                	dialogBuilder.setTitle("No Internet connection");
                	dialogBuilder.setMessage("Please check your connection and try again.");
                  	dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                  		@Override
                  		public void onClick(DialogInterface dialog, int which) {
                  			// currentUrl still holds the failed page because onPageStarted ignores
                  			// about:blank.
                  			if (currentUrl != null) {
                      			view.loadUrl(currentUrl);
                  			}
                  		}
                  	});
                  	dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  		@Override
                  		public void onClick(DialogInterface dialog, int which) {
                			dialog.dismiss();
                  		}
                  	});
                  	dialogBuilder.create().show();
            	}
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String fullUrl) {
        	// The legacy error callback and the request-based one both pass the failing URL to
        	// showRetryDialog.
        	showRetryDialog(view, fullUrl);
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest requestArg, WebResourceError errorArg) {
        	errorArg.getErrorCode();
        	showRetryDialog(view, requestArg.getUrl().toString());
        }

        @Override
    	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    		// The dead WebView is destroyed and the field nulled, so the null checks elsewhere
    		// skip it; returning true tells the system the app handled the crash and should keep
    		// running.
    		if (webView != null) {
    			webView.destroy();
    			webView = null;
    		}
    		return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so the refresh and retry target survives the error page.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
        	loading = true;
        	showRefreshing();
        }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading state begun in onPageStarted and flushes cookies to storage.
			loading = false;
			if (refreshMenuItem != null) {
				MenuItemCompat.collapseActionView(refreshMenuItem);
			}
			CookieSyncManager.getInstance().sync();
			// Clearing history on the blank page stops the back key from returning to it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
        }
		
		private boolean launchIntentForUrl(Uri uri, String scheme) {
        	// lastUrl is set before the attempt, so about:blank recovery sees this URI even when
        	// no app accepts it; a failure shows a toast and returns false.
        	lastUrl = uri.toString();
			try {
				Intent intent = IntentUtils.createSchemeIntent(uri, scheme);
    			startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
        	return true;
        }
		
		private boolean launchActivity(String action, Uri uri, int messageResId) {
        	// Like launchIntentForUrl, but with a caller-chosen action; a messageResId of 0
        	// suppresses the toast.
        	lastUrl = uri.toString();
			try {
	            Intent intent = new Intent(action, uri);
	            startActivity(intent);
        	} catch (Exception e) {
        		if (messageResId != 0) {
	        		Toast.makeText(getApplicationContext(), messageResId, Toast.LENGTH_SHORT).show();
        		}
        		return false;
        	}
        	return true;
        }
    }
}
