/*
 * Shared activity base that paints the window background and shows toasts, snackbars, custom
 * confirm dialogs and a reference-counted loading overlay. It also reacts to version-check
 * results. Between onResume and onDestroy the activity is registered with BaseAsyncHttpClient for
 * RequestCodes.CHECK_VERSION, so onResult receives that result. On the screens it accepts,
 * onResult calls showUpdateDialog, which builds the update dialog once and reuses it. The loading
 * overlay is built lazily on the first showLoading and only shown or hidden afterwards, and each
 * showLoading must be paired with a hideLoading(false) because loadingCount tracks nested
 * requests.
 */
package bririnor.isentech.com.bririnor.activity;

import android.app.AlertDialog;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.entry.ResultParams;
import bririnor.isentech.com.bririnor.network.BaseAsyncHttpClient;
import bririnor.isentech.com.bririnor.network.HttpResultListener;
import bririnor.isentech.com.bririnor.network.RequestCodes;
import bririnor.isentech.com.bririnor.util.CommonUtil;
import bririnor.isentech.com.bririnor.util.Downloader;
import bririnor.isentech.com.bririnor.util.ImageLoader;

public class BaseAdActivity extends AppCompatActivity implements HttpResultListener {
	/**
	 * Simple class name of the concrete subclass; onResult compares it to decide which screens may
	 * show the update dialog.
	 */
	protected final String tag = this.getClass().getSimpleName();
	protected View loadingView;
	protected TextView loadingText;
	protected AlertDialog dialog;
	/**
	 * Number of showLoading calls not yet matched by hideLoading(false); reset to 0 whenever the
	 * overlay is hidden.
	 */
	protected int loadingCount;
	/**
	 * True while the overlay is visible; while it is set, showLoading only updates the text.
	 */
	protected boolean loadingShown;
	/**
	 * Makes the overlay frame clickable, but it is read only when the frame is first built, so it
	 * must be set before the first showLoading.
	 */
	protected boolean clickToDismiss;
	protected final boolean FULL_SCREEN = false;
	/**
	 * Lets onCreate skip applyBackground when it has already run for this instance.
	 */
	private boolean mBackgroundSeted = false;
	private Toast mToast;
	/**
	 * True once the overlay frame has been added to the content view; from then on showLoading
	 * only toggles its visibility.
	 */
	private boolean mLoadingInflated;
	private static UsageStatsManager mStatsManager = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!mBackgroundSeted){
			applyBackground();
		}
	}
	
	protected void applyBackground(){
		// The bitmap comes from the ImageLoader singleton and is set on the decor view's root, so
		// it sits behind all content.
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(this, R.drawable.background);
		BitmapDrawable background = new BitmapDrawable(bitmap);
		this.getWindow().getDecorView().getRootView().setBackground(background);
		mBackgroundSeted = true;
	}

	protected void showToast(String msg){
		// Cancelling the previous toast stops rapid calls from queueing several long toasts, so
		// only the latest message stays on screen.
		if(null != mToast ){
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	protected void showSnackbar(String msg) {
		Snackbar.make(this.getWindow().getDecorView(), msg, Snackbar.LENGTH_SHORT)
		.setAction("Action", null).show();
	}

	/**
	 * Same as showSnackbar, except the text is first resolved from a string resource id.
	 */
	protected void showSnackbarRes(int msgId) {
		Snackbar.make(this.getWindow().getDecorView(), getString(msgId), Snackbar.LENGTH_SHORT)
		.setAction("Action", null).show();
	}

	protected void showConfirmDialog(int titleId, CharSequence msg,
			int positiveStr, int negativeStr, DialogCallback callback) {
		// Only one confirm dialog is kept: any earlier one is cancelled before the new one
		// replaces it.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		// An id of 0 or below means no title or no negative button, and the resulting null hides
		// that view in createDialog; the positive id is always resolved, so it must be a valid
		// resource.
		String title = titleId > 0 ? getString(titleId) : null;
		String pstr = getString(positiveStr);
		String nstr = (negativeStr > 0) ? getString(negativeStr) : null;
		// Stays null if createDialog could not show the window.
		dialog = createDialog(title, msg, pstr, nstr, callback);
	}

	/**
	 * Returns the shown dialog, or null if show() throws; in that case no button listeners or
	 * width are applied.
	 */
	protected AlertDialog createDialog(String title, CharSequence msg,
			String postivie, String negative, DialogCallback callback) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View contentView = mInflater.inflate(R.layout.alert_dialog, null);
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		TextView msgView = (TextView) contentView.findViewById(R.id.msg);
		TextView yesView = (TextView) contentView.findViewById(R.id.yes);
		TextView noView = (TextView) contentView.findViewById(R.id.no);

		// An empty or null title hides the title view, but the message view is hidden only for
		// null, so an empty message still takes its place.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (msg == null) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(msg);
		}

		yesView.setText(postivie);
		if (TextUtils.isEmpty(negative)) {
			noView.setVisibility(View.GONE);
		} else {
			noView.setText(negative);
		}
		
		builder.setView(contentView);
		AlertDialog dialog = builder.create();
		// The dialog is shown first so that its window exists before the width is changed below.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		yesView.setOnClickListener(new DialogPositiveListener(this, dialog,
				callback));
		noView.setOnClickListener(new DialogNegativeListener(this, dialog,
				callback));

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen gives (int)(1080 * 0.85) = 918 pixels of width, and
		// the height wraps the content.
		int w = (int) (displayMetrics.widthPixels * 0.85);
		WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = w;
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(dialogParams);
		return dialog;
	}
	
	protected void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	protected SpannableStringBuilder buildColoredText(String msg, int start, int end, int color){
		SpannableStringBuilder sb = new SpannableStringBuilder(msg);
		ForegroundColorSpan fcs = new ForegroundColorSpan(color);
		// The span runs from start to the end of msg, and text later inserted at either edge is
		// not colored.
		sb.setSpan(fcs, start, (msg == null) ? 0 : msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
	
	/**
	 * 加载默认的ProgressDialog样的式提示框
	 */
	public View createLoadingView() {
		// Inflated without a parent; showLoading puts it in the overlay frame and looks up its
		// R.id.tv text view.
		LayoutInflater mInflater = LayoutInflater.from(this);
		View progressView = mInflater.inflate(R.layout.myprogress, null);
		return progressView;
	}
	
	protected void showLoadingRes(int msgId) {
		// Goes through showLoading, so it also increments loadingCount.
		showLoading(getString(msgId));
	}
	
	public void setLoadingText(String msg) {
		// Does nothing before the overlay is first built; an empty message hides the text view and
		// leaves the rest of the loading layout visible.
		if (loadingText != null) {
			if(TextUtils.isEmpty(msg)){
				loadingText.setVisibility(View.GONE);
			}else{
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(msg);
			}
		}
	}

	/**
	 * 加载对话框，效果类似于ProgressDialog
	 * 
	 * @param message
	 *            加载信息，可以为null
	 */
	protected void showLoading(String message) {
		// Every call is counted, even when the overlay is already visible. Example: two
		// showLoading calls then one hideLoading(false) leave the count at 1 and the overlay up,
		// and a second hideLoading(false) hides it.
		loadingCount++;
		if (loadingShown) {
			setLoadingText(message);
			return;
		}
		if(mLoadingInflated){
			loadingView.setVisibility(View.VISIBLE);
			loadingShown = true;
			setLoadingText(message);
		} else {
			// First use: inflate the loading layout, center it inside a new overlay frame, and
			// keep the frame as loadingView for reuse.
			View contentView = createLoadingView();
			loadingText = (TextView) contentView.findViewById(R.id.tv);
			setLoadingText(message);
			FrameLayout fl = createOverlayLayout();
			if (clickToDismiss) {
				fl.setClickable(true);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			fl.addView(contentView, lp);
			loadingView = fl;
			loadingShown = true;
			mLoadingInflated = true;
		}
	}

	/**
	 * Each call adds another centered wrap-content frame on top of the existing content through
	 * addContentView, which is why showLoading calls it only once.
	 */
	protected FrameLayout createOverlayLayout() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		FrameLayout fl = new FrameLayout(this);
		addContentView(fl, params);
		return fl;
	}
	
	/**
	 * 去除加载对话框
	 * 
	 * @param now
	 *            true表示直接去除，否则当加载计数为0才去除
	 */
	protected void hideLoading(boolean now) {
		// With no overlay there is nothing to hide, but the counter is still cleared so a later
		// showLoading starts from 1.
		if (loadingView == null) {
			loadingCount = 0;
			return;
		}
		// now=true ignores pending requests and hides the overlay at once.
		if (now) {
			loadingCount = 0;
			loadingView.setVisibility(View.GONE);
			loadingShown = false;
		} else if (loadingShown && --loadingCount <= 0) {
			loadingCount = 0;
			loadingView.setVisibility(View.GONE);
			loadingShown = false;
		}
	}
	
    /**
     * Created once by showUpdateDialog and reused after that; later calls only show it again,
     * keeping the first message and callback.
     */
    protected AlertDialog updateDialog;
    /**
     * Differs from createDialog in four ways: it shows the dialog before setting the inflated
     * layout as its content, colors the cancel button gray, caps the width at 300 dp, and wires
     * the buttons to confirm and dismiss listeners.
     */
    private AlertDialog createUpdateDialog(String title, String msg, String comfirm, String cancel, DialogCallback callback) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View mainView = mInflater.inflate(R.layout.alert_dialog, null, false);
        TextView titleView = (TextView) mainView.findViewById(R.id.title);
        TextView msgView = (TextView) mainView.findViewById(R.id.msg);
        TextView yesView = (TextView) mainView.findViewById(R.id.yes);
        TextView noView = (TextView) mainView.findViewById(R.id.no);

        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if(msg == ""||msg == null){
            msgView.setVisibility(View.GONE);
        }else{
            msgView.setText(msg);
        }
        yesView.setText(comfirm);
        if(cancel == ""||cancel == null){
            noView.setVisibility(View.GONE);
        }else{
            noView.setText(cancel);
            noView.setTextColor(getResources().getColor(R.color.text_gray_h3));
        }

        dialog.show();
        dialog.setContentView(mainView);

        int dialogW = CommonUtil.dipToPx(this,300);     //最大宽度
        // Uses the smaller of 85% of the screen width and 300 dp. Example: preW 918 against
        // dialogW 900 gives 900, and preW 612 gives 612.
        int preW = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);

        int w;
        if (preW > dialogW){
            w = dialogW ;
        }else{
        	w = preW ;
        }
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = w;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dialogParams);
        yesView.setOnClickListener(new DialogConfirmListener(this, dialog,
                callback));
        noView.setOnClickListener(new DialogDismissListener(this, dialog,
                callback));
        return dialog;
    }

	/**
	 * Returns the success text when success is true, otherwise the forced or optional update text,
	 * and appends infoCustom when it is not empty. Example: force=true, success=false and
	 * infoCustom "notes" give the soft_update_info_force string followed by "notes".
	 */
	public static String buildUpdateMessage(Context context, boolean force, Boolean success, String infoCustom) {
        // 是否已经成功更新
        if (success) {
            return context.getString(R.string.updatedSuc_tip) +
                    (TextUtils.isEmpty(infoCustom) ? "" : infoCustom);
        }

        int resId = (force ? R.string.soft_update_info_force :
                R.string.update_tip);

        return context.getString(resId) +
                (TextUtils.isEmpty(infoCustom) ? "" : infoCustom);
    }

	@Override
	public void onResult(int apiCode, ResultParams result) {
		// Any cast or index failure on the result is caught and only printed, so a malformed
		// result shows no dialog.
		try {
			if(apiCode == RequestCodes.CHECK_VERSION){
				
				// Only MainActivity or SetActivity (by name, ignoring case) react, and only when
				// the result flag is set and item 0 equals 1. Item 2 is the force flag (0
				// optional, 1 forced, any other value shows nothing), item 3 is passed as the url
				// and item 4 as the extra message text.
				if((tag.equalsIgnoreCase("MainActivity")||tag.equalsIgnoreCase("SetActivity"))&&result.isFlag()){
					if(((Integer)result.getItem(0)).intValue() == 1) {
						int isForce = (Integer) result.getItem(2);
			    		String apkName = (String) result.getItem(3);
			    		String filePath = (String) result.getItem(4);
			    		if(isForce == 0){
			    			showUpdateDialog(apkName,filePath, false);
			    		}else if(isForce==1){
			    			showUpdateDialog(apkName,filePath, true);
			    		}
			    	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void showUpdateDialog(String url, String infostr, boolean isForce) {
    	// Skips an empty url and any url for which Downloader already reports a showing dialog.
    	if(!TextUtils.isEmpty(url)&&!Downloader.getInstance().isDialogShowing(url)){
	        if (updateDialog != null) {
	            updateDialog.show();
	        } else {
	            String msg = buildUpdateMessage(this, isForce, false, infostr);
	            updateDialog = createUpdateDialog(getString(R.string.soft_update_title), msg,
	                    getString(R.string.soft_update_now),
	                    getString(isForce ? R.string.existApp : R.string.soft_update_later),
	                    new RetryExitCallback(this,url,isForce));
	            // A forced dialog cannot be closed with back or an outside touch, and its negative
	            // button shows the existApp text instead of soft_update_later.
	            updateDialog.setCancelable(!isForce);
	            updateDialog.setCanceledOnTouchOutside(isForce ? false : true);
	        }
    	}
    }
    
    void checkUpdate(String url , boolean isForce){
		Downloader.getInstance().download(url, this, isForce,false);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Added on every resume but removed only in onDestroy, so the listener stays registered
		// while the activity is in the background.
		BaseAsyncHttpClient.addListener(RequestCodes.CHECK_VERSION, this);
	}
     
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		BaseAsyncHttpClient.removeListener(RequestCodes.CHECK_VERSION, this);
    }
    
    protected void copyToClipboard(String mark,String content){
		// mark becomes the clip's label and content its plain text; the new clip replaces the
		// current primary clip.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText(mark, content);
		cmb.setPrimaryClip(clipData);
	}

    
}
