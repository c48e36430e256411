/*
 * Lists attached USB serial devices and opens MainActivity for the one the user picks. Each
 * onResume and each USB action reported by UsbReciver starts a new DeviceScanTask.
 * autoJumpIfSingle opens a device directly when the list and the adapter each hold exactly one
 * entry and auto-jump is still allowed. The chosen driver is kept in the static selectedDevice; a
 * USB action clears it and allows auto-jump again. For a forced version-check result this screen
 * finishes instead of showing the update dialog.
 */
package bririnor.isentech.com.bririnor.activity;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import bririnor.isentech.com.bririnor.R;
import bririnor.isentech.com.bririnor.adapter.DeviceAdapter;
import bririnor.isentech.com.bririnor.entry.DeviceEntry;
import bririnor.isentech.com.bririnor.entry.ResultParams;
import bririnor.isentech.com.bririnor.network.RequestCodes;
import bririnor.isentech.com.bririnor.reciver.UsbActionListener;
import bririnor.isentech.com.bririnor.reciver.UsbReciver;
import bririnor.isentech.com.bririnor.util.AppLog;
import bririnor.isentech.com.bririnor.util.ImageLoader;

public class DevicesListActivity extends BaseAdActivity implements UsbActionListener  {

    /**
     * Driver of the device last opened from this screen, held statically; cleared on every USB
     * action reported to onUsbAction.
     */
    public static UsbSerialDriver selectedDevice;
    DeviceAdapter adapter;
    private ListView mListView;
    private final boolean FULL_SCREEN = true;
    UsbManager manager;
    /**
     * Allows one automatic jump; jumpToDevice clears it, and each USB action sets it again.
     */
    private boolean isAutoJump = true;
    private ImageView mImageView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        initToolbar(getString(R.string.title_addDevices));
        initUsb();
        initList();
    }
    
    private void initList(){
        adapter = new DeviceAdapter();
    	mListView = (ListView)findViewById(R.id.lv);
    	mListView.setAdapter(adapter);

    	mListView.setOnItemClickListener(new DeviceItemClickListener(this));
    }
    
    /**
     * Sizes the image to half the screen in each direction, offset a quarter of the width from the
     * left and a sixth of the height from the top. Example: a 1080x1920 screen gives 540x960 with
     * margins 270 and 320, and the bitmap is loaded at that size.
     */
    final void initAttachImage(){
    	if(null == mImageView){
        	mImageView = (ImageView)findViewById(R.id.attach_image);
    	}
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mImageView.getLayoutParams();
    	params.width = dm.widthPixels/2;
    	params.height = dm.heightPixels/2;
    	params.leftMargin = dm.widthPixels/4;
    	params.topMargin = dm.heightPixels/6;
    	mImageView.setImageBitmap(ImageLoader.getInstance().loadBitmap(this,R.drawable.usb_add,
    			dm.widthPixels/2, dm.heightPixels/2));
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Rescans on each resume so that devices changed while away appear.
		refreshDevices();
        UsbReciver.addListener(this);
	}
	
	private void initUsb(){
    	manager = (UsbManager) getSystemService(Context.USB_SERVICE);
	}
	
    final void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
    }
	
    private void initToolbar(String title) {
        setTitle(title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deviceslist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
        // Home finishes the screen but still falls through to the superclass, while refresh and
        // jump consume the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if(id == R.id.action_refresh){
        	refreshDevices();
        	return true;
        } else if(id == R.id.action_jump_main){
            jumpToMain();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void refreshDevices(){
    	// Starts a fresh scan task on every call; earlier scans are neither cancelled nor merged
    	// here.
    	new DeviceScanTask(this).execute((Void) null);
    }
    
    /**
     * Returns true only when the list has one entry, the adapter also shows exactly one, and
     * isAutoJump is still set; a null or longer list only logs its size and returns false.
     */
    boolean autoJumpIfSingle(List<DeviceEntry> list){
    	boolean auto = false;
    	if(list!=null&&list.size()==1){
        	if(adapter.getCount()==1&&isAutoJump){
            	AppLog.error(tag, "isAutoJump true "+" size= "+(list == null ? "0": list.size()+" ; isAutoJump = "+isAutoJump));
        		jumpToDevice(list.get(0));
        		auto = true;
        	}else{
            	AppLog.error(tag, "isAutoJump false "+"final size= "+(list == null ? "0": list.size()));
        	}
    	}else{
        	AppLog.error(tag, "isAutoJump false "+" size= "+(list == null ? "0": list.size()));
    	}
    	return auto;
    }
    
    void jumpToDevice(DeviceEntry entry){
    	// Entries without a USB device are ignored. Otherwise auto-jump is turned off even when
    	// the driver is missing, and in that case only a no-devices toast appears.
    	if(entry!=null&&entry.device!=null){
    		isAutoJump = false;
        	UsbSerialDriver driver = entry.driver;
        	if(driver == null){
        		showToast(getString(R.string.title_noDevices));
        	}else{
                // The driver is stored statically before MainActivity is started with it.
                DevicesListActivity.selectedDevice = driver;
                MainActivity.start(this,driver);
        	}
    	}
    }
    
    private void jumpToMain(){
		// Opens MainActivity with no driver.
		MainActivity.start(this,null);
    }

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so no USB action reaches a destroyed
		// screen.
		UsbReciver.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onUsbAction(String action) {
		//USB设备插拔时，设备置空，允许自动跳转
		 selectedDevice = null;
		isAutoJump = true;
		refreshDevices();
	}
	
    @Override
    public void onResult(int apiCode, ResultParams result) {
		try {
			if(apiCode == RequestCodes.CHECK_VERSION){
				if(result.isFlag()&&((Integer)result.getItem(0)).intValue() == 1){
					int isForce = (Integer) result.getItem(2);
			    	if(isForce == 1){
			    		finish();
			    	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
